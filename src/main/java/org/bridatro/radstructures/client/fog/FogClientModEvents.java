/*
 * Registers the fog client's render resources on the mod event bus. It loads shader programs for
 * the fog post-processing and scene grading renderers, and adds block entity renderers for the fog
 * field, light shaft, trigger field and ambience block entities so their markers can be drawn.
 */
package org.bridatro.radstructures.client.fog;

import java.io.IOException;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.client.AmbienceMarkerRenderer;
import org.bridatro.radstructures.client.FogFieldMarkerRenderer;
import org.bridatro.radstructures.client.FogPostRenderer;
import org.bridatro.radstructures.client.LightShaftMarkerRenderer;
import org.bridatro.radstructures.client.SceneGradeRenderer;
import org.bridatro.radstructures.client.TriggerFieldMarkerRenderer;
import org.bridatro.radstructures.registry.BlockRegistry;

@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FogClientModEvents {
    private FogClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // Shader loading may throw IOException, which propagates out of this handler rather than
        // being caught here.
        FogPostRenderer.register(event);
        SceneGradeRenderer.register(event);
    }

    @SubscribeEvent
    public static void onRegisterBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each registration pairs a registered block entity type with a renderer constructor that
        // takes the provider context.
        event.registerBlockEntityRenderer(
                BlockRegistry.FOG_FIELD_BLOCK_ENTITY.get(), FogFieldMarkerRenderer::new);
        event.registerBlockEntityRenderer(BlockRegistry.LIGHT_SHAFT_BLOCK_ENTITY.get(), LightShaftMarkerRenderer::new);
        event.registerBlockEntityRenderer(BlockRegistry.TRIGGER_FIELD_BLOCK_ENTITY.get(), TriggerFieldMarkerRenderer::new);
        event.registerBlockEntityRenderer(BlockRegistry.AMBIENCE_ENTITY.get(), AmbienceMarkerRenderer::new);
    }
}
