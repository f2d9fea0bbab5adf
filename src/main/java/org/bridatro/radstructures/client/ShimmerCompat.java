package org.bridatro.radstructures.client;

import net.minecraftforge.fml.ModList;

/**
 * Optional bridge to Shimmer: bloom on the liquid shaders and point lights are
 * only provided when Shimmer is installed; otherwise every call does nothing.
 */
public final class ShimmerCompat {
    private static final String MOD_ID = "shimmer";

    /** Both namespaced and bare shader names. */
    private static final String[] LIQUID_SHADER_NAMES = {
            "radstructures:quake_liquid", "quake_liquid",
            "radstructures:quake_liquid_blended", "quake_liquid_blended"
    };

    /**
     * Null until the first check; the answer is then cached for every later call.
     */
    private static Boolean installed;

    private ShimmerCompat() {
    }

    /** Registers the liquid shader's bloom target. */
    public static void registerBloom() {
        if (installed()) {
            // ShimmerHooks is only reached behind installed(), so its Shimmer imports are never
            // loaded without the mod.
            ShimmerHooks.registerLiquidBloom(LIQUID_SHADER_NAMES);
        }
    }

    /** Whether dynamic lights are available, i.e. whether Shimmer is installed. */
    public static boolean lightsAvailable() {
        return installed();
    }

    /** A point light at a portal's centre, or {@code null} when Shimmer is absent. */
    public static Object addLight(double x, double y, double z, float radius) {
        if (!installed()) {
            return null;
        }
        // Coordinates are narrowed to float; the handle stays an Object so callers never name a
        // Shimmer type.
        return ShimmerHooks.addLight((float) x, (float) y, (float) z, radius);
    }

    /** Recolours a light made by {@link #addLight}. */
    public static void setLightColor(Object handle, float red, float green, float blue, float alpha) {
        if (handle != null && installed()) {
            ShimmerHooks.setLightColor(handle, red, green, blue, alpha);
        }
    }

    /** Removes a light made by {@link #addLight}. */
    public static void removeLight(Object handle) {
        if (handle != null && installed()) {
            ShimmerHooks.removeLight(handle);
        }
    }

    private static boolean installed() {
        Boolean known = installed;
        if (known == null) {
            known = ModList.get().isLoaded(MOD_ID);
            installed = known;
        }
        return known;
    }
}
