// Stand-in for Minecraft's Registry: only the members this mod calls (plus the lookups the registry views need).
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** key(): the key naming this registry. */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey(value): null when the value is not registered. */
    ResourceLocation m_7981_(T value);

    /** get(id): null when absent. */
    T m_7745_(ResourceLocation id);

    /** containsKey(id). */
    boolean m_7804_(ResourceLocation id);

    /** getOptional(id). */
    default Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    /** keySet(). */
    Set<ResourceLocation> m_6566_();

    /** getHolderOrThrow(key). */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    /** asLookup(). */
    HolderLookup.RegistryLookup<T> m_255303_();
}
