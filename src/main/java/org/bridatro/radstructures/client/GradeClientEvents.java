/*
 * Routes client Forge events to SceneGradeRenderer: each level render stage event goes to its
 * render method at LOW priority, and logging out releases its scene copy.
 */
package org.bridatro.radstructures.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event wiring for the scene grade pass.
 */
public final class GradeClientEvents {
    private GradeClientEvents() {}

    @Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeBus {
        private ForgeBus() {}

        /**
         * LOW priority: runs after the normal-priority level-render subscribers.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // Every stage is forwarded; this method does not filter by stage.
            SceneGradeRenderer.render(event);
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Releases the grade pass's scene copy when the player logs out.
            SceneGradeRenderer.freeSceneCopy();
        }
    }
}
