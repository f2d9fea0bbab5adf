/*
 * Client particle for the short burst left when an acid bubble ends. The Provider builds it, and
 * AcidBubbleParticle may then call matchTexelScale to resize it. Each m_5989_ call counts
 * f_107224_ up, pulls the vertical velocity down by f_107226_, moves the particle and picks a
 * sprite again from the set, until the count reaches f_107225_.
 */
package org.bridatro.radstructures.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The short burst spawned when an acid bubble expires; it lives four ticks,
 * falls under gravity and animates through its sprite set.
 */
@OnlyIn(Dist.CLIENT)
public class AcidBubblePopParticle extends TextureSheetParticle {
    /**
     * Kept so that m_5989_ can choose the sprite again on every call as f_107224_ grows.
     */
    private final SpriteSet sprites;

    protected AcidBubblePopParticle(ClientLevel level, double x, double y, double z,
                                  double xA, double yA, double zA, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // This random size stands only until matchTexelScale overwrites it.
        this.f_107663_ *= AcidBubbleParticle.sizeRoll(this.f_107223_);
        this.f_107225_ = 4;
        this.f_107226_ = 0.008F;
        this.f_107215_ = xA;
        this.f_107216_ = yA;
        this.f_107217_ = zA;
        this.m_108339_(sprites);
    }

    /**
     * Sets the size so that one texel of this sprite spans the same world size as one of the
     * bubble's. A bubble size of 0.2 with value 8 and a pop value of 16 gives 0.4. The max stops a
     * bubble value of 0 from causing a division by zero.
     */
    void matchTexelScale(float bubbleQuadSize, int bubbleTexture) {
        int texture = this.f_108321_.m_245424_().m_246492_();
        this.f_107663_ = bubbleQuadSize * texture / Math.max(bubbleTexture, 1);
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
        // With the post-increment and a limit of 4, the particle moves on calls with counts 0 to 3
        // and is removed on the fifth call.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.f_107216_ -= this.f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.m_108339_(this.sprites);
    }

    @OnlyIn(Dist.CLIENT)
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xA, double yA, double zA) {
            return new AcidBubblePopParticle(level, x, y, z, xA, yA, zA, this.sprites);
        }
    }
}
