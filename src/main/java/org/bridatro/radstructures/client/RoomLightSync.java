package org.bridatro.radstructures.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.block.LightStyle;

/**
 * Keeps one Shimmer light for every light shaft whose settings light its room,
 * following the shaft's position, radius, colour and style, and removes the
 * light once the shaft is gone or stops lighting the room.
 */
public final class RoomLightSync {
    /**
     * Each entry owns a Shimmer light handle. Every path that drops an entry calls discard first,
     * so no light is left in the world without a map entry.
     */
    private static final Map<LightShaftBlockEntity, Entry> LIGHTS = new HashMap<>();

    private RoomLightSync() {
    }

    /**
     * Runs with the frame's partial tick so style animation is smooth between game ticks.
     */
    public static void sync(float partialTick) {
        Level level = Minecraft.m_91087_().f_91073_;
        // With no level or no Shimmer lights, every tracked light is dropped so none outlive the
        // world they were added to.
        if (level == null || !ShimmerCompat.lightsAvailable()) {
            clear();
            return;
        }

        Set<LightShaftBlockEntity> shafts = LightShaftClientState.shafts();
        // Lights whose shaft has left the client set are removed before the loop, which only
        // visits live shafts.
        prune(shafts);

        // Read once, so every shaft's style is sampled at the same game time in this sync.
        long gameTime = level.m_46467_();
        for (LightShaftBlockEntity shaft : shafts) {
            LightShaftSettings settings = shaft.settings();
            Entry light = LIGHTS.get(shaft);

            // A shaft that stops lighting its room loses its light here. The light is only created
            // again once the setting is back on.
            if (!settings.lightsRoom()) {
                if (light != null) {
                    light.discard();
                    LIGHTS.remove(shaft);
                }
                continue;
            }

            Vec3 position = sourceOf(shaft, settings);
            // Lights are never moved in place: a new position or radius discards the old light and
            // adds a fresh one below.
            if (light != null && !light.matches(position, settings.roomRadius())) {
                // Moving or resizing the source replaces the light.
                light.discard();
                LIGHTS.remove(shaft);
                light = null;
            }
            if (light == null) {
                Object handle = ShimmerCompat.addLight(position.f_82479_, position.f_82480_, position.f_82481_,
                        settings.roomRadius());
                // Nothing is stored on failure, so the next sync sees no entry and calls addLight
                // again.
                if (handle == null) {
                    // No light could be added; try again on the next sync.
                    continue;
                }
                light = new Entry(handle, position, settings.roomRadius());
                LIGHTS.put(shaft, light);
            }

            // The room light follows the shaft's style over time.
            LightStyle style = settings.style();
            // Recomputed every sync so the light follows the style over time. For example a red of
            // 1.0, a style value of 0.5 and a lit intensity of 0.8 give a red of 0.4.
            float scale = style.valueAt(gameTime, partialTick) * settings.litIntensity();
            ShimmerCompat.setLightColor(light.handle(),
                    settings.red() * scale, settings.green() * scale, settings.blue() * scale, 1.0F);
        }
    }

    private static Vec3 sourceOf(LightShaftBlockEntity shaft, LightShaftSettings settings) {
        // For a block at (10, 64, 5) with axis (0, -1, 0) the source is (10.5, 64.0, 5.5).
        BlockPos pos = shaft.m_58899_();
        // Half the shaft axis out from the centre of the block.
        return Vec3.m_82512_(pos).m_82549_(settings.axis().m_82490_(0.5D));
    }

    /**
     * Removes entries through the iterator, since removing through the map while iterating its
     * entry set would throw.
     */
    private static void prune(Set<LightShaftBlockEntity> live) {
        Iterator<Map.Entry<LightShaftBlockEntity, Entry>> iterator = LIGHTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LightShaftBlockEntity, Entry> mapping = iterator.next();
            if (!live.contains(mapping.getKey())) {
                mapping.getValue().discard();
                iterator.remove();
            }
        }
    }

    /**
     * Also called from sync when no level or Shimmer is present, so the empty check keeps that
     * per-frame call cheap.
     */
    public static void clear() {
        if (LIGHTS.isEmpty()) return;
        for (Entry entry : LIGHTS.values()) {
            entry.discard();
        }
        LIGHTS.clear();
    }

    private record Entry(Object handle, Vec3 position, float radius) {
        boolean matches(Vec3 otherPosition, float otherRadius) {
            // Compares squared distance, so positions within 0.001 blocks count as equal. The
            // radius must match exactly.
            return radius == otherRadius && position.m_82557_(otherPosition) < 1.0E-6D;
        }

        void discard() {
            ShimmerCompat.removeLight(handle);
        }
    }
}
