package org.bridatro.radstructures.client.particle;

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

import org.bridatro.radstructures.particle.ModParticles;

/**
 * A small acid bubble that drifts slowly upward with damped velocity and, when its lifetime runs out, is replaced by
 * an {@link AcidBubblePopParticle} at the same position.
 */
@OnlyIn(Dist.CLIENT)
public class AcidBubbleParticle extends TextureSheetParticle {
    protected AcidBubbleParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        m_107250_(0.02f, 0.02f);
        f_107663_ *= sizeRoll(f_107223_);

        // Keeps a fifth of the spawn speed and adds a random offset of (2r - 1) * 0.02 per axis,
        // so a roll r of 0.75 adds +0.01 and 0.25 adds -0.01.
        this.f_107215_ = xSpeed * 0.2 + (f_107223_.m_188500_() * 2 - 1) * 0.02;
        this.f_107216_ = ySpeed * 0.2 + (f_107223_.m_188500_() * 2 - 1) * 0.02;
        this.f_107217_ = zSpeed * 0.2 + (f_107223_.m_188500_() * 2 - 1) * 0.02;

        // Tick countdown from a roll r: r = 0 gives 40, r = 0.5 gives 8 / 0.6 = 13, and larger
        // rolls approach 8.
        this.f_107225_ = (int) (8 / (f_107223_.m_188500_() * 0.8 + 0.2));

        m_108335_(sprites);
    }

    /** Shared with {@link AcidBubblePopParticle}'s size so both phases of a bubble use the same size range. */
    static float sizeRoll(RandomSource random) {
        // A roll of 0 gives 0.6, 0.5 gives 1.2, and a roll near 1 approaches 1.8.
        return 0.6f + random.m_188501_() * 1.2f;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public void m_5989_() {
        // Copies the three position fields before the expiry check and the move, so the copy holds
        // this tick's starting values.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Post-decrement: a bubble set to n ticks still moves while the counter reads 1, then pops
        // on tick n + 1.
        if (this.f_107225_-- <= 0) {
            // Hand off to a pop particle right where this one ends, with zero velocity, scaled so its texels match
            // this bubble's.
            Particle pop = Minecraft.m_91087_().f_91061_.m_107370_(ModParticles.ACID_BUBBLE_POP.get(), this.f_107212_, this.f_107213_, this.f_107214_, 0, 0, 0);
            // The instanceof check also skips a null spawn, so only a real pop particle gets its
            // scale matched.
            if (pop instanceof AcidBubblePopParticle popParticle) {
                popParticle.matchTexelScale(this.f_107663_, f_108321_.m_245424_().m_246492_());
            }
            // Returns at once so the expired bubble does not move on its final tick.
            m_107274_();
            return;
        }

        // Constant lift added before damping, so the rise speed settles near 0.0017 / 0.15 =
        // 0.0113 per tick once the spawn speed dies out.
        this.f_107216_ += 0.002;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Damp the velocity each tick.
        this.f_107215_ *= 0.85;
        this.f_107216_ *= 0.85;
        this.f_107217_ *= 0.85;
    }

    @OnlyIn(Dist.CLIENT)
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new AcidBubbleParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
