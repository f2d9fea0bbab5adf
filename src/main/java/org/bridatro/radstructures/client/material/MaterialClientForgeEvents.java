/*
 * Routes Forge game-bus events on the client to QuakeFluidSurfaceRenderer. One level render stage
 * triggers drawing, chunk loads and unloads are forwarded, and unloading a client level or logging
 * out clears its state. Only client-side levels and full level chunks pass the pattern checks, so
 * other levels and chunk kinds are ignored.
 */
package org.bridatro.radstructures.client.material;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT)
public final class MaterialClientForgeEvents {
    private MaterialClientForgeEvents() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage each frame; filtering to one stage means the surfaces are
        // drawn once, after cutout blocks.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            QuakeFluidSurfaceRenderer.render(event);
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ClientLevel level && event.getChunk() instanceof LevelChunk chunk) {
            QuakeFluidSurfaceRenderer.onChunkLoaded(level, chunk);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel level && event.getChunk() instanceof LevelChunk chunk) {
            QuakeFluidSurfaceRenderer.onChunkUnloaded(level, chunk);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel) QuakeFluidSurfaceRenderer.clear();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike the level handlers, this clears with no condition on the event.
        QuakeFluidSurfaceRenderer.clear();
    }
}
