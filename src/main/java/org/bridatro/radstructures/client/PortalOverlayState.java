/*
 * Drives a client-side full-screen portal overlay through shared static state that each client
 * tick updates. Each tick checks whether the local player's box overlaps a ShaderPortalBlock cell
 * that has a ShaderSurfaceBlockEntity. While inside, progress rises by one over the profile's
 * transition ticks and the profile's strength and resolved look are recorded. Once outside,
 * progress falls to zero over six ticks. Renderers read the opacity by blending the previous and
 * current progress with the partial tick, so tick must run once per client tick.
 */
package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.PortalEffect;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.portal.PortalProfile;

@OnlyIn(Dist.CLIENT)
public final class PortalOverlayState {
    /**
     * Outside a portal, progress drops by 1/6 per tick, so a full overlay fades out in six ticks.
     */
    private static final int FADE_OUT_TICKS = 6;

    private static PortalEffect effect = PortalEffect.EXIT_GATE;
    private static float strength = 1.0F;
    private static float progress;
    private static float previousProgress;

    private PortalOverlayState() {
    }

    public static PortalEffect effect() {
        return effect;
    }

    /**
     * Blends the previous and current progress, then scales by strength: previous 0.5, current
     * 0.75 and partial tick 0.5 give 0.625 × strength.
     */
    public static float opacity(float partialTick) {
        return Mth.m_14179_(partialTick, previousProgress, progress) * strength;
    }

    public static boolean visible() {
        return (progress > 0.0F || previousProgress > 0.0F) && strength > 0.0F;
    }

    public static void clear() {
        progress = 0.0F;
        previousProgress = 0.0F;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returning before previousProgress is copied freezes both values, so the overlay holds
        // still while paused.
        if (minecraft.m_91104_()) {
            return;
        }
        // Taken before any change so opacity() blends across the latest tick.
        previousProgress = progress;
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            clear();
            return;
        }
        ShaderSurfaceBlockEntity cell = occupiedCell(minecraft.f_91073_, player);
        if (cell == null) {
            // From 1.0 this gives about 0.833, clamped at 0; strength and effect keep their last
            // values, so the fade-out uses the last portal's look.
            progress = Math.max(0.0F, progress - 1.0F / FADE_OUT_TICKS);
            return;
        }
        PortalProfile profile = cell.profile();
        strength = profile.overlayStrength();
        // The block's own effect is resolved by the surface look, then that result is resolved
        // again by the overlay look.
        PortalEffect surface = profile.surfaceLook().resolve(portalEffect(cell.m_58900_(), PortalEffect.EXIT_GATE));
        effect = profile.overlayLook().resolve(surface);
        // A zero or negative transition shows the overlay at once; 4 ticks gives steps of 0.25,
        // full after four ticks inside.
        progress = profile.transitionTicks() <= 0
                ? 1.0F
                : Math.min(1.0F, progress + 1.0F / profile.transitionTicks());
    }

    @Nullable
    private static ShaderSurfaceBlockEntity occupiedCell(Level level, LocalPlayer player) {
        AABB box = player.m_20191_().m_82406_(1.0E-7D);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        // Walks every block position between the box corners and returns the first that has both a
        // portal block and a surface entity, so overlapping portals yield whichever comes first in
        // iteration order.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (!(level.m_8055_(pos).m_60734_() instanceof ShaderPortalBlock)) {
                continue;
            }
            if (!(level.m_7702_(pos) instanceof ShaderSurfaceBlockEntity cell)) {
                continue;
            }
            return cell;
        }
        return null;
    }

    /**
     * Any non-portal state yields the fallback.
     */
    private static PortalEffect portalEffect(BlockState state, PortalEffect fallback) {
        return state.m_60734_() instanceof ShaderPortalBlock portal ? portal.effect() : fallback;
    }
}
