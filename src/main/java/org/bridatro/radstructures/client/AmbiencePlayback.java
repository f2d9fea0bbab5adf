/*
 * Plays ambience markers on the client each time tick is called for one of them. Particle markers
 * spawn a random number of particles at random points inside their box, cylinder or sphere. Sound
 * markers start a looping, unattenuated sound, and Loop recalculates its volume from the camera's
 * distance. LOOPS remembers the running Loop for each marker, so a sound restarts only after it
 * has stopped, been dropped or left the sound manager. Nothing happens unless the marker belongs
 * to the client's current level.
 */
package org.bridatro.radstructures.client;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;

/**
 * Client-side playback of ambience markers: a looping sound that fades with
 * distance inside the marker's radius, or particles spawned inside its volume.
 */
public final class AmbiencePlayback {
    /**
     * Both keys and values are weak, so this map keeps neither a marker nor its sound alive; a
     * cleared reference reads as no loop.
     */
    private static final WeakHashMap<AmbienceMarkerEntity, WeakReference<Loop>> LOOPS =
            new WeakHashMap<>();

    private AmbiencePlayback() {
    }

    public static void tick(AmbienceMarkerEntity marker) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91073_ != marker.m_58904_()) {
            return;
        }
        Vec3 centre = Vec3.m_82512_(marker.m_58899_());
        double distance = minecraft.f_91063_.m_109153_().m_90583_().m_82554_(centre);
        if (marker.particles) {
            // Particle markers far from the camera are skipped; with a reach of 10 the cut-off is
            // 10 * 1.74 + 32 = 49.4 blocks.
            if (distance > marker.reach() * 1.74 + 32.0 || marker.rate() <= 0.0F) {
                return;
            }
            // An effect that doesn't resolve to a SimpleParticleType in the particle registry
            // spawns nothing.
            if (!(BuiltInRegistries.f_257034_.m_6612_(marker.effect())
                    .orElse(null) instanceof SimpleParticleType particle)) {
                return;
            }
            var random = minecraft.f_91073_.f_46441_;
            // A rate of 30 gives 1.5 per call: always one particle, plus a second one with
            // probability 0.5.
            float expected = marker.rate() / 20.0F;
            // Fractional rates spawn one extra particle with matching probability.
            int count = (int) expected + (random.m_188501_() < expected % 1.0F ? 1 : 0);
            for (int i = 0; i < count; i++) {
                double x, y, z;
                // Rejection sampling in the cube from -1 to 1. Boxes accept every point, cylinders
                // redraw until x² + z² ≤ 1 at any y, and spheres redraw until x² + y² + z² ≤ 1.
                do {
                    x = random.m_188500_() * 2.0 - 1.0;
                    y = random.m_188500_() * 2.0 - 1.0;
                    z = random.m_188500_() * 2.0 - 1.0;
                } while (marker.shape() != AmbienceMarkerEntity.Shape.BOX
                        && x * x + z * z
                        + (marker.shape() == AmbienceMarkerEntity.Shape.SPHERE ? y * y : 0.0) > 1.0);
                // The unit offsets are scaled by width on x and by height on y, except that
                // spheres use width on y. Only boxes use depth on z, so spheres and cylinders stay
                // round.
                double vertical = marker.shape() == AmbienceMarkerEntity.Shape.SPHERE
                        ? marker.width() : marker.height();
                double depth = marker.shape() == AmbienceMarkerEntity.Shape.BOX
                        ? marker.depth() : marker.width();
                minecraft.f_91073_.m_7106_(particle,
                        centre.f_82479_ + x * marker.width(), centre.f_82480_ + y * vertical, centre.f_82481_ + z * depth,
                        marker.vx(), marker.vy(), marker.vz());
            }
            return;
        }
        // Sound markers act only within width blocks of the camera and with nonzero volume. They
        // also act only when m_46467_ plus the packed position is a multiple of 10, which spreads
        // different markers' checks over different calls.
        if (distance > marker.width() || marker.volume() <= 0.0F
                || (minecraft.f_91073_.m_46467_() + marker.m_58899_().m_121878_()) % 10L != 0L) {
            return;
        }
        WeakReference<Loop> reference = LOOPS.get(marker);
        Loop loop = reference == null ? null : reference.get();
        // The loop is replaced when none is recorded, when the old one reports m_7801_, or when
        // the sound manager no longer reports it through m_120403_.
        if (loop == null || loop.m_7801_() || !minecraft.m_91106_().m_120403_(loop)) {
            loop = new Loop(marker);
            // Running m_7788_ once before playing sets the faded volume, or stops the new loop at
            // once if the marker no longer qualifies.
            loop.m_7788_();
            LOOPS.put(marker, new WeakReference<>(loop));
            minecraft.m_91106_().m_120367_(loop);
        }
    }

    /**
     * Looping sound at the marker's block centre with attenuation NONE, so its loudness comes only
     * from the fade computed in m_7788_.
     */
    private static final class Loop extends AbstractTickableSoundInstance {
        private final AmbienceMarkerEntity marker;

        Loop(AmbienceMarkerEntity marker) {
            super(SoundEvent.m_262824_(marker.effect()), SoundSource.AMBIENT,
                    RandomSource.m_216327_());
            this.marker = marker;
            Vec3 centre = Vec3.m_82512_(marker.m_58899_());
            this.f_119575_ = centre.f_82479_;
            this.f_119576_ = centre.f_82480_;
            this.f_119577_ = centre.f_82481_;
            this.f_119578_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            Minecraft minecraft = Minecraft.m_91087_();
            double distance = minecraft.f_91063_.m_109153_().m_90583_()
                    .m_82554_(new Vec3(this.f_119575_, this.f_119576_, this.f_119577_));
            // Stops the loop when the marker is removed, the level changes, the camera leaves the
            // width radius, the marker's effect no longer equals this sound's id, or the volume is
            // zero. tick then builds a new loop from the current settings.
            if (this.marker.m_58901_() || minecraft.f_91073_ != this.marker.m_58904_()
                    || distance > this.marker.width()
                    || !this.f_119572_.equals(this.marker.effect())
                    || this.marker.volume() == 0.0F) {
                this.m_119609_();
                return;
            }
            // Volume ramps from zero at the width edge up to full over fade blocks. With width 16,
            // fade 4 and volume 1, a distance of 14 gives (16 - 14) / 4 = 0.5, and any distance of
            // 12 or less gives full volume. A fade of 0 means full volume, with no division by
            // zero.
            double fade = Math.min(this.marker.width(), this.marker.fade());
            this.f_119573_ = this.marker.volume() * (fade == 0.0 ? 1.0F
                    : (float) Mth.m_14008_((this.marker.width() - distance) / fade, 0.0, 1.0));
        }
    }
}
