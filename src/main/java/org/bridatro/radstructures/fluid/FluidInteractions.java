package org.bridatro.radstructures.fluid;

import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidInteractionRegistry;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.bridatro.radstructures.registry.FluidRegistry;

/**
 * Lava meeting one of the mod's waters hardens like it does with water:
 * source lava turns to obsidian, flowing lava to cobblestone.
 */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FluidInteractions {

    private FluidInteractions() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so the registrations are queued to run on the
        // main thread.
        event.enqueueWork(() -> {
            hardensLava(FluidRegistry.SEWAGE_WATER_TYPE.get());
            hardensLava(FluidRegistry.MURKY_WATER_TYPE.get());
            // the hazard fluids harden lava the same way
            hardensLava(FluidRegistry.GLACIAL_BRINE.type().get());
            hardensLava(FluidRegistry.FERRIC_RUNOFF.type().get());
            hardensLava(FluidRegistry.LUMINOUS_COOLANT.type().get());
        });
    }

    /**
     * Each call adds a separate interaction keyed on the lava type, so calling it twice for one
     * fluid registers it twice.
     */
    private static void hardensLava(FluidType water) {
        FluidInteractionRegistry.addInteraction(ForgeMod.LAVA_TYPE.get(),
                new FluidInteractionRegistry.InteractionInformation(water, lava ->
                        lava.m_76170_() ? Blocks.f_50080_.m_49966_() : Blocks.f_50652_.m_49966_()));
    }
}
