// Stand-in for Forge's ForgeRegistry: an IForgeRegistry view over the vanilla registry of the same key.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    private MappedRegistry<V> registry() {
        return BuiltInRegistries.registry(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry().m_7981_(value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return registry().m_7745_(id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return registry().m_7804_(id);
    }

    /**
     * Forge returns an unmodifiable view of the values. Here the caller gets a new list copied at
     * the time of the call, which can be changed and does not follow later registrations.
     */
    @Override
    public Collection<V> getValues() {
        List<V> values = new ArrayList<>();
        registry().forEach(values::add);
        return values;
    }
}
