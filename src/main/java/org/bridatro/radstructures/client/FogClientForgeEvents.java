package org.bridatro.radstructures.client;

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

/**
 * Client-side Forge event hooks: render-stage post-process orchestration, vanilla fog cancellation, and per-tick state fades.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FogClientForgeEvents {
    private FogClientForgeEvents() {}

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every render stage is passed through, and the renderer chooses which stages it acts on.
        FogPostRenderer.render(event);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Freeze fog fades while the game is paused; otherwise transitions
        // complete before the player can see them behind menus.
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            // Runs once per tick, at the end phase.
            FogClientState.tick();
        }
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Captures the colour only with the camera in open air, not inside a fluid or powder snow.
        if (event.getCamera().m_167685_() == FogType.NONE) {
            VanillaFogState.captureColor(event.getRed(), event.getGreen(), event.getBlue());
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Leave vanilla fog alone while a shader pack is active.
        if (IrisCompat.shaderPackInUse()) return;
        // Only open-air fog is replaced. Water, lava and powder-snow fog stay vanilla.
        if (event.getType() != FogType.NONE) return;

        // The shape is captured from terrain fog only, never from sky fog.
        if (event.getMode() == FogRenderer.FogMode.FOG_TERRAIN) {
            VanillaFogState.captureShape(event.getNearPlaneDistance(), event.getFarPlaneDistance(), event.getFogShape());
        }

        if (FogClientState.overridesVanillaFog()) {
            // Push vanilla fog far out of view so it doesn't compete with the
            // post effect.
            event.setNearPlaneDistance(1_000_000.0f);
            event.setFarPlaneDistance(1_000_001.0f);
            event.setFogShape(FogShape.SPHERE);
            // Forge applies the changed distances and shape only when the event is canceled. The
            // far distance must stay above the near one.
            event.setCanceled(true);
        }
    }

    /**
     * Clear all client fog state on logout so a reconnect never inherits the
     * previous session's fog settings.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Every piece of fog state is cleared together. Any one left set would carry into the next
        // session.
        FogClientState.reset();
        FogFieldClientState.reset();
        VanillaFogState.reset();
        FogPostRenderer.freeSceneCopy();
        IrisCompat.clearFogTextures();
    }
}
