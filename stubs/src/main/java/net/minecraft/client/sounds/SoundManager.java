// Stand-in for Minecraft's SoundManager: records the sounds started and keeps the playing ones, ticking tickable sounds.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> started = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (!playing.contains(sound)) {
            playing.add(sound);
            started.add(sound);
        }
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /**
     * Host-level: one client tick. Tickable sounds tick and end when stopped; a sound that does not
     * loop has finished by the next tick (no audio, so no real duration).
     */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) tickable.m_7788_();
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                    continue;
                }
            }
            if (!sound.m_7775_()) playing.remove(sound);
        }
    }

    /** Host-level: the sounds playing now. */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    /** Host-level: the sounds started since the last call, oldest first. */
    public List<SoundInstance> drainStarted() {
        List<SoundInstance> list = List.copyOf(started);
        started.clear();
        return list;
    }
}
