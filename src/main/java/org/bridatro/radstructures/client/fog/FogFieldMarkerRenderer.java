/*
 * Renders editor outlines for fog field blocks: a small cube with diagonals marks the block, and
 * wireframes trace the field's volume once at its exact size and once expanded by its feather. All
 * geometry is built from straight segments. Rings and boxes are broken into calls to line, and
 * each call emits two vertices that carry the unit direction as their normal.
 */
package org.bridatro.radstructures.client.fog;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.bridatro.radstructures.block.FogFieldBlock;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldSettings;

/**
 * Draws fog field markers and their volume outlines for creative or spectator players holding a
 * marker item: a cyan marker for subtractions, an orange marker otherwise, and shells tinted with
 * the field's colour.
 */
public final class FogFieldMarkerRenderer implements BlockEntityRenderer<FogFieldBlockEntity> {
    /**
     * Segments per circle; higher values look rounder but emit more vertices per ring.
     */
    private static final int RING_SEGMENTS = 48;
    /**
     * Vertical lines joining the cylinder's two rings, spaced evenly, 45 degrees apart at 8.
     */
    private static final int CYLINDER_POSTS = 8;
    /**
     * Alpha for the exact field bounds; the feather shell uses the fainter FEATHER_ALPHA.
     */
    private static final float CORE_ALPHA = 0.85F;
    private static final float FEATHER_ALPHA = 0.3F;
    /**
     * Half the marker cube's edge, so the cube is 0.76 blocks wide around the block centre.
     */
    private static final float MARKER_HALF = 0.38F;
    /**
     * Dark field colours are scaled up so their brightest channel reaches at least this value,
     * keeping the outlines visible.
     */
    private static final float MIN_LINE_BRIGHTNESS = 0.4F;

    public FogFieldMarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(FogFieldBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (!markersVisible()) {
            return;
        }

        FogFieldSettings settings = blockEntity.settings();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        // Moving to the block centre lets every shape below be built symmetrically around the
        // origin; the pop at the end must stay paired with this push.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        PoseStack.Pose pose = poseStack.m_85850_();

        float[] marker = blockEntity.operation() == FogField.Operation.SUBTRACT
                ? new float[] {0.45F, 0.90F, 1.00F}
                : new float[] {1.00F, 0.72F, 0.32F};
        drawMarker(pose, consumer, marker);

        float[] line = lineColor(settings);
        drawVolume(pose, consumer, settings, 0.0F, line, CORE_ALPHA);
        // A feather at or below 0.01 would draw a shell almost on top of the core outline, so only
        // larger feathers get the second, fainter shell.
        if (settings.feather() > 0.01F) {
            drawVolume(pose, consumer, settings, settings.feather(), line, FEATHER_ALPHA);
        }
        poseStack.m_85849_();
    }

    @Override
    public boolean m_142756_(FogFieldBlockEntity blockEntity, Vec3 cameraPos) {
        return markersVisible() && BlockEntityRenderer.super.m_142756_(blockEntity, cameraPos);
    }

    @Override
    public int m_142163_() {
        return 256;
    }

