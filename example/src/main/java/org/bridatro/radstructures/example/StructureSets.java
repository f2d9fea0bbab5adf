package org.bridatro.radstructures.example;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * The structure sets of a world, as the game loads them when it opens one: every pack's
 * {@code data/<namespace>/worldgen/structure_set/<path>.json} becomes the set {@code <namespace>:<path>}
 * in the structure set registry, decoded with the placement type its "type" names. A set that does
 * not decode stops the start with the codec's message. The registry lives as long as the process,
 * so a restart keeps the sets it already holds; /reload does not load them again, as in the game.
 */
final class StructureSets {
    private static final String FOLDER = "worldgen/structure_set";

    private StructureSets() {}

    static void load(List<Path> packs) {
        MappedRegistry<StructureSet> registry = BuiltInRegistries.registry(StructureSet.REGISTRY_KEY);
        Map<ResourceLocation, Resource> files = new MultiPackResourceManager("data", packs)
                .m_214159_(FOLDER, file -> file.m_135815_().endsWith(".json"));
        for (var file : files.entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(file.getKey().m_135827_(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            if (registry.m_7804_(id)) continue;
            try (Reader in = new InputStreamReader(file.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                StructureSet set = StructureSet.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(in)).getOrThrow(false, error -> {
                    throw new IllegalStateException("Could not load structure set " + id + ": " + error);
                });
                registry.register(id, set);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
