// Stand-in for Minecraft's SoundInstance: what a playing sound reports to the sound manager.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    boolean m_7775_();

    float m_7769_();

    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    Attenuation m_7438_();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
