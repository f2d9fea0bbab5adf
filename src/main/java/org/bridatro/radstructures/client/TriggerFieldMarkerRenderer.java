/*
 * Draws a trigger field's marker, detection volume and label, only while the TRIGGERS layer is
 * visible at its position. The marker outline and the volume share one buffer from
 * RenderType.m_110504_(), drawn around the block centre. The label follows with the field's
 * display name and a subtitle. The colour comes from hueOf on the field's name with UNNAMED as
 * fallback, and OCCUPIED replaces it while the block state's POWERED is true. m_142756_ repeats
 * the visibility check before the interface default.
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
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.TriggerFieldBlock;
import org.bridatro.radstructures.block.TriggerFieldBlockEntity;
import org.bridatro.radstructures.block.TriggerFieldSettings;

/**
 * Renders a trigger field's detection volume as an outline with the field's
 * name on it. The outline turns white while the field is occupied.
 */
public final class TriggerFieldMarkerRenderer implements BlockEntityRenderer<TriggerFieldBlockEntity> {
    /**
     * Applied to the volume outline only; the marker outline gets no alpha argument.
     */
    private static final float VOLUME_ALPHA = 0.85F;

    /** Fallback hue for unnamed fields. */
    private static final float[] UNNAMED = {1.0F, 0.35F, 0.78F};

    /** Outline colour of an occupied field, used instead of its hue. */
    private static final float[] OCCUPIED = {1.0F, 1.0F, 1.0F};

    public TriggerFieldMarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(TriggerFieldBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (!MarkerVisibility.visible(MarkerVisibility.Layer.TRIGGERS, blockEntity.m_58899_())) {
            return;
        }
        TriggerFieldSettings settings = blockEntity.settings();
        // Occupancy is read from the block state's POWERED property, not from the settings.
        boolean occupied = blockEntity.m_58900_().m_61143_(TriggerFieldBlock.POWERED);
        float[] color = MarkerLabel.hueOf(settings.name(), UNNAMED);
        float[] outline = occupied ? OCCUPIED : color;

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());
        // The pose is moved to the block centre so volume sizes are measured from it. It is popped
        // before the label, which gets camera and centre positions instead.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        PoseStack.Pose pose = poseStack.m_85850_();
        MarkerOutline.marker(pose, consumer, outline);
        drawVolume(pose, consumer, settings, outline);
        poseStack.m_85849_();

        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 center = Vec3.m_82512_(blockEntity.m_58899_());
        MarkerLabel.draw(poseStack, buffers, camera, center, settings.displayName(),
                subtitle(settings, occupied), MarkerLabel.packed(outline));
    }

    private static void drawVolume(PoseStack.Pose pose, VertexConsumer consumer,
                                   TriggerFieldSettings settings, float[] color) {
        switch (settings.shape()) {
            case SPHERE -> MarkerOutline.sphere(pose, consumer, settings.sizeA(), color, VOLUME_ALPHA);
            case VERTICAL_BOX -> MarkerOutline.boxAt(pose, consumer,
                    settings.sizeA(), settings.sizeB(), settings.sizeC(), settings.rotationDegrees(),
                    color, VOLUME_ALPHA);
            case HORIZONTAL_CYLINDER ->
                MarkerOutline.cylinder(pose, consumer, settings.sizeA(), settings.sizeB(), color, VOLUME_ALPHA);
            case BLOCK_REGION -> {
                TriggerFieldSettings.Region region = settings.region();
                // Each bound is widened by half a block because the origin is the block centre. A
                // region with minX 0 and maxX 2 spans −0.5 to 2.5, three blocks wide.
                MarkerOutline.aabb(pose, consumer,
                        region.minX() - 0.5F, region.minY() - 0.5F, region.minZ() - 0.5F,
                        region.maxX() + 0.5F, region.maxY() + 0.5F, region.maxZ() + 0.5F,
                        color, VOLUME_ALPHA);
            }
        }
    }

    /** Short description of the field's shape, timing and occupancy. */
    private static String subtitle(TriggerFieldSettings settings, boolean occupied) {
        String shape = switch (settings.shape()) {
            // %.0f rounds the radius, so a sizeA of 4.6 shows as "sphere r5".
            case SPHERE -> String.format(Locale.ROOT, "sphere r%.0f", settings.sizeA());
            case VERTICAL_BOX -> "box";
            case HORIZONTAL_CYLINDER -> String.format(Locale.ROOT, "cylinder r%.0f", settings.sizeA());
            case BLOCK_REGION -> settings.region().blockCount() + " blocks";
        };
        // A sphere of radius 5 with a 20-tick dwell, while occupied, reads "sphere r5 · dwell 20t
        // · occupied".
        String timing = settings.firesOnLeaving() ? "on leave" : "dwell " + settings.dwellTicks() + "t";
        return shape + " \u00b7 " + timing + (occupied ? " \u00b7 occupied" : "");
    }

    @Override
    public boolean m_142756_(TriggerFieldBlockEntity blockEntity, Vec3 cameraPos) {
        // Hidden trigger layers are filtered here as well as in the render method, so the default
        // check is skipped for them.
        return MarkerVisibility.visible(MarkerVisibility.Layer.TRIGGERS, blockEntity.m_58899_())
                && BlockEntityRenderer.super.m_142756_(blockEntity, cameraPos);
    }

    public int m_142163_() {
        return 256;
    }
}
