/*
 * Registers, on the mod event bus, a handler that adds four data providers to a data run:
 * blockstates and Fusion models when client data is included, and a block loot table provider plus
 * a block tags provider when server data is included.
 */
package org.bridatro.radstructures.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the mod's data providers to a data run: blockstates and models for the client, block loot
 * tables and block tags for the server.
 */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DataGenerators {

    /**
     * No instances are made; only the static handler is used.
     */
    private DataGenerators() {
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();

        // Each provider is added with its side's include flag, so a run that skips a side builds
        // none of that side's providers.
        generator.addProvider(event.includeClient(), new ModBlockStateProvider(output, existingFileHelper));
        generator.addProvider(event.includeClient(), new FusionModelProvider(output));
        // Set.of() names no loot tables that must exist; the single sub-provider,
        // ModBlockLootSubProvider, writes its tables under the given parameter set.
        generator.addProvider(event.includeServer(), new LootTableProvider(output, Set.of(), List.of(
                new LootTableProvider.SubProviderEntry(ModBlockLootSubProvider::new, LootContextParamSets.f_81421_))));
        generator.addProvider(event.includeServer(),
                new ModBlockTagsProvider(output, event.getLookupProvider(), existingFileHelper));
    }
}
