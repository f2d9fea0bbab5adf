/*
 * Client-side Forge bus listeners that drive RoomLightSync. It syncs during the after-sky render
 * stage, using the frame's partial tick, and is cleared when the player logs out.
 */
package org.bridatro.radstructures.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LightClientForgeEvents {
    private LightClientForgeEvents() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, so the filter limits syncing to one stage
        // per frame.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            RoomLightSync.sync(event.getPartialTick());
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        RoomLightSync.clear();
    }
}
