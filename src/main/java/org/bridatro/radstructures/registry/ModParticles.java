package org.bridatro.radstructures.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The acid particles: a bubble rising from corrosive acid, and the pop it leaves when it bursts.
 * Their providers are registered on the client by ParticleClientModEvents.
 */
public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "radstructures");

    public static final RegistryObject<SimpleParticleType> ACID_BUBBLE =
            PARTICLE_TYPES.register("acid_bubble", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> ACID_BUBBLE_POP =
            PARTICLE_TYPES.register("acid_bubble_pop", () -> new SimpleParticleType(false));

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
