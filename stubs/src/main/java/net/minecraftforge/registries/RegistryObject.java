// Stand-in for Forge's RegistryObject: a reference to a registry entry that is filled once it is registered.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name,
                                                            ResourceKey<? extends Registry<T>> registryKey,
                                                            String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    /** The registered value; NullPointerException while nothing is registered under this id. */
    @Override
    public T get() {
        T v = lookup();
        if (v == null) throw new NullPointerException("Registry Object not present: " + name);
        return v;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        // Forge fills the value when registration updates its references. Here the registry is
        // searched on each call until a value is found, and that value is then kept.
        if (value == null) {
            value = (T) BuiltInRegistries.registry((ResourceKey<Registry<Object>>) registryKey).m_7745_(name);
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public Optional<T> getOptional() {
        return Optional.ofNullable(lookup());
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
