/*
 * Each call to print reports what changed since the previous call, so calling it once per tick
 * gives one tick's worth of lines. Started sounds and spawned particles are drained from the
 * client's sound manager and particle engine, so each is reported once. Tracked sounds and Shimmer
 * lights are instead compared against the two snapshots this object keeps between calls. Output is
 * formatted with Locale.ROOT, so decimals always use a point.
 */
package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * What the client played, spawned and lit in one tick, printed compactly since there is no
 * speaker, screen or light to show it: sounds started, looping sounds whose volume changed or
 * that stopped, the particles spawned, and the Shimmer point lights added or removed.
 */
final class ClientEcho {
    /**
     * Keyed by instance identity, so two sounds that compare equal are tracked apart; the value is
     * the last m_7769_ printed.
     */
    private final Map<SoundInstance, Float> looping = new IdentityHashMap<>();
    /**
     * The lights seen at the end of the last call; membership checks use contains, so equals
     * decides.
     */
    private final List<ColorPointLight> lights = new ArrayList<>();

    void print(PrintStream out) {
        Minecraft minecraft = Minecraft.m_91087_();
        for (SoundInstance sound : minecraft.m_91106_().drainStarted()) {
            out.println(String.format(Locale.ROOT, "[sound] %s started at %.1f %.1f %.1f, volume %.2f",
                    sound.m_7904_(), sound.m_7772_(), sound.m_7780_(), sound.m_7778_(), sound.m_7769_()));
            // Only sounds for which m_7775_ is true are tracked; a sound that starts and ends
            // within one tick gets both a started and a stopped line in the same call.
            if (sound.m_7775_()) looping.put(sound, sound.m_7769_());
        }
        List<SoundInstance> playing = minecraft.m_91106_().playing();
        looping.entrySet().removeIf(entry -> {
            SoundInstance sound = entry.getKey();
            if (!playing.contains(sound)) {
                out.println("[sound] " + sound.m_7904_() + " stopped");
                return true;
            }
            // Any difference prints, even one that rounds to the same two decimals: 0.504 after
            // 0.501 prints volume 0.50 again.
            if (sound.m_7769_() != entry.getValue()) {
                out.println(String.format(Locale.ROOT, "[sound] %s volume %.2f", sound.m_7904_(), sound.m_7769_()));
                // Storing the new value makes the next call compare against it.
                entry.setValue(sound.m_7769_());
            }
            return false;
        });
        List<ParticleEngine.Spawned> spawned = minecraft.f_91061_.drainSpawned();
        if (!spawned.isEmpty()) {
            StringBuilder line = new StringBuilder("[particles]");
            for (ParticleEngine.Spawned particle : spawned) {
                line.append(String.format(Locale.ROOT, " %s at %.2f %.2f %.2f;",
                        BuiltInRegistries.f_257034_.m_7981_(particle.options().m_6012_()),
                        particle.x(), particle.y(), particle.z()));
            }
            // Each entry ends in a semicolon; dropping the last character removes only the final
            // one, which is safe because the list is not empty here.
            out.println(line.substring(0, line.length() - 1));
        }
        List<ColorPointLight> now = LightManager.INSTANCE.lights();
        // Removals are found against the old snapshot before it is replaced below.
        for (ColorPointLight light : lights) {
            if (!now.contains(light)) out.println("[light] removed at " + coordinates(light));
        }
        for (ColorPointLight light : now) {
            if (!lights.contains(light)) {
                float[] color = light.publishedColor();
                out.println(String.format(Locale.ROOT, "[light] added at %s, radius %.1f, color %.2f %.2f %.2f",
                        coordinates(light), light.radius, color[0], color[1], color[2]));
            }
        }
        // The snapshot becomes this call's lights, so the next call diffs against them.
        lights.clear();
        lights.addAll(now);
    }

    private static String coordinates(ColorPointLight light) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", light.position.x, light.position.y, light.position.z);
    }
}
