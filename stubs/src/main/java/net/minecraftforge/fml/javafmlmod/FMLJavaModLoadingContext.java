// Stand-in for Forge's FMLJavaModLoadingContext: the mod bus and config registrations of one mod.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    /** Host-level: one context per mod, made before the mod class is constructed; get() returns it from then on. */
    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
        current = this;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, String.format("%s-%s.toml", modId, type.extension()));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName, modEventBus));
    }

    /** Host-level: the configs registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
