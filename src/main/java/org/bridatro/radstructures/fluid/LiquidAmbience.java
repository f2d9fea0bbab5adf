/*
 * Plays per-fluid ambient sounds and surface particles and supplies each fluid's drip particle.
 * Each constant holds two sound events with their roll bounds, two particle suppliers and an
 * upward speed. animateTick checks the space above the sampled block, then rolls separately for
 * the surface effect and the ambient sound. The surface effect emits one particle and plays one
 * sound at the same point on the fluid surface.
 */
package org.bridatro.radstructures.fluid;

/**
 * Per-fluid ambient sounds and surface particles, driven from each fluid's {@code animateTick}.
 * Ambient and surface sounds trigger on a rolled per-tick chance and are played at the sampled
 * fluid block; a surface particle is emitted alongside the surface sound.
 */
public enum LiquidAmbience {
    MOLTEN_LAVA(
            /* ambient */ net.minecraft.sounds.SoundEvents.f_12030_, /* chance */ 200,
            /* surface */ net.minecraft.sounds.SoundEvents.f_12032_, /* chance */ 80,
            () -> net.minecraft.core.particles.ParticleTypes.f_123756_,
            () -> net.minecraft.core.particles.ParticleTypes.f_123800_,
            /* particle rise */ 0.06),
    CRUSTED_LAVA(
            net.minecraft.sounds.SoundEvents.f_12030_, 320,
            net.minecraft.sounds.SoundEvents.f_12032_, 160,
            () -> net.minecraft.core.particles.ParticleTypes.f_123756_,
            () -> net.minecraft.core.particles.ParticleTypes.f_123800_,
            0.02),
    MOLTEN_SLAG(
            net.minecraft.sounds.SoundEvents.f_12030_, 140,
            net.minecraft.sounds.SoundEvents.f_12032_, 40,
            () -> net.minecraft.core.particles.ParticleTypes.f_123756_,
            () -> net.minecraft.core.particles.ParticleTypes.f_123800_,
            0.12),
    BLOOD_LAVA(
            net.minecraft.sounds.SoundEvents.f_12030_, 260,
            net.minecraft.sounds.SoundEvents.f_12032_, 120,
            () -> Embers.BLOOD,
            () -> net.minecraft.core.particles.ParticleTypes.f_123800_,
            0.05),
    CORROSIVE_ACID(
            net.minecraft.sounds.SoundEvents.f_11774_, 180,
            net.minecraft.sounds.SoundEvents.f_11773_, 60,
            org.bridatro.radstructures.registry.ModParticles.ACID_BUBBLE,
            org.bridatro.radstructures.registry.ModParticles.ACID_BUBBLE,
            0.05),
    /** No ambience and no particles. */
    VOID,
    EXIT_FLUID(
            net.minecraft.sounds.SoundEvents.f_12286_, 240,
            net.minecraft.sounds.SoundEvents.f_12288_, 320,
            () -> net.minecraft.core.particles.ParticleTypes.f_123789_,
            null,
            0.04),
    SEWAGE_WATER(
            net.minecraft.sounds.SoundEvents.f_11774_, 300,
            net.minecraft.sounds.SoundEvents.f_11773_, 140,
            org.bridatro.radstructures.registry.ModParticles.ACID_BUBBLE,
            () -> net.minecraft.core.particles.ParticleTypes.f_123803_,
            0.03),
    MURKY_WATER(
            net.minecraft.sounds.SoundEvents.f_12643_, 340,
            net.minecraft.sounds.SoundEvents.f_11940_, 220,
            () -> net.minecraft.core.particles.ParticleTypes.f_123769_,
            () -> net.minecraft.core.particles.ParticleTypes.f_123803_,
            0.02),
    GLACIAL_BRINE(
            net.minecraft.sounds.SoundEvents.f_12540_, 360,
            net.minecraft.sounds.SoundEvents.f_144243_, 280,
            () -> net.minecraft.core.particles.ParticleTypes.f_175821_,
            () -> net.minecraft.core.particles.ParticleTypes.f_123803_,
            0.018),
    FERRIC_RUNOFF(
            net.minecraft.sounds.SoundEvents.f_12540_, 340,
            net.minecraft.sounds.SoundEvents.f_144128_, 160,
            () -> Embers.SILT,
            () -> net.minecraft.core.particles.ParticleTypes.f_123803_,
            0.012),
    LUMINOUS_COOLANT(
            net.minecraft.sounds.SoundEvents.f_11737_, 420,
            net.minecraft.sounds.SoundEvents.f_11773_, 190,
            () -> Embers.COOLANT,
            () -> net.minecraft.core.particles.ParticleTypes.f_123803_,
            0.032);