    private static boolean markersVisible() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Returns false without a local player; otherwise one of the two player mode checks must
        // pass and the marker test must match one of the two held items.
        if (player == null || !(player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return FogFieldBlock.isMarker(player.m_21205_()) || FogFieldBlock.isMarker(player.m_21206_());
    }

    private static void drawMarker(PoseStack.Pose pose, VertexConsumer consumer, float[] color) {
        box(pose, consumer, MARKER_HALF, MARKER_HALF, MARKER_HALF, 1.0F, 0.0F, color, 1.0F);
        float half = MARKER_HALF;
        // Four diagonals, each joining opposite corners through the centre, drawn fainter than the
        // cube edges.
        line(pose, consumer, -half, -half, -half, half, half, half, color, 0.60F);
        line(pose, consumer, -half, -half, half, half, half, -half, color, 0.60F);
        line(pose, consumer, -half, half, -half, half, -half, half, color, 0.60F);
        line(pose, consumer, half, -half, -half, -half, half, half, color, 0.60F);
    }

    private static void drawVolume(PoseStack.Pose pose, VertexConsumer consumer, FogFieldSettings settings,
                                   float expansion, float[] color, float alpha) {
        switch (settings.shape()) {
            case SPHERE -> {
                float radius = settings.sizeA() + expansion;
                // Three rings about the centre: the first lies in the X-Z plane, the second in X-Y
                // and the third in Y-Z, so three great circles outline the sphere.
                ring(pose, consumer, radius, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, color, alpha);
                ring(pose, consumer, radius, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, color, alpha);
                ring(pose, consumer, radius, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, color, alpha);
            }
            case HORIZONTAL_CYLINDER -> {
                float radius = settings.sizeA() + expansion;
                // sizeB is a half thickness: the rings sit at plus and minus it, so a sizeB of 2
                // gives a 4-block-tall outline.
                float halfThickness = settings.sizeB() + expansion;
                ring(pose, consumer, radius, halfThickness, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, color, alpha);
                ring(pose, consumer, radius, -halfThickness, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, color, alpha);
                for (int i = 0; i < CYLINDER_POSTS; i++) {
                    float angle = (float) (Math.PI * 2.0 * i / CYLINDER_POSTS);
                    float x = Mth.m_14089_(angle) * radius;
                    float z = Mth.m_14031_(angle) * radius;
                    line(pose, consumer, x, -halfThickness, z, x, halfThickness, z, color, alpha);
                }
            }
            case VERTICAL_BOX -> {
                // Rotation is given in degrees and turned into the cosine and sine pair that box
                // uses to rotate about Y; the sizes are half extents, each grown by the expansion.
                float radians = settings.rotationDegrees() * (float) (Math.PI / 180.0);
                box(pose, consumer, settings.sizeA() + expansion, settings.sizeB() + expansion,
                        settings.sizeC() + expansion, Mth.m_14089_(radians), Mth.m_14031_(radians), color, alpha);
            }
            // Any other shape draws no volume, only the marker.
            default -> {
            }
        }
    }

    /** A circle in the plane spanned by {@code (ux,uy,uz)} and {@code (vx,vy,vz)}, offset along local Y. */
    private static void ring(PoseStack.Pose pose, VertexConsumer consumer, float radius, float offsetY,
                             float ux, float uy, float uz, float vx, float vy, float vz,
                             float[] color, float alpha) {
        float previousX = 0.0F;
        float previousY = 0.0F;
        float previousZ = 0.0F;
        // Running to RING_SEGMENTS inclusive puts the last point at a full turn, which closes the
        // circle; the first point only seeds the previous position.
        for (int i = 0; i <= RING_SEGMENTS; i++) {
            float angle = (float) (Math.PI * 2.0 * i / RING_SEGMENTS);
            float cos = Mth.m_14089_(angle) * radius;
            float sin = Mth.m_14031_(angle) * radius;
            float x = ux * cos + vx * sin;
            float y = uy * cos + vy * sin + offsetY;
            float z = uz * cos + vz * sin;
            if (i > 0) {
                line(pose, consumer, previousX, previousY, previousZ, x, y, z, color, alpha);
            }
            previousX = x;
            previousY = y;
            previousZ = z;
        }
    }

    private static void box(PoseStack.Pose pose, VertexConsumer consumer, float extentX, float extentY,
                            float extentZ, float cos, float sin, float[] color, float alpha) {
        float[][] corners = new float[8][];
        for (int corner = 0; corner < 8; corner++) {
            // The corner index bits choose the sign on each axis: bit 4 for X, bit 2 for Y and bit
            // 1 for Z; corner 5 (binary 101), for example, is (+X, -Y, +Z).
            float localX = ((corner & 4) == 0 ? -1.0F : 1.0F) * extentX;
            float localY = ((corner & 2) == 0 ? -1.0F : 1.0F) * extentY;
            float localZ = ((corner & 1) == 0 ? -1.0F : 1.0F) * extentZ;
            // Rotates the corner about the Y axis by the given cosine and sine; cos 1 and sin 0
            // leave it unchanged.
            corners[corner] = new float[] {
                    cos * localX - sin * localZ, localY, sin * localX + cos * localZ
            };
        }
        for (int corner = 0; corner < 8; corner++) {
            // Each corner links to the corners reached by setting one of its clear bits, so every
            // edge is drawn once, from its lower index: corner 0 links to 1, 2 and 4, corner 7 to
            // none, for 12 edges in total.
            for (int bit = 1; bit <= 4; bit <<= 1) {
                if ((corner & bit) != 0) {
                    continue;
                }
                float[] from = corners[corner];
                float[] to = corners[corner | bit];
                line(pose, consumer, from[0], from[1], from[2], to[0], to[1], to[2], color, alpha);
            }
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer consumer, float x1, float y1, float z1,
                             float x2, float y2, float z2, float[] color, float alpha) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // Near-zero segments are skipped because normalising them would divide by almost nothing.
        if (length < 1.0e-5F) {
            return;
        }
        dx /= length;
        dy /= length;
        dz /= length;
        // Both vertices carry the same unit direction in the normal slot.
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        consumer.m_252986_(matrix, x1, y1, z1).m_85950_(color[0], color[1], color[2], alpha)
                .m_252939_(normal, dx, dy, dz).m_5752_();
        consumer.m_252986_(matrix, x2, y2, z2).m_85950_(color[0], color[1], color[2], alpha)
                .m_252939_(normal, dx, dy, dz).m_5752_();
    }

    private static float[] lineColor(FogFieldSettings settings) {
        float brightest = Math.max(settings.red(), Math.max(settings.green(), settings.blue()));
        if (brightest >= MIN_LINE_BRIGHTNESS) {
            return new float[] {settings.red(), settings.green(), settings.blue()};
        }

        // All channels are scaled together to keep the hue: (0.1, 0.05, 0) gives a lift of 4 and
        // becomes (0.4, 0.2, 0). The 0.02 floor caps the lift at 20, so pure black stays black and
        // a brightest channel of 0.01 only reaches 0.2.
        float lift = MIN_LINE_BRIGHTNESS / Math.max(brightest, 0.02F);
        return new float[] {
                Math.min(1.0F, settings.red() * lift),
                Math.min(1.0F, settings.green() * lift),
                Math.min(1.0F, settings.blue() * lift)
        };
    }
}
