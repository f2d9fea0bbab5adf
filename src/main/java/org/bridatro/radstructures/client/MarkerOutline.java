/*
 * Emits wireframe shapes into a VertexConsumer as two-vertex segments, and every shape ends up
 * calling line, which drops near-zero segments and writes both endpoints with the pose's matrices.
 * ring builds its segments from an angle loop, while box and aabb build theirs from the eight
 * corners of a cube indexed by three bits. marker, cylinder, sphere and boxAt combine those shapes
 * with fixed axes or angles. Coordinates are local to the supplied pose. lifted produces the kind
 * of three-element rgb array that every shape reads.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Wireframe shapes for marker rendering, emitted as line segments.
 */
public final class MarkerOutline {

    /** Segments in each ring. */
    public static final int RING_SEGMENTS = 48;

    /** Vertical seams down a cylinder's sides: one every 45 degrees. */
    public static final float MARKER_HALF = 0.38F;

    /** Vertical seams down a cylinder's sides: one every 45 degrees. */
    public static final int CYLINDER_POSTS = 8;

    /**
     * Wireframe brightness floor. Only brightness is raised; hue is preserved.
     */
    private static final float MIN_LINE_BRIGHTNESS = 0.4F;

    private MarkerOutline() {}

    /** Marker cube with its four body diagonals. */
    public static void marker(PoseStack.Pose pose, VertexConsumer consumer, float[] rgb) {
        // Passing cos 1 and sin 0 leaves the cube unrotated. The four diagonals that follow each
        // join a corner to the opposite corner through the centre, drawn at 0.6 alpha so they read
        // fainter than the edges.
        box(pose, consumer, MARKER_HALF, MARKER_HALF, MARKER_HALF, 1F, 0F, rgb, 1F);
        float h = MARKER_HALF;
        line(pose, consumer, -h, -h, -h, h, h, h, rgb, 0.6F);
        line(pose, consumer, -h, -h, h, h, h, -h, rgb, 0.6F);
        line(pose, consumer, -h, h, -h, h, -h, h, rgb, 0.6F);
        line(pose, consumer, h, -h, -h, -h, h, h, rgb, 0.6F);
    }

    /** Top and bottom rings plus a sparse set of vertical seams. */
    public static void cylinder(PoseStack.Pose pose, VertexConsumer consumer,
                                float radius, float halfHeight, float[] rgb, float alpha) {
        // With u along X and v along Z, both rings lie flat, one at +halfHeight and one at
        // -halfHeight.
        ring(pose, consumer, radius, halfHeight, 1, 0, 0, 0, 0, 1, rgb, alpha);
        ring(pose, consumer, radius, -halfHeight, 1, 0, 0, 0, 0, 1, rgb, alpha);
        for (int i = 0; i < CYLINDER_POSTS; i++) {
            // With 8 posts, the posts sit at i * 2π/8, so i = 2 gives π/2 and places that post a
            // quarter turn from the first.
            float angle = (float) (i * 2 * Math.PI / CYLINDER_POSTS);
            float x = Mth.m_14089_(angle) * radius;
            float z = Mth.m_14031_(angle) * radius;
            line(pose, consumer, x, -halfHeight, z, x, halfHeight, z, rgb, alpha);
        }
    }

    public static void sphere(PoseStack.Pose pose, VertexConsumer consumer,
                              float radius, float[] rgb, float alpha) {
        // The three calls pair the axes as X with Z, X with Y, and Y with Z, giving three mutually
        // perpendicular great circles centred on the origin.
        ring(pose, consumer, radius, 0, 1, 0, 0, 0, 0, 1, rgb, alpha);
        ring(pose, consumer, radius, 0, 1, 0, 0, 0, 1, 0, rgb, alpha);
        ring(pose, consumer, radius, 0, 0, 1, 0, 0, 0, 1, rgb, alpha);
    }

    /** One parametric ring in the plane spanned by the supplied unit vectors. */
    public static void ring(PoseStack.Pose pose, VertexConsumer consumer,
                            float radius, float offsetY,
                            float ux, float uy, float uz,
                            float vx, float vy, float vz,
                            float[] rgb, float alpha) {
        // These placeholders are overwritten on the first pass and never drawn, because no segment
        // is emitted while i is 0.
        float previousX = 0F;
        float previousY = 0F;
        float previousZ = 0F;
        // The loop runs to RING_SEGMENTS inclusive, which gives 49 points and 48 segments. The
        // last point repeats the starting angle at 2π, so the ring closes on itself.
        for (int i = 0; i <= RING_SEGMENTS; i++) {
            float angle = (float) (i * 2 * Math.PI / RING_SEGMENTS);
            float cos = Mth.m_14089_(angle) * radius;
            float sin = Mth.m_14031_(angle) * radius;
            // The point is cos·u + sin·v. For example, i = 12 gives angle π/2 out of the 48 steps.
            float x = ux * cos + vx * sin;
            float y = uy * cos + vy * sin + offsetY;
            float z = uz * cos + vz * sin;
            if (i > 0) {
                line(pose, consumer, previousX, previousY, previousZ, x, y, z, rgb, alpha);
            }
            previousX = x;
            previousY = y;
            previousZ = z;
        }
    }

