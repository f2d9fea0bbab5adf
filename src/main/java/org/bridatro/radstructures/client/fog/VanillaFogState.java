/*
 * Keeps the last captured vanilla terrain fog colour and range in static fields, and turns them
 * into a FogProfile layer. Colour and shape are captured separately, but only captureShape marks
 * the state as captured. asLayer returns null until captureShape has run, and again after reset.
 */
package org.bridatro.radstructures.client.fog;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.fog.FogProfile;

public final class VanillaFogState {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("radstructures", "vanilla");
    private static float red;
    private static float green;
    private static float blue;
    private static float start;
    /**
     * Defaults keep start below end even before any capture.
     */
    private static float end = 1.0F;
    private static boolean cylindrical = true;
    private static boolean captured;

    private VanillaFogState() {
    }

    public static void captureColor(float newRed, float newGreen, float newBlue) {
        red = clampColor(newRed);
        green = clampColor(newGreen);
        blue = clampColor(newBlue);
    }

    public static void captureShape(float newStart, float newEnd, FogShape shape) {
        start = Math.max(newStart, 0.0F);
        // Start is clamped to at least 0, and end kept at least 0.01 above start. For example,
        // start 20 with end 10 gives end 20.01.
        end = Math.max(newEnd, start + 0.01F);
        cylindrical = shape == FogShape.CYLINDER;
        captured = true;
    }

    /**
     * Colour is left as it was, and only the capture flag and shape return to their defaults.
     */
    public static void reset() {
        captured = false;
        start = 0.0F;
        end = 1.0F;
        cylindrical = true;
    }

    public static boolean hasCapture() {
        return captured;
    }

    public static FogProfile asLayer() {
        if (!captured) {
            return null;
        }
        try {
            return new FogProfile(
                    ID,
                    "Minecraft terrain fog",
                    FogProfile.Curve.SMOOTHSTEP,
                    cylindrical ? FogProfile.Distance.CYLINDRICAL : FogProfile.Distance.SPHERICAL,
                    red,
                    green,
                    blue,
                    start,
                    end,
                    0.0F,
                    1.0F,
                    1.0F,
                    FogProfile.Sky.MATCHED,
                    FogProfile.HeightFog.NONE,
                    FogProfile.Bands.NONE,
                    FogProfile.Retro.NONE,
                    FogProfile.Vanilla.REPLACE
            );
        } catch (IllegalArgumentException exception) {
            // If the profile constructor rejects the values, there is no vanilla layer and the
            // caller skips it.
            return null;
        }
    }

    /**
     * NaN or infinite values become 0 and others are clamped, e.g. 1.3 becomes 1.
     */
    private static float clampColor(float value) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }
}
