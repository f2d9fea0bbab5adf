/*
 * Hooks the client's Forge event bus so the fog system renders each level stage and advances its
 * transition on client ticks. It also records vanilla's fog colour and shape, replaces vanilla fog
 * of type NONE while custom fog is visible, and clears all client fog state on logout.
 */
package org.bridatro.radstructures.client.fog;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FogClientForgeEvents {
    private FogClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        FogPostRenderer.render(event);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Advances once per tick, on the end phase only, and not while the m_91104_ check holds.
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            FogClientState.tick();
        }
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera().m_167685_() == FogType.NONE) {
            VanillaFogState.captureColor(event.getRed(), event.getGreen(), event.getBlue());
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // The capture runs before the override below, so it records vanilla's own distances rather
        // than the pushed-out ones.
        if (event.getType() == FogType.NONE && event.getMode() == FogRenderer.FogMode.FOG_TERRAIN) {
            VanillaFogState.captureShape(event.getNearPlaneDistance(), event.getFarPlaneDistance(), event.getFogShape());
        }
        if (FogClientState.overridesVanillaFog() && event.getType() == FogType.NONE) {
            // Moving the fog planes a million blocks away leaves vanilla fog with no visible
            // effect, and Forge applies edited fog values only when the event is cancelled.
            event.setNearPlaneDistance(1_000_000.0F);
            event.setFarPlaneDistance(1_000_001.0F);
            event.setFogShape(FogShape.SPHERE);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing every store and the scene copy keeps fog from one session out of the next.
        FogClientState.reset();
        FogFieldClientState.reset();
        VanillaFogState.reset();
        FogPostRenderer.freeSceneCopy();
    }
}
