/*
 * Client particle for a rising acid bubble. The Provider builds one for each spawn request, and
 * the constructor rolls a random size, a damped jitter velocity and a countdown. Each m_5989_ call
 * then drifts the bubble upward until the countdown ends. At that point it asks the particle
 * engine for an ACID_BUBBLE_POP particle at the same spot, hands it this bubble's f_107663_ and
 * sprite value so the pop keeps the same texel scale, and removes itself. sizeRoll is shared with
 * AcidBubblePopParticle, so both particles roll their sizes the same way.
 */
package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.bridatro.radstructures.registry.ModParticles;

/**
 * A small rising acid bubble that spawns a pop particle of matching texel scale
 * when its lifetime runs out.
 */
@OnlyIn(Dist.CLIENT)
public class AcidBubbleParticle extends TextureSheetParticle {
    protected AcidBubbleParticle(ClientLevel level, double x, double y, double z,
                               double xA, double yA, double zA, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_107250_(0.02F, 0.02F);
        this.f_107663_ *= sizeRoll(this.f_107223_);
        // Only a fifth of the requested velocity is kept, plus a jitter of up to ±0.02 on each
        // axis; a requested xA of 0.5 gives 0.1 ± 0.02.
        this.f_107215_ = xA * 0.2 + (this.f_107223_.m_188500_() * 2.0 - 1.0) * 0.02;
        this.f_107216_ = yA * 0.2 + (this.f_107223_.m_188500_() * 2.0 - 1.0) * 0.02;
        this.f_107217_ = zA * 0.2 + (this.f_107223_.m_188500_() * 2.0 - 1.0) * 0.02;
        // The countdown runs from 40 when the roll is 0 down to 8 as the roll nears 1; a roll of
        // 0.5 gives 8 / 0.6, truncated to 13.
        this.f_107225_ = (int) (8.0 / (this.f_107223_.m_188500_() * 0.8 + 0.2));
        this.m_108335_(sprites);
    }

    /**
     * Multiplier in [0.6, 1.8); a roll of 0.5 gives 1.2.
     */
    static float sizeRoll(RandomSource random) {
        return random.m_188501_() * 1.2F + 0.6F;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Because of the post-decrement, a countdown of 8 moves the bubble on eight calls and pops
        // it on the ninth.
        if (this.f_107225_-- <= 0) {
            Particle pop = Minecraft.m_91087_().f_91061_.m_107370_(
                    ModParticles.ACID_BUBBLE_POP.get(), this.f_107212_, this.f_107213_, this.f_107214_,
                    0.0, 0.0, 0.0);
            // The engine may return null or another particle type, so the scale is matched only
            // when a pop particle was actually made.
            if (pop instanceof AcidBubblePopParticle p) {
                p.matchTexelScale(this.f_107663_, this.f_108321_.m_245424_().m_246492_());
            }
            this.m_107274_();
            return;
        }
        // The upward push is added before the move and the 0.85 damping after it, so the jitter
        // dies out while the vertical speed settles near 0.0017 / 0.15 ≈ 0.011 per call.
        this.f_107216_ += 0.002;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= 0.85;
        this.f_107216_ *= 0.85;
        this.f_107217_ *= 0.85;
    }

    @OnlyIn(Dist.CLIENT)
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xA, double yA, double zA) {
            return new AcidBubbleParticle(level, x, y, z, xA, yA, zA, this.sprites);
        }
    }
}
