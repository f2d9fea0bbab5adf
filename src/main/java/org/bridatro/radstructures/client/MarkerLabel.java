package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * World-space labels for markers, drawn as camera-facing text planes that
 * fade out with distance.
 */
public final class MarkerLabel {

    /** Beyond this distance the label is not drawn. */
    public static final double MAX_DISTANCE = 48.0D;

    /** Fraction of {@link #MAX_DISTANCE} at which fading starts. */
    private static final double FADE_FROM = 0.6D;

    /** World units per font pixel. */
    private static final float TEXT_SCALE = 0.025F;

    private static final int LINE_HEIGHT = 10;

    private MarkerLabel() {
    }

    /**
     * Draws a two-line label above a block position. Both lines are centered
     * on the block and face the camera.
     *
     * @param poseStack   pose stack positioned at the block
     * @param bufferSource buffer source to draw into
     * @param cameraPos   world-space camera position, for distance culling
     * @param blockCenter world-space center of the block being labelled
     * @param title       first line
     * @param subtitle    second line, may be null
     * @param titleColor  RGB, its alpha is replaced by the distance fade
     */
    public static void draw(final PoseStack poseStack,
                            final MultiBufferSource bufferSource,
                            final Vec3 cameraPos,
                            final Vec3 blockCenter,
                            final String title,
                            final String subtitle,
                            final int titleColor) {
        final double distance = cameraPos.m_82554_(blockCenter);
        // Labels beyond 48 units are skipped before any text is measured.
        if (distance > MAX_DISTANCE) {
            return;
        }
        final int baseAlpha = fadeAlpha(distance);
        // Alpha at 8 or below is skipped as invisible, which happens within about the last 0.6
        // units before MAX_DISTANCE.
        if (baseAlpha <= 8) {
            return;
        }
        final Font font = Minecraft.m_91087_().f_91062_;
        poseStack.m_85836_();
        // This assumes the pose stack sits at the block's minimum corner: it centers the label
        // horizontally and places it 1.1 blocks up.
        poseStack.m_85837_(0.5D, 1.1D, 0.5D);
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_()
                .m_253208_());
        // Negative x and y flip the text so it reads upright and unmirrored toward the camera. At
        // 0.025 units per pixel, a 10-pixel line is 0.25 blocks tall.
        poseStack.m_85841_(-TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
        final Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Full bright.
        final int packedLight = 15728880;
        drawLine(font, matrix, bufferSource, title, 0.0F,
                withAlpha(titleColor, baseAlpha), packedLight);
        if (subtitle != null && !subtitle.isEmpty()) {
            // The subtitle is drawn in fixed grey at 80% of the title alpha, one line below, since
            // y grows downward after the flip.
            drawLine(font, matrix, bufferSource, subtitle, LINE_HEIGHT,
                    withAlpha(0xA0A0A0, Math.round(baseAlpha * 0.8F)),
                    packedLight);
        }
        poseStack.m_85849_();
    }

    private static void drawLine(final Font font, final Matrix4f matrix,
                                 final MultiBufferSource bufferSource,
                                 final String text, final float y,
                                 final int color, final int light) {
        final float x = -font.m_92895_(text) / 2.0F;
        // SEE_THROUGH draws the text through blocks in front of it.
        font.m_271703_(text, x, y, color, false, matrix, bufferSource,
                Font.DisplayMode.SEE_THROUGH, 0, light);
    }

    private static int fadeAlpha(final double distance) {
        final double start = MAX_DISTANCE * FADE_FROM;
        if (distance <= start) {
            return 255;
        }
        // Fading runs linearly from 28.8 units to 48; at 38.4 units t is 0.5, which gives alpha
        // 127.
        final double t = 1.0D - (distance - start)
                / (MAX_DISTANCE - start);
        return Mth.m_14045_((int) (t * 255.0D), 0, 255);
    }

    private static int withAlpha(final int rgb, final int alpha) {
        // The caller's alpha is clamped to 0..255, and any alpha already in rgb is discarded.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * A deterministic hue for a name, so labels stay tellable apart without
     * configuration. Mixed through the golden ratio to spread nearby names
     * across the wheel.
     *
     * @param key      the name the hue stands for
     * @param fallback what to return for a null or empty key
     * @return an RGB triple in [0, 1], or the fallback
     */
    public static float[] hueOf(final String key, final float[] fallback) {
        if (key == null || key.isEmpty()) {
            return fallback;
        }
        // Java's float remainder keeps the sign, so a negative hash gives a negative value; adding
        // 1 and taking % 1 again brings it into [0, 1). A hash of -3 gives -0.854, which becomes
        // 0.146.
        final float hue = ((key.hashCode() * 0.618033988749895F) % 1.0F
                + 1.0F) % 1.0F;
        return hsv(hue, 0.65F, 1.0F);
    }

    /** Packs an RGB triple in [0, 1] as 0xRRGGBB. */
    public static int packed(final float[] rgb) {
        // Each component is clamped to 0..1 before rounding, so out-of-range values saturate
        // instead of spilling into a neighbouring byte.
        return (Math.round(Mth.m_14036_(rgb[0], 0.0F, 1.0F) * 255.0F) << 16)
                | (Math.round(Mth.m_14036_(rgb[1], 0.0F, 1.0F) * 255.0F) << 8)
                | Math.round(Mth.m_14036_(rgb[2], 0.0F, 1.0F) * 255.0F);
    }

    private static float[] hsv(final float hue, final float saturation,
                               final float value) {
        // The % 6 folds a hue of exactly 1.0 back into sector 0, the same color as hue 0.
        final int sector = (int) (hue * 6.0F) % 6;
        final float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        final float p = value * (1.0F - saturation);
        final float q = value * (1.0F - f * saturation);
        final float t = value * (1.0F - (1.0F - f) * saturation);
        return switch (sector) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
    }
}
