// Stand-in for Minecraft's (and Forge's) TagsProvider: writes the tags of one registry to data/<ns>/tags/<dir>/.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput.PathProvider pathProvider;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final String modId;
    @Nullable
    protected final ExistingFileHelper existingFileHelper;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final ExistingFileHelper.ResourceType resourceType;
    private final Map<ResourceLocation, List<ResourceLocation>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey, CompletableFuture<HolderLookup.Provider> lookupProvider,
                           String modId, @Nullable ExistingFileHelper existingFileHelper) {
        String directory = tagDirectory(registryKey);
        this.pathProvider = output.m_245269_(PackOutput.Target.DATA_PACK, directory);
        this.registryKey = registryKey;
        this.modId = modId;
        this.existingFileHelper = existingFileHelper;
        this.lookupProvider = lookupProvider;
        this.resourceType = new ExistingFileHelper.ResourceType("data", ".json", directory);
    }

    /** The tag folder of a registry, as Minecraft 1.20.1 names it (plural for the classic registries). */
    private static String tagDirectory(ResourceKey<?> registryKey) {
        String path = registryKey.m_135782_().m_135815_();
        return switch (path) {
            case "block", "entity_type", "fluid", "game_event", "item" -> "tags/" + path + "s";
            default -> "tags/" + path;
        };
    }

    /** addTags(provider). */
    protected abstract void m_6577_(HolderLookup.Provider provider);

    /** tag(key): the builder of that tag (the same one for repeated calls). */
    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        return new TagAppender<>(builders.computeIfAbsent(tag.location(), id -> new ArrayList<>()));
    }

    /** Fails when a tag names an element that is not registered. */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        return lookupProvider.thenApply(provider -> {
            builders.clear();
            m_6577_(provider);
            return provider;
        }).thenCompose(provider -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            for (Map.Entry<ResourceLocation, List<ResourceLocation>> tag : builders.entrySet()) {
                // Ids are checked against BuiltInRegistries rather than the HolderLookup.Provider
                // given to addTags, which is what vanilla checks element references against.
                List<String> missing = tag.getValue().stream().filter(id -> !BuiltInRegistries.registry(registryKey).m_7804_(id))
                        .map(String::valueOf).toList();
                if (!missing.isEmpty()) {
                    throw new IllegalArgumentException(String.format("Couldn't define tag %s as it is missing following references: %s",
                            tag.getKey(), missing.stream().collect(Collectors.joining(","))));
                }
                JsonArray values = new JsonArray();
                tag.getValue().forEach(id -> values.add(String.valueOf(id)));
                JsonObject json = new JsonObject();
                json.add("values", values);
                if (existingFileHelper != null) {
                    existingFileHelper.trackGenerated(tag.getKey(), resourceType);
                }
                writes.add(DataProvider.m_253162_(output, json, pathProvider.m_245731_(tag.getKey())));
            }
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String m_6055_() {
        return "Tags for " + registryKey.m_135782_() + " mod id " + modId;
    }

    /** Adds values (element ids, in order) to one tag. */
    public static class TagAppender<T> {
        protected final List<ResourceLocation> entries;

        protected TagAppender(List<ResourceLocation> entries) {
            this.entries = entries;
        }

        public TagAppender<T> add(ResourceKey<T> key) {
            entries.add(key.m_135782_());
            return this;
        }
    }
}
