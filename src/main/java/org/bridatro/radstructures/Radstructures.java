/*
 * Forge mod entry point; the loader constructs this class once and the constructor does all setup.
 * It passes the mod event bus to each content registry, sets up the network channel, then
 * registers a common and a client config spec.
 */
package org.bridatro.radstructures;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.bridatro.radstructures.client.RadStructuresClientConfig;
import org.bridatro.radstructures.config.RadStructuresConfig;
import org.bridatro.radstructures.network.ModNetwork;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.CreativeTabRegistry;
import org.bridatro.radstructures.registry.FluidRegistry;
import org.bridatro.radstructures.registry.ItemRegistry;
import org.bridatro.radstructures.registry.ModParticles;
import org.bridatro.radstructures.registry.PlacementRegistry;
import org.slf4j.Logger;

/**
 * Mod bootstrap: registers the content registries, networking and configs.
 * Lost Cities placements are only registered when that mod is loaded.
 */
@Mod(Radstructures.MODID)
public class Radstructures {
    public static final String MODID = "radstructures";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Radstructures(FMLJavaModLoadingContext context) {
        // Every deferred registry below attaches to this one mod bus.
        IEventBus modBus = context.getModEventBus();

        if (ModList.get().isLoaded("lostcities")) {
            PlacementRegistry.register(modBus);
        }
        FluidRegistry.register(modBus);
        BlockRegistry.register(modBus);
        ItemRegistry.register(modBus);
        ModParticles.register(modBus);
        CreativeTabRegistry.register(modBus);

        // Networking.
        ModNetwork.register();

        // Config.
        context.registerConfig(ModConfig.Type.COMMON, RadStructuresConfig.SPEC);
        // The CLIENT type keeps these settings apart from the COMMON spec registered just above.
        context.registerConfig(ModConfig.Type.CLIENT, RadStructuresClientConfig.SPEC);

        // Logged at debug level, so it is hidden unless debug logging is on.
        LOGGER.debug("RadStructures loaded");
    }
}
