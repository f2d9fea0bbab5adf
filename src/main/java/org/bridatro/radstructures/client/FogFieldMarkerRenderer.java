/*
 * Draws an in-world marker for each fog field block: a coloured marker at the block, wireframe
 * outlines of the field's volume and of its feathered edge, optional ramp link lines, and a
 * floating text label. The FOG visibility layer decides both whether the draw runs and whether the
 * block is rendered at all, while the LINKS layer only controls the link lines. Outlines and the
 * label share one colour, lifted from the field's settings. Outlines are drawn while the pose is
 * shifted to the block centre, and the label is drawn after that shift is undone.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.block.FogFieldSettings;
import org.bridatro.radstructures.block.Ramp;
import org.bridatro.radstructures.fog.FogField;

public final class FogFieldMarkerRenderer implements BlockEntityRenderer<FogFieldBlockEntity> {

    /**
     * Alpha of the volume's own outline, and of the fainter outline around its feathered edge.
     */
    private static final float CORE_ALPHA = 0.85f;
    /**
     * Used for the second, expanded outline that is drawn only when the field has a feather.
     */
    private static final float FEATHER_ALPHA = 0.30f;

    /**
     * Fraction along a ramp link where its colour changes.
     */
    private static final float LINK_SPLIT = 0.75f;
    /**
     * Applies only to the first segment of each link; the segment after the split is drawn at full
     * alpha.
     */
    private static final float LINK_ALPHA = 0.5f;

    /**
     * Link colours before and after the split.
     */
    private static final float[] LINK_FROM = {0.45f, 0.45f, 0.50f};
    /**
     * Colour of the last quarter of each link, from the split point to the linked block.
     */
    private static final float[] LINK_TO = {0.55f, 1.0f, 0.65f};

    /**
     * The provider context is not used.
     */
    public FogFieldMarkerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(FogFieldBlockEntity field, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // A hidden FOG layer returns before anything is pushed or drawn, so no pose cleanup is
        // needed.
        if (!MarkerVisibility.visible(MarkerVisibility.Layer.FOG, field.m_58899_())) {
            return;
        }
        FogFieldSettings settings = field.settings();
        // One line-type consumer is shared by the marker, volume and link calls below.
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        // The half-block offset on each axis puts the outline origin at the block centre, so
        // volumes and link offsets are measured from there.
        pose.m_85837_(0.5, 0.5, 0.5);
        PoseStack.Pose last = pose.m_85850_();

        // Only SUBTRACT counts as a purifier; every other operation gets the emitter colour and
        // wording.
        boolean purifier = field.operation() == FogField.Operation.SUBTRACT;

        // The marker at the block itself: cool blue for a purifier, warm amber for an emitter.
        MarkerOutline.marker(last, lines, purifier ? new float[]{0.45f, 0.90f, 1.0f}
                : new float[]{1.0f, 0.72f, 0.32f});

        // The volume the field fills, plus its feathered edge when there is one.
        float[] fog = MarkerOutline.lifted(settings.red(), settings.green(), settings.blue());
        // Zero expansion draws the volume at exactly its configured sizes.
        drawVolume(last, lines, settings, 0.0f, fog, CORE_ALPHA);
        // A feather of 0.01 or less is treated as none. For example, a sphere of size 6 with
        // feather 2 gets a second outline of size 8.
        if (settings.feather() > 0.01f) {
            drawVolume(last, lines, settings, settings.feather(), fog, FEATHER_ALPHA);
        }

        // Ramp links to neighbouring blocks.
        if (MarkerVisibility.enabled(MarkerVisibility.Layer.LINKS)) {
            drawLinks(last, lines, settings.ramp());
        }
        // Undone before the label, so the label is placed with the untransformed pose at the
        // block's centre position.
        pose.m_85849_();

        // Grouped fields are titled by their group name and mention the operation in the detail
        // line instead.
        String title = settings.grouped()
                ? settings.group()
                : (purifier ? "Fog Purifier" : "Fog Emitter");
        String detail = settings.grouped()
                ? (purifier ? "purifier" : "emitter") + " · density " + density(settings)
                : "density " + density(settings);
        // An active ramp replaces the whole detail line, including the operation word. It shows
        // the ramped density, formatted with Locale.ROOT so the decimal separator is always a
        // point.
        if (settings.ramp().active()) {
            detail = "depth " + settings.ramp().depth() + "/15 · density "
                    + String.format(Locale.ROOT, "%.3f",
                    settings.ramp().apply(settings.density()));
        }
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        MarkerLabel.draw(pose, buffer, camera,
                Vec3.m_82512_(field.m_58899_()),
                title, detail, MarkerLabel.packed(fog));
    }

    private static void drawVolume(PoseStack.Pose pose, VertexConsumer buffer, FogFieldSettings settings,
                                   float expansion, float[] color, float alpha) {
        // The expansion is added to every size the shape uses. Only the box also takes a rotation,
        // and the cylinder uses two sizes.
        switch (settings.shape()) {
            case SPHERE -> MarkerOutline.sphere(pose, buffer, settings.sizeA() + expansion, color, alpha);
            case VERTICAL_BOX -> MarkerOutline.boxAt(pose, buffer,
                    settings.sizeA() + expansion, settings.sizeB() + expansion, settings.sizeC() + expansion,
                    settings.rotationDegrees(), color, alpha);
            case HORIZONTAL_CYLINDER -> MarkerOutline.cylinder(pose, buffer,
                    settings.sizeA() + expansion, settings.sizeB() + expansion, color, alpha);
        }
    }

    /**
     * Each link is a line from this block to its offset, drawn in two colours split at
     * {@link #LINK_SPLIT}.
     */
    private static void drawLinks(PoseStack.Pose pose, VertexConsumer buffer, Ramp ramp) {
        // Offsets are relative, because the pose is already at the block centre. An offset of (4,
        // 0, -2) splits at (3, 0, -1.5).
        for (BlockPos offset : ramp.links()) {
            float tx = offset.m_123341_();
            float ty = offset.m_123342_();
            float tz = offset.m_123343_();

            float sx = tx * LINK_SPLIT;
            float sy = ty * LINK_SPLIT;
            float sz = tz * LINK_SPLIT;
            MarkerOutline.line(pose, buffer, 0, 0, 0, sx, sy, sz, LINK_FROM, LINK_ALPHA);
            MarkerOutline.line(pose, buffer, sx, sy, sz, tx, ty, tz, LINK_TO, 1.0f);
        }
    }

    /**
     * Three decimals in Locale.ROOT, for example 0.250.
     */
    private static String density(FogFieldSettings settings) {
        return String.format(Locale.ROOT, "%.3f", settings.density());
    }

    @Override
    public boolean m_142756_(FogFieldBlockEntity block, Vec3 cameraPos) {
        // Both the FOG layer and the interface's default check must pass.
        return MarkerVisibility.visible(MarkerVisibility.Layer.FOG, block.m_58899_())
                && BlockEntityRenderer.super.m_142756_(block, cameraPos);
    }

    @Override
    public int m_142163_() {
        return 256;
    }
}
