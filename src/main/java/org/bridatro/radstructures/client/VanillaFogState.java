/*
 * Holds the most recently captured terrain fog color and shape in static fields and turns them
 * into a FogProfile layer that replaces the vanilla fog. captureColor and captureShape fill the
 * state, while hasCapture and asLayer read it. reset clears the capture flag, so asLayer yields
 * null until captureShape runs again.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.fog.FogProfile;

/** Last captured Minecraft fog color and shape, offered as a replaceable fog layer. */
public final class VanillaFogState {
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "vanilla");
    /**
     * Only end starts at 1; red, green, blue and start begin at 0.
     */
    private static float red, green, blue, start, end = 1f;
    private static boolean cylindrical = true, captured;

    private VanillaFogState() {}

    public static void captureColor(float r, float g, float b) {
        red = clampColor(r);
        green = clampColor(g);
        blue = clampColor(b);
    }

    public static void captureShape(float environmentalStart, float end, FogShape shape) {
        start = Math.max(environmentalStart, 0.0f);
        // Keeps end at least 0.01 past start, so start 10 with end 5 becomes end 10.01.
        VanillaFogState.end = Math.max(end, VanillaFogState.start + 0.01f);
        VanillaFogState.cylindrical = shape == FogShape.CYLINDER;
        captured = true;
    }

    public static void reset() {
        captured = false;
        start = 0f;
        end = 1f;
        cylindrical = true;
    }

    public static boolean hasCapture() {
        return captured;
    }

    public static FogProfile asLayer() {
        if (!captured) return null;
        try {
            return new FogProfile(ID, "Minecraft terrain fog", FogProfile.Curve.SMOOTHSTEP,
                    cylindrical ? FogProfile.Distance.CYLINDRICAL : FogProfile.Distance.SPHERICAL,
                    red, green, blue, start, end, 0.0f, 1.0f, 1.0f, FogProfile.Sky.MATCHED,
                    FogProfile.HeightFog.NONE, FogProfile.Bands.NONE,
                    FogProfile.Retro.NONE, FogProfile.Vanilla.REPLACE);
        } catch (IllegalArgumentException invalid) {
            // A profile that the FogProfile constructor rejects is reported as no layer instead of
            // being thrown.
            return null;
        }
    }

    private static float clampColor(float value) {
        // Non-finite input becomes 0 and the rest is clamped to 0..1, so 1.3 gives 1.
        return Float.isFinite(value) ? Math.max(0f, Math.min(1f, value)) : 0f;
    }
}
