/*
 * Links the two acid particle types to their providers during client-side particle provider
 * registration, so the particle engine can build bubble and pop particles from the sprite sets it
 * loads for those types.
 */
package org.bridatro.radstructures.client.particle;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.client.AcidBubbleParticle;
import org.bridatro.radstructures.client.AcidBubblePopParticle;
import org.bridatro.radstructures.registry.ModParticles;

/**
 * Registers the mod's {@link net.minecraft.client.particle.ParticleProvider}s with the particle engine on the client
 * mod event bus.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ParticleClientModEvents {
    /**
     * Private so the class only serves as a holder for its static event handler.
     */
    private ParticleClientModEvents() {
    }

    /**
     * Called by the mod event bus when particle providers are registered; both particle types are
     * read from their registry entries at that point.
     */
    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.ACID_BUBBLE.get(), AcidBubbleParticle.Provider::new);
        // The pop type needs its own provider because an expiring bubble spawns it through the
        // particle engine.
        event.registerSpriteSet(ModParticles.ACID_BUBBLE_POP.get(), AcidBubblePopParticle.Provider::new);
    }
}