    /**
     * Played at the block's own coordinates by the ambient roll; null only for VOID.
     */
    private final net.minecraft.sounds.SoundEvent ambientSound;
    /**
     * Bound of the ambient roll. A larger value makes the sound rarer, so LUMINOUS_COOLANT (420)
     * is quieter than MOLTEN_SLAG (140).
     */
    private final int ambientChance;
    /**
     * Played together with the surface particle, at that particle's position.
     */
    private final net.minecraft.sounds.SoundEvent surfaceSound;
    /**
     * Bound of the surface roll, read the same way as ambientChance.
     */
    private final int surfaceChance;
    /**
     * Surface particle, looked up through get() only when an effect fires. A null supplier turns
     * off all ambience for the constant, including the sounds.
     */
    private final java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> particle;
    /**
     * Optional supplier. EXIT_FLUID and VOID leave it null, and dripParticle() then returns null.
     */
    private final java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> dripParticle;
    /** Base upward speed of the surface particles. */
    private final double particleRise;

    /** Coloured dust particles. */
    private static final class Embers {
        /**
         * Dust options take an RGB vector with channels in 0..1 and a particle scale. Each is
         * built once as a shared static instance.
         */
        static final net.minecraft.core.particles.DustParticleOptions BLOOD =
                new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.886f, 0.188f, 0.282f), 1.1f);
        static final net.minecraft.core.particles.DustParticleOptions SILT =
                new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.55f, 0.26f, 0.11f), 0.65f);
        static final net.minecraft.core.particles.DustParticleOptions COOLANT =
                new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(0.27f, 0.98f, 0.75f), 0.7f);
    }

    /**
     * Used only by VOID. The null particle supplier makes animateTick return at once, and the zero
     * roll bounds are never used.
     */
    LiquidAmbience() {
        this(null, 0, null, 0, null, null, 0);
    }

    LiquidAmbience(net.minecraft.sounds.SoundEvent ambientSound,
                   int ambientChance,
                   net.minecraft.sounds.SoundEvent surfaceSound,
                   int surfaceChance,
                   java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> particle,
                   java.util.function.Supplier<? extends net.minecraft.core.particles.ParticleOptions> dripParticle,
                   double particleRise) {
        this.ambientSound = ambientSound;
        this.ambientChance = ambientChance;
        this.surfaceSound = surfaceSound;
        this.surfaceChance = surfaceChance;
        this.particle = particle;
        this.dripParticle = dripParticle;
        this.particleRise = particleRise;
    }

    /** Drip particle, or null when the fluid has none. */
    public @org.jetbrains.annotations.Nullable net.minecraft.core.particles.ParticleOptions dripParticle() {
        // The supplier is called on every request rather than cached, so registry-backed suppliers
        // resolve only when first needed.
        return dripParticle == null ? null : dripParticle.get();
    }

    /**
     * Called from each fluid's {@code animateTick}. Effects only fire when the block above
     * is air, so submerged blocks stay quiet.
     */
    public void animateTick(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                            net.minecraft.util.RandomSource random) {
        // Besides silencing VOID, this guard keeps the rolls below from ever running with VOID's
        // zero bounds.
        if (particle == null) return;
        net.minecraft.core.BlockPos above = pos.m_7494_();
        net.minecraft.world.level.block.state.BlockState capState = level.m_8055_(above);
        // The space above counts as open only when both checks on its state pass. Fluid covered by
        // a block or by more fluid stays silent.
        boolean openTop = capState.m_60795_() && !capState.m_60804_(level, above);
        if (!openTop) return;

        // The surface effect fires only when this roll comes up 0. MOLTEN_SLAG, at 40, fires
        // roughly four times as often per tick as CRUSTED_LAVA at 160.
        if (random.m_188503_(surfaceChance) == 0) {
            // The horizontal position is random within the block's footprint.
            double x = pos.m_123341_() + random.m_188500_();
            // The height value the level reports at pos raises the point to the fluid's surface.
            // The extra 0.02 sets the particle just above it.
            double y = pos.m_123342_() + level.m_6425_(pos).m_76155_(level, pos) + 0.02;
            double z = pos.m_123343_() + random.m_188500_();
            // Horizontal drift stays within about ±0.01. Vertical speed is particleRise scaled by
            // 0.5 to 1.5, so MOLTEN_LAVA's 0.06 gives 0.03 to 0.09.
            level.m_7106_(particle.get(), x, y,
                    z, (random.m_188500_() - 0.5) * 0.02,
                    particleRise * (0.5 + random.m_188500_()),
                    (random.m_188500_() - 0.5) * 0.02);
            // Volume varies between 0.2 and 0.4 and pitch between 0.9 and 1.05. The last argument
            // is false.
            level.m_7785_(x, y, z, surfaceSound,
                    net.minecraft.sounds.SoundSource.BLOCKS,
                    0.2f + random.m_188501_() * 0.2f,
                    0.9f + random.m_188501_() * 0.15f, false);
        }
        // This roll is independent of the surface roll, so both effects can fire in the same tick.
        if (random.m_188503_(ambientChance) == 0) {
            // Integer block coordinates put the sound at the block's corner, not at the surface
            // point.
            level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), ambientSound,
                    net.minecraft.sounds.SoundSource.BLOCKS,
                    0.2f + random.m_188501_() * 0.2f,
                    0.9f + random.m_188501_() * 0.15f, false);
        }
    }
}
