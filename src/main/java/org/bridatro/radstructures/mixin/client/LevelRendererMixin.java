/*
 * Keeps QuakeFluidSurfaceRenderer's per-section state in step with the vanilla level renderer. A
 * section rebuild request also flags lighting for a slice of three sections, a full renderer
 * reload refreshes all lighting, and block updates that involve a material fluid mark the nearby
 * sections dirty.
 */
package org.bridatro.radstructures.mixin.client;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.client.QuakeFluidSurfaceRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /** Mark the section and the ones directly above and below for a material fluid lighting refresh. */
    @Inject(method = "setSectionDirty(IIIZ)V", at = @At("HEAD"))
    private void radstructures$refreshMaterialFluidLight(int x, int y, int z, boolean playerChanged, CallbackInfo callback) {
        // Covers section y-1 through y+1: a request for section y = 4 marks sections 3, 4 and 5 at
        // the same x and z.
        for (int offsetY = y - 1; offsetY <= y + 1; offsetY++) {
            QuakeFluidSurfaceRenderer.markLightingDirty(SectionPos.m_123209_(x, offsetY, z));
        }
    }

    /** Refresh the lighting of all material fluid surfaces after the renderer is reloaded. */
    @Inject(method = "allChanged", at = @At("TAIL"))
    private void radstructures$refreshAllMaterialFluidLighting(CallbackInfo callback) {
        QuakeFluidSurfaceRenderer.refreshLighting();
    }

    /** Mark the surrounding sections dirty when a change touches or borders a material fluid. */
    @Inject(method = "blockChanged", at = @At("HEAD"))
    private void radstructures$markMaterialFluidDirty(BlockGetter level, BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo callback) {
        // A change counts when either the old or the new block state carries a material fluid.
        boolean touched = QuakeFluidSurfaceRenderer.isMaterialFluid(oldState.m_60819_())
                || QuakeFluidSurfaceRenderer.isMaterialFluid(newState.m_60819_());
        if (!touched) {
            // Otherwise, the fluids of the six neighbouring positions are read from the level,
            // stopping at the first match. This means a change next to a fluid surface also
            // counts.
            for (Direction direction : Direction.values()) {
                if (QuakeFluidSurfaceRenderer.isMaterialFluid(level.m_6425_(pos.m_121945_(direction)))) {
                    touched = true;
                    break;
                }
            }
        }
        if (touched) {
            // Each section key the SectionPos helper yields for this block's coordinates is passed
            // to markDirty, one call per section.
            SectionPos.m_194634_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    QuakeFluidSurfaceRenderer::markDirty);
        }
    }
}
