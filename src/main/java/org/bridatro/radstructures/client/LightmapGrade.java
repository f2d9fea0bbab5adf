package org.bridatro.radstructures.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;

/**
 * CPU grading of the vanilla lightmap texture.
 *
 * <p>Block light and sky light each get their own falloff curve and tint. The
 * curved level is applied as a gain over the nominal level, never below the
 * configured minimum light, and the tint leans toward whichever source
 * carries more of the light in a texel.</p>
 *
 * <p>The result is blended over the vanilla texel by the configured strength,
 * which night vision fades back out.</p>
 */
public final class LightmapGrade {

    /** Side length of the lightmap texture. */
    private static final int SIZE = 16;

    /** Highest block and sky light level. */
    private static final float MAX_LEVEL = 15.0F;

    private LightmapGrade() {
    }

    /** Applies the grade to {@code pixels} in place, at the current blend. */
    public static void apply(final NativeImage pixels, final float partialTick) {
        // A zero or negative blend returns before any texel is read or written, so disabled
        // grading or full night vision leaves the vanilla lightmap exactly as it was.
        final float mix = strength(partialTick);
        if (mix <= 0.0F) {
            return;
        }

        final float blockFalloff = RadStructuresClientConfig.lightmapBlockFalloff;
        final float skyFalloff = RadStructuresClientConfig.lightmapSkyFalloff;
        final float floor = RadStructuresClientConfig.lightmapMinimumLight;
        final int blockTint = RadStructuresClientConfig.lightmapBlockTint;
        // Tints are configured as 0xRRGGBB and unpacked once per call into 0..1 factors; 0xFF8000
        // gives 1.0, about 0.502 and 0.0.
        final float blockTintR = red(blockTint);
        final float blockTintG = green(blockTint);
        final float blockTintB = blue(blockTint);
        final int skyTint = RadStructuresClientConfig.lightmapSkyTint;
        final float skyTintR = red(skyTint);
        final float skyTintG = green(skyTint);
        final float skyTintB = blue(skyTint);
        for (int sky = 0; sky < SIZE; sky++) {
            // Index 15 maps to 1.0, so levels run 0..1 in steps of 1/15.
            final float skyLevel = sky / MAX_LEVEL;
            // Falloff above 1 darkens the middle levels and leaves 0 and 1 fixed; level 0.5 with
            // falloff 2 gives 0.25.
            final float skyCurve = (float) Math.pow(skyLevel, skyFalloff);
            for (int block = 0; block < SIZE; block++) {
                final float blockLevel = block / MAX_LEVEL;
                final float blockCurve = (float) Math.pow(blockLevel, blockFalloff);
                final float nominal = Math.max(blockLevel, skyLevel);
                final float curved = Math.max(blockCurve, skyCurve);
                // Gain scales the vanilla texel rather than replacing it. Block 0.5, sky 0,
                // falloff 2 gives curved 0.25 over nominal 0.5, a gain of 0.5. Both levels at zero
                // would divide by zero, so gain is set to 0 there and the floor decides.
                float gain = nominal <= 0.0F ? 0.0F : curved / nominal;
                // The floor bounds the gain, not the output, so a black vanilla texel stays black.
                gain = Math.max(gain, floor);

                // Share of the curved light carried by block light; even split when dark.
                final float carried = blockCurve + skyCurve;
                // A weight of 1 is pure block tint and 0 is pure sky tint; block curve 0.25
                // against sky curve 0.75 gives 0.25.
                final float weight = carried <= 0.0F ? 0.5F : blockCurve / carried;
                final float tintR = Mth.m_14179_(weight, skyTintR, blockTintR);
                final float tintG = Mth.m_14179_(weight, skyTintG, blockTintG);
                final float tintB = Mth.m_14179_(weight, skyTintB, blockTintB);

                final int packed = pixels.m_84985_(block, sky);
                // Image texels hold red in the low byte and blue in bits 16 to 23, the reverse
                // order of the configured tints.
                final float r = packed & 0xFF;
                final float g = (packed >> 8) & 0xFF;
                final float b = (packed >> 16) & 0xFF;

                // Strength lerps vanilla -> graded, so strength 1 is the full grade.
                int gradedR = channel(r, r * gain * tintR, mix);
                int gradedG = channel(g, g * gain * tintG, mix);
                int gradedB = channel(b, b * gain * tintB, mix);

                // The source alpha byte is carried over unchanged.
                pixels.m_84988_(block, sky, (packed & 0xFF000000)
                        | (gradedB << 16) | (gradedG << 8) | gradedR);
            }
        }
    }

    /**
     * The blend toward the graded lightmap. Zero is vanilla.
     *
     * @param partialTick client partial tick
     * @return the configured strength, reduced by night vision
     */
    private static float strength(final float partialTick) {
        if (!RadStructuresClientConfig.lightmapGrading) {
            return 0.0F;
        }
        final float horrorLook = RadStructuresClientConfig.lightmapStrength;

        // Night vision fades the grade back toward vanilla by its own scale.
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The night vision scale is clamped to 0..1, so at full night vision the strength is 0 and
        // apply returns early.
        if (player != null && player.m_21023_(MobEffects.f_19611_)) {
            final float night = Mth.m_14036_(
                    GameRenderer.m_109108_(player, partialTick), 0.0F, 1.0F);
            return horrorLook * (1.0F - night);
        }
        return horrorLook;
    }

    /**
     * Gain above 1 can push a channel past 255, so the blend is truncated toward zero and then
     * clamped to 0..255.
     */
    private static int channel(final float vanilla, final float graded, final float mix) {
        return Mth.m_14045_((int) Mth.m_14179_(mix, vanilla, graded), 0, 255);
    }

    private static float red(final int rgb) {
        return ((rgb >> 16) & 0xFF) / 255.0F;
    }

    private static float green(final int rgb) {
        return ((rgb >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(final int rgb) {
        return (rgb & 0xFF) / 255.0F;
    }
}
