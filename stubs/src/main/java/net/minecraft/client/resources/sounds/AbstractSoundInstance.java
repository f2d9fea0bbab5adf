// Stand-in for Minecraft's AbstractSoundInstance: the sound's id, source, volume, pitch, position and looping.
package net.minecraft.client.resources.sounds;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected final RandomSource random;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.random = random;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119572_;
    }

    @Override
    public SoundSource m_8070_() {
        return f_119571_;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_;
    }

    @Override
    public float m_7769_() {
        // Returns the field as set, while the game multiplies it by a value sampled from the
        // resolved sound, which this class never resolves.
        return f_119573_;
    }

    @Override
    public float m_7783_() {
        // As with volume, the game scales this by a sampled pitch from the resolved sound, and
        // here it is returned unscaled.
        return f_119574_;
    }

    @Override
    public double m_7772_() {
        return f_119575_;
    }

    @Override
    public double m_7780_() {
        return f_119576_;
    }

    @Override
    public double m_7778_() {
        return f_119577_;
    }

    @Override
    public SoundInstance.Attenuation m_7438_() {
        return f_119580_;
    }

    @Override
    public String toString() {
        // The game's version names only the sound id, and this one also gives source, position,
        // volume, pitch and looping.
        return String.format(Locale.ROOT, "%s (%s) at (%.1f, %.1f, %.1f), volume %.2f, pitch %.2f%s",
                f_119572_, f_119571_, f_119575_, f_119576_, f_119577_, f_119573_, f_119574_, f_119578_ ? ", looping" : "");
    }
}