    /** A box turned around the vertical axis by the given angle in degrees. */
    public static void boxAt(PoseStack.Pose pose, VertexConsumer consumer,
                             float hx, float hy, float hz, float degrees,
                             float[] rgb, float alpha) {
        // This converts degrees to radians, so 90 becomes about 1.5708, before box receives the
        // cos and sin values derived from it.
        float angle = degrees * 0.017453292F;
        box(pose, consumer, hx, hy, hz, Mth.m_14089_(angle), Mth.m_14031_(angle), rgb, alpha);
    }

    /** Eight corners, twelve edges; cos/sin give the rotation around Y. */
    public static void box(PoseStack.Pose pose, VertexConsumer consumer,
                           float hx, float hy, float hz, float cos, float sin,
                           float[] rgb, float alpha) {
        float[][] corners = new float[8][];
        for (int index = 0; index < 8; index++) {
            // Bit 4 of the index selects the sign of X, bit 2 the sign of Y and bit 1 the sign of
            // Z. Index 5 (binary 101) is therefore (+hx, -hy, +hz).
            float localX = ((index & 4) == 0 ? -1 : 1) * hx;
            float localY = ((index & 2) == 0 ? -1 : 1) * hy;
            float localZ = ((index & 1) == 0 ? -1 : 1) * hz;
            // The corner is turned about Y as x' = cos·x − sin·z and z' = sin·x + cos·z, while Y
            // stays unchanged.
            corners[index] = new float[] {
                    cos * localX - sin * localZ, localY, sin * localX + cos * localZ
            };
        }
        for (int index = 0; index < 8; index++) {
            // An edge runs from each corner to the corner that differs in exactly one bit. It is
            // drawn only from the end where that bit is clear, so each of the 12 edges is emitted
            // once out of the 24 corner-bit pairs. For example, corner 5 connects only through bit
            // 2, to corner 7.
            for (int bit = 1; bit <= 4; bit <<= 1) {
                if ((index & bit) != 0) {
                    continue;
                }
                float[] from = corners[index];
                float[] to = corners[index | bit];
                line(pose, consumer, from[0], from[1], from[2], to[0], to[1], to[2], rgb, alpha);
            }
        }
    }

    /** The twelve edges of an axis-aligned box. */
    public static void aabb(PoseStack.Pose pose, VertexConsumer consumer,
                            float minX, float minY, float minZ,
                            float maxX, float maxY, float maxZ,
                            float[] rgb, float alpha) {
        for (int index = 0; index < 8; index++) {
            // This uses the same bit-to-axis indexing as box, but takes min and max values
            // directly instead of storing rotated corners.
            float x = (index & 4) == 0 ? minX : maxX;
            float y = (index & 2) == 0 ? minY : maxY;
            float z = (index & 1) == 0 ? minZ : maxZ;
            for (int bit = 1; bit <= 4; bit <<= 1) {
                if ((index & bit) != 0) {
                    continue;
                }
                int other = index | bit;
                line(pose, consumer, x, y, z,
                        (other & 4) == 0 ? minX : maxX,
                        (other & 2) == 0 ? minY : maxY,
                        (other & 1) == 0 ? minZ : maxZ,
                        rgb, alpha);
            }
        }
    }

    /** One line segment, with its direction as the normal; zero-length segments are skipped. */
    public static void line(PoseStack.Pose pose, VertexConsumer consumer,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float[] rgb, float alpha) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // The threshold keeps the divisions below away from a zero or near-zero length, which
        // could otherwise come from coincident endpoints such as a box with a zero half-extent.
        if (length < 1.0E-5F) {
            return;
        }
        dx /= length;
        dy /= length;
        dz /= length;
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Both vertices carry the same colour, alpha and normalised direction, so the consumer
        // receives one pair per segment.
        consumer.m_252986_(matrix, x1, y1, z1).m_85950_(rgb[0], rgb[1], rgb[2], alpha)
                .m_252939_(normal, dx, dy, dz).m_5752_();
        consumer.m_252986_(matrix, x2, y2, z2).m_85950_(rgb[0], rgb[1], rgb[2], alpha)
                .m_252939_(normal, dx, dy, dz).m_5752_();
    }

    /**
     * Brightness-floored wireframe colour: hue preserved, brightest channel lifted
     * to {@link #MIN_LINE_BRIGHTNESS}; pure black becomes grey.
     */
    public static float[] lifted(float r, float g, float b) {
        // For example, (0.1, 0.2, 0) has a max of 0.2, which is below 0.4. Each channel is scaled
        // by 0.4 / 0.2 = 2, giving (0.2, 0.4, 0). A new array is returned on every path, so
        // callers may keep or modify it.
        float max = Math.max(r, Math.max(g, b));
        if (max >= MIN_LINE_BRIGHTNESS) {
            return new float[] {r, g, b};
        }
        if (max == 0f) {
            return new float[] {MIN_LINE_BRIGHTNESS, MIN_LINE_BRIGHTNESS, MIN_LINE_BRIGHTNESS};
        }
        return new float[] {r / max * MIN_LINE_BRIGHTNESS, g / max * MIN_LINE_BRIGHTNESS,
                b / max * MIN_LINE_BRIGHTNESS};
    }
}
