/*
 * Renders an ambience marker block entity as line geometry. Once MarkerVisibility confirms that
 * the marker's layer and position are shown, it draws the marker outline and a shape outline sized
 * from width, height and depth, both around the block centre, and then a label at that centre. The
 * colour depends on whether the marker emits particles or sound, and the label reuses it in packed
 * form.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;

/**
 * Draws an ambience marker's outline, its effect volume and a label with its
 * name and effect, when its visibility layer is shown.
 */
public final class AmbienceMarkerRenderer implements BlockEntityRenderer<AmbienceMarkerEntity> {
    /**
     * Line colours as three float components, one for sound markers and one for particle markers.
     */
    private static final float[] SOUND = {0.35F, 0.75F, 1.0F};
    private static final float[] PARTICLES = {0.8F, 0.55F, 1.0F};

    public AmbienceMarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(AmbienceMarkerEntity marker, float partials, PoseStack pose,
                                 MultiBufferSource buffer, int light, int overlay) {
        if (!MarkerVisibility.visible(MarkerVisibility.layer(marker), marker.m_58899_())) {
            return;
        }
        float[] colour = marker.particles ? PARTICLES : SOUND;
        pose.m_85836_();
        // Moves the origin to the block centre, so the outlines are drawn around it rather than
        // around the block corner.
        pose.m_85837_(0.5, 0.5, 0.5);
        PoseStack.Pose entry = pose.m_85850_();
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());
        MarkerOutline.marker(entry, lines, colour);
        switch (marker.shape()) {
            case BOX -> MarkerOutline.boxAt(entry, lines, marker.width(), marker.height(),
                    marker.depth(), 0.0F, colour, 0.8F);
            case CYLINDER -> MarkerOutline.cylinder(entry, lines, marker.width(), marker.height(), colour, 0.8F);
            case SPHERE -> MarkerOutline.sphere(entry, lines, marker.width(), colour, 0.8F);
            // Any other shape gets only the marker outline.
            default -> {
            }
        }
        // The pose is popped before the label is drawn, because the label is placed from the
        // camera position and the block centre in world coordinates.
        pose.m_85849_();
        MarkerLabel.draw(pose, buffer, Minecraft.m_91087_().f_91063_.m_109153_().m_90583_(),
                Vec3.m_82512_(marker.m_58899_()), marker.tunableName(), marker.effect().toString(),
                MarkerLabel.packed(colour));
    }

    @Override
    public int m_142163_() {
        return 128;
    }
}
