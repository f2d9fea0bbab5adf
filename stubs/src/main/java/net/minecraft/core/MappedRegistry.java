// Stand-in for Minecraft's MappedRegistry: an insertion-ordered registry with the members this mod calls, plus host-level register/tag members.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private Map<TagKey<T>, Set<T>> loadedTags = Map.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Host-level: adds value under id and returns it; an id already bound to another value is refused. */
    public synchronized T register(ResourceLocation id, T value) {
        T existing = byId.get(id);
        if (existing != null && existing != value) {
            throw new IllegalStateException("Adding duplicate key '" + ResourceKey.m_135785_(key, id) + "' to registry");
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Host-level: sets the members of a tag, replacing what it held. */
    public synchronized void setTag(TagKey<T> tag, Collection<T> values) {
        Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());
        members.addAll(values);
        tags.put(tag, members);
    }

    /** Host-level: the members set with setTag (the game's own tags), empty for others. */
    public synchronized Set<T> builtInTag(TagKey<T> tag) {
        return Collections.unmodifiableSet(tags.getOrDefault(tag, Set.of()));
    }

    /** Host-level: binds the tags read from data packs; a tag they do not name keeps what setTag gave it. */
    public synchronized void bindTags(Map<TagKey<T>, ? extends Collection<T>> loaded) {
        Map<TagKey<T>, Set<T>> bound = new HashMap<>();
        loaded.forEach((tag, values) -> {
            Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());
            members.addAll(values);
            bound.put(tag, members);
        });
        loadedTags = bound;
    }

    /** Host-level: whether value is a member of the tag (false for unknown tags). */
    public synchronized boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = loadedTags.containsKey(tag) ? loadedTags.get(tag) : tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> entry) {
        return lookup(entry).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + entry));
    }

    @Override
    public HolderLookup.RegistryLookup<T> m_255303_() {
        return this::lookup;
    }

    private Optional<Holder.Reference<T>> lookup(ResourceKey<T> entry) {
        if (!entry.m_211136_().equals(key.m_135782_())) return Optional.empty();
        T value = m_7745_(entry.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entry, value));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
