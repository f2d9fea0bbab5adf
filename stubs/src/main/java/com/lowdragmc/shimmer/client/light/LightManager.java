// Stand-in for Shimmer's LightManager: the list of live point lights.
package com.lowdragmc.shimmer.client.light;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Vector3f;

public class LightManager {
    public static final LightManager INSTANCE = new LightManager();
    private final List<ColorPointLight> lights = new ArrayList<>();

    private LightManager() {
    }

    /** A new light at the position; the colour is packed 0xAARRGGBB. */
    public ColorPointLight addLight(Vector3f position, int color, float radius) {
        ColorPointLight light = new ColorPointLight(this, position, color, radius);
        lights.add(light);
        return light;
    }

    void removeLight(ColorPointLight light) {
        lights.remove(light);
    }

    /** Host: the live lights, in the order they were added. */
    public List<ColorPointLight> lights() {
        return Collections.unmodifiableList(lights);
    }
}
