package org.bridatro.radstructures.client.particle;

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
 * The short-lived pop of an acid bubble: plays through its sprite set over its lifetime while sinking slightly under
 * gravity, then removes itself. {@link AcidBubbleParticle} spawns one when it expires.
 */
@OnlyIn(Dist.CLIENT)
public class AcidBubblePopParticle extends TextureSheetParticle {
    /**
     * Kept so the sprite frame can be picked again every tick as the pop ages.
     */
    private final SpriteSet sprites;

    protected AcidBubblePopParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // Rolled here for pops spawned directly; a pop spawned by a bubble has this replaced by
        // matchTexelScale.
        f_107663_ *= AcidBubbleParticle.sizeRoll(f_107223_);
        // With the age check in the tick method, the pop moves on four ticks and is removed on the
        // fifth.
        this.f_107225_ = 4;
        // Subtracted from the vertical speed each tick: from rest it moves down 0.008, 0.016,
        // 0.024, then 0.032.
        this.f_107226_ = 0.008f;

        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        m_108339_(sprites);
    }

    /**
     * Rescales this pop so its sprite's texels appear the same size as those of the bubble it replaces.
     */
    void matchTexelScale(float bubbleQuadSize, int bubbleTexels) {
        int texels = f_108321_.m_245424_().m_246492_();
        // A bubble of size 0.6 with 16 texels, replaced by an 8-texel pop, gives 0.6 * 8 / 16 =
        // 0.3. Math.max avoids dividing by zero.
        f_107663_ = bubbleQuadSize * texels / Math.max(bubbleTexels, 1);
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

        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }

        this.f_107216_ -= f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Picked after the age check so the frame follows the age reached this tick.
        m_108339_(sprites);
    }

    @OnlyIn(Dist.CLIENT)
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new AcidBubblePopParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
