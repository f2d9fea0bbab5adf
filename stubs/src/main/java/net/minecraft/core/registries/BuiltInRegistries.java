// Stand-in for Minecraft's BuiltInRegistries: the registry this mod reads, plus the host-level lookup of every registry by key.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new ConcurrentHashMap<>();

    /** PARTICLE_TYPE. */
    public static final Registry<ParticleType<?>> f_257034_ = registry(Registries.f_256890_);

    static {
        // Vanilla fills its built-in registries at bootstrap; loading these classes registers their content.
        bootstrap("net.minecraft.core.particles.ParticleTypes", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType");
    }

    private BuiltInRegistries() {
    }

    private static void bootstrap(String... classes) {
        for (String name : classes) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Host-level: the one registry for that key, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new MappedRegistry<>(key));
    }
}
