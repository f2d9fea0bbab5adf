/*
 * Wires client-side setup of the material blocks and fluids onto the mod event bus: shader
 * loading, bloom registration, render layers for custom fluids, the block entity renderer for
 * shader surfaces, and a color handler for the concrete set. Registry objects are resolved through
 * get inside the handlers when the events fire, not at class load.
 */
package org.bridatro.radstructures.client.material;

import java.io.IOException;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.client.BrutalistConcreteColor;
import org.bridatro.radstructures.client.MaterialShaders;
import org.bridatro.radstructures.client.ShaderSurfaceRenderer;
import org.bridatro.radstructures.client.ShimmerCompat;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.FluidRegistry;

@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MaterialClientModEvents {
    private MaterialClientModEvents() {}

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // An IOException from loading a shader propagates out of the handler instead of being
        // caught here.
        MaterialShaders.register(event);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Runs directly on the setup event's thread, unlike the render layer calls queued below.
        ShimmerCompat.registerBloom();
        // enqueueWork defers the layer assignments so they run on the main thread after the
        // parallel setup work.
        event.enqueueWork(() -> {
            // Source and flowing variants are set separately because each is its own fluid; a
            // fluid given no layer here keeps whatever layer it had.
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.MOLTEN_LAVA_SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.FLOWING_MOLTEN_LAVA.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.CORROSIVE_ACID_SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.FLOWING_CORROSIVE_ACID.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.VOID_SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.FLOWING_VOID.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.EXIT_FLUID_SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(FluidRegistry.FLOWING_EXIT_FLUID.get(), RenderType.m_110466_());
        });
    }

    @SubscribeEvent
    public static void onRegisterBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every shader surface block entity is drawn by a new ShaderSurfaceRenderer built from the
        // provider context.
        event.registerBlockEntityRenderer(BlockRegistry.SHADER_SURFACE_BLOCK_ENTITY.get(), ShaderSurfaceRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // The whole concrete set shares one BrutalistConcreteColor instance; the set is turned
        // into a Block array because register takes varargs.
        event.register(new BrutalistConcreteColor(),
                BlockRegistry.CONCRETE_SET.all().stream().map(RegistryObject::get).toArray(Block[]::new));
    }
}
