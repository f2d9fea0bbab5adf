/*
 * Forwards three client events to the portal transition overlay: each client tick advances its
 * shared state, each GUI pre-render draws it, and logging out clears it.
 */
package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Advances and draws the local HUD transition effect. */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PortalClientForgeEvents {
    private PortalClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase advances the state, so it steps once per client tick instead of
        // twice.
        if (event.phase == TickEvent.Phase.END) {
            PortalOverlayState.tick();
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        PortalTransitionOverlay.render(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        PortalOverlayState.clear();
    }
}
