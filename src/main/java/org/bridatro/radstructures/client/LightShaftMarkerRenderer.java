/*
 * Renders a light shaft's marker only while the LIGHTS layer shows this position. It draws a
 * wireframe at the block centre and, when the LINKS layer is enabled, a two-tone line to each ramp
 * link. It then draws a label whose subtitle gives the intensity, plus the ramp depth when the
 * ramp is active.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.block.Ramp;

/**
 * Draws a light shaft's wireframe marker, its ramp links and its label.
 */
public final class LightShaftMarkerRenderer implements BlockEntityRenderer<LightShaftBlockEntity> {
    /**
     * Used for both the wireframe and the label, which packs it into a single colour value.
     */
    private static final float[] MARKER_COLOR = {1.0F, 0.86F, 0.35F};

    // Colours of the near and far part of each ramp link.
    private static final float[] LINK_FROM = {0.45F, 0.45F, 0.5F};
    private static final float[] LINK_TO = {0.55F, 1.0F, 0.65F};

    // Fraction of each link drawn in the near colour, and that part's alpha.
    private static final float LINK_SPLIT = 0.75F;
    private static final float LINK_ALPHA = 0.50F;

    public LightShaftMarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(LightShaftBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // Returns before requesting any buffer when hidden; the override below applies the same
        // visibility check.
        if (!MarkerVisibility.visible(MarkerVisibility.Layer.LIGHTS, blockEntity.m_58899_())) return;

        LightShaftSettings settings = blockEntity.settings();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());

        poseStack.m_85836_();
        // Moving to the block centre makes link offsets, which are drawn from the origin, start at
        // the centre rather than the corner.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        PoseStack.Pose pose = poseStack.m_85850_();
        MarkerOutline.marker(pose, consumer, MARKER_COLOR);

        // With LINKS disabled, an empty list skips the loop while the marker still draws.
        for (BlockPos link : MarkerVisibility.enabled(MarkerVisibility.Layer.LINKS)
                ? settings.ramp().links() : List.<BlockPos>of()) {
            // With LINK_SPLIT 0.75, a link at (4,0,0) draws (0,0,0)-(3,0,0) in LINK_FROM at alpha
            // 0.5, then (3,0,0)-(4,0,0) in LINK_TO, fully opaque.
            float x = link.m_123341_();
            float y = link.m_123342_();
            float z = link.m_123343_();
            // Near part dim and half transparent, far part bright and opaque.
            MarkerOutline.line(pose, consumer,
                    0, 0, 0, x * LINK_SPLIT, y * LINK_SPLIT, z * LINK_SPLIT,
                    LINK_FROM, LINK_ALPHA);
            MarkerOutline.line(pose, consumer,
                    x * LINK_SPLIT, y * LINK_SPLIT, z * LINK_SPLIT, x, y, z,
                    LINK_TO, 1F);
        }
        // Restores the pose before the label, which places itself from the camera position and the
        // block-centre anchor.
        poseStack.m_85849_();

        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 anchor = Vec3.m_82512_(blockEntity.m_58899_());
        MarkerLabel.draw(poseStack, buffers, camera, anchor, "Light Shaft", subtitle(settings),
                MarkerLabel.packed(MARKER_COLOR));
    }

    private static String subtitle(LightShaftSettings settings) {
        // Locale.ROOT keeps a dot as the decimal mark; an intensity of 1.5 gives "intensity 1.50".
        String brightness = String.format(Locale.ROOT, "intensity %.2f", settings.litIntensity());
        Ramp ramp = settings.ramp();
        if (!ramp.active()) return brightness;
        // An active ramp of depth 7 with that intensity reads "depth 7/15 · intensity 1.50".
        return "depth " + ramp.depth() + "/15 \u00b7 " + brightness;
    }

    @Override
    public boolean m_142756_(LightShaftBlockEntity blockEntity, Vec3 cameraPos) {
        return MarkerVisibility.visible(MarkerVisibility.Layer.LIGHTS, blockEntity.m_58899_())
                && BlockEntityRenderer.super.m_142756_(blockEntity, cameraPos);
    }

    /**
     * Draws the marker up to 256 blocks away.
     */
    @Override
    public int m_142163_() {
        return 256;
    }
}
