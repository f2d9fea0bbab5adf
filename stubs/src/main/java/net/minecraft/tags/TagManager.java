// Stand-in for Minecraft's TagManager: reads the tags of the packs into their registries on every (re)load.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * {@code data/<namespace>/tags/<blocks|items|fluids|entity_types>/<path>.json} names the tag
 * {@code <namespace>:<path>}: {@code {"replace": false, "values": ["ns:id", "#ns:tag", {"id": "ns:id",
 * "required": false}]}}. Every pack's file adds to the tag, on top of the game's own members, unless
 * one of them replaces; a tag naming an unknown entry (that is required) is left out with an error.
 */
public class TagManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagManager.class);
    private static final Map<String, ResourceKey<? extends Registry<?>>> FOLDERS = Map.of(
            "blocks", Registries.f_256747_, "items", Registries.f_256913_,
            "fluids", Registries.f_256808_, "entity_types", Registries.f_256939_);

    @Override
    public void reload(ResourceManager resources, ProfilerFiller profiler) {
        // Only these four registries get their tags reloaded, whereas Minecraft loads the tag
        // folder of every registry that has tags.
        FOLDERS.forEach((folder, key) -> load(resources, folder, BuiltInRegistries.registry(cast(key))));
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<? extends Registry<T>> cast(ResourceKey<? extends Registry<?>> key) {
        return (ResourceKey<? extends Registry<T>>) key;
    }

    /** An entry of a tag file: an element or (tag) another tag of the registry. */
    private record Entry(ResourceLocation id, boolean tag, boolean required) {
    }

    private static <T> void load(ResourceManager resources, String folder, MappedRegistry<T> registry) {
        String directory = "tags/" + folder;
        Map<ResourceLocation, List<Entry>> files = new HashMap<>();
        Set<ResourceLocation> replaced = new HashSet<>();
        resources.m_214160_(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, stack) -> {
            String path = file.m_135815_();
            ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(file.m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            List<Entry> entries = new ArrayList<>();
            for (Resource resource : stack) {
                try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                        replaced.add(tag);
                    }
                    // Only "values" is read. A "remove" list, which Forge honours in tag files, is
                    // ignored here.
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(entry(value));
                    }
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", tag, file, resource.m_215506_(), e);
                }
            }
            files.put(tag, entries);
        });
        Map<TagKey<T>, Set<T>> loaded = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) {
            Set<T> members = resolve(registry, files, replaced, tag, new HashSet<>());
            if (members != null) loaded.put(TagKey.m_203882_(registry.m_123023_(), tag), members);
        }
        registry.bindTags(loaded);
    }

    private static Entry entry(JsonElement value) {
        if (value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            String id = object.get("id").getAsString();
            boolean required = !object.has("required") || object.get("required").getAsBoolean();
            return new Entry(new ResourceLocation(id.replaceFirst("^#", "")), id.startsWith("#"), required);
        }
        String id = value.getAsString();
        return new Entry(new ResourceLocation(id.replaceFirst("^#", "")), id.startsWith("#"), true);
    }

    /** The members of a tag, its referenced tags resolved; null (and an error) when a required entry is missing. */
    private static <T> Set<T> resolve(MappedRegistry<T> registry, Map<ResourceLocation, List<Entry>> files,
            Set<ResourceLocation> replaced, ResourceLocation tag, Set<ResourceLocation> visiting) {
        TagKey<T> key = TagKey.m_203882_(registry.m_123023_(), tag);
        // Members start from the registry's built-in tag unless some file replaced the tag.
        // Minecraft builds each tag only from data-pack files, starting empty.
        Set<T> members = new LinkedHashSet<>(replaced.contains(tag) ? Set.of() : registry.builtInTag(key));
        if (!visiting.add(tag)) {
            return members;
        }
        List<ResourceLocation> missing = new ArrayList<>();
        for (Entry entry : files.getOrDefault(tag, List.of())) {
            if (entry.tag()) {
                Set<T> nested = files.containsKey(entry.id()) ? resolve(registry, files, replaced, entry.id(), visiting)
                        : registry.builtInTag(TagKey.m_203882_(registry.m_123023_(), entry.id()));
                if (nested != null) members.addAll(nested);
                else if (entry.required()) missing.add(entry.id());
            } else if (registry.m_7804_(entry.id())) {
                members.add(registry.m_7745_(entry.id()));
            } else if (entry.required()) {
                missing.add(entry.id());
            }
        }
        visiting.remove(tag);
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", key.location(), missing);
            return null;
        }
        return members;
    }
}
