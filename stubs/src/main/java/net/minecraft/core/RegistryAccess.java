// Stand-in for Minecraft's RegistryAccess: only the members this mod calls; every registry is the shared one of BuiltInRegistries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registryOrThrow(key). */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return BuiltInRegistries.registry(cast(key));
    }

    @SuppressWarnings("unchecked")
    private static <E> ResourceKey<? extends Registry<E>> cast(ResourceKey<? extends Registry<? extends E>> key) {
        return (ResourceKey<? extends Registry<E>>) (ResourceKey<?>) key;
    }
}
