/*
 * Forwards client-side Forge events to QuakeFluidSurfaceRenderer. Two world render stages trigger
 * a draw, and chunk loads and unloads are passed on only when both the level and the chunk are
 * client-side types. Unloading a client level or logging out calls clear.
 */
package org.bridatro.radstructures.client;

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
        // The two stages pass false and true respectively, so the renderer makes one pass after
        // cutout blocks and a second pass after translucent blocks.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            QuakeFluidSurfaceRenderer.render(event, false);
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            QuakeFluidSurfaceRenderer.render(event, true);
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Chunk events fire for levels and chunk types other than ClientLevel and LevelChunk.
        // Those events are ignored, so the renderer only tracks chunks of the client world.
        if (event.getLevel() instanceof ClientLevel level
                && event.getChunk() instanceof LevelChunk chunk) {
            QuakeFluidSurfaceRenderer.onChunkLoaded(level, chunk);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel level
                && event.getChunk() instanceof LevelChunk chunk) {
            QuakeFluidSurfaceRenderer.onChunkUnloaded(level, chunk);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Unloading a level that is not a ClientLevel is ignored, so the renderer is cleared only
        // when the client world goes away.
        if (event.getLevel() instanceof ClientLevel) {
            QuakeFluidSurfaceRenderer.clear();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out clears the renderer as well, regardless of which level events have already
        // arrived.
        QuakeFluidSurfaceRenderer.clear();
    }
}
