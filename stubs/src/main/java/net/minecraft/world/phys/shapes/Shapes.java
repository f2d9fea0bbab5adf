// Stand-in for Minecraft's Shapes: only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final double EPSILON = 1.0E-7;
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    /** empty(). */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block(): the full unit cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box(minX, minY, minZ, maxX, maxY, maxZ) in block units; a degenerate box is empty. */
    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        if (maxX - minX < EPSILON || maxY - minY < EPSILON || maxZ - minZ < EPSILON) return EMPTY;
        if (minX == 0 && minY == 0 && minZ == 0 && maxX == 1 && maxY == 1 && maxZ == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /**
     * blockOccudes(shape, neighbour, side): whether the neighbour's face toward us covers the
     * whole of our face on that side (both faces must lie on the shared block boundary).
     */
    public static boolean m_83117_(VoxelShape shape, VoxelShape neighbour, Direction side) {
        if (shape == BLOCK && neighbour == BLOCK) return true;
        if (neighbour.m_83281_()) return false;
        List<double[]> ours = face(shape, side);
        List<double[]> theirs = face(neighbour, side.m_122424_());
        if (ours.isEmpty() || theirs.isEmpty()) return false;
        TreeSet<Double> us = new TreeSet<>();
        TreeSet<Double> vs = new TreeSet<>();
        for (List<double[]> rects : List.of(ours, theirs)) {
            for (double[] r : rects) {
                us.add(r[0]);
                us.add(r[2]);
                vs.add(r[1]);
                vs.add(r[3]);
            }
        }
        Double[] u = us.toArray(new Double[0]);
        Double[] v = vs.toArray(new Double[0]);
        for (int i = 0; i + 1 < u.length; i++) {
            for (int j = 0; j + 1 < v.length; j++) {
                double cu = (u[i] + u[i + 1]) / 2, cv = (v[j] + v[j + 1]) / 2;
                if (covers(ours, cu, cv) && !covers(theirs, cu, cv)) return false;
            }
        }
        return true;
    }

    /** The rectangles (u0, v0, u1, v1) of the boxes lying on the block boundary at that side. */
    private static List<double[]> face(VoxelShape shape, Direction side) {
        List<double[]> rects = new ArrayList<>();
        boolean positive = side.m_122421_() == Direction.AxisDirection.POSITIVE;
        for (AABB b : shape.m_83299_()) {
            double[] r = switch (side.m_122434_()) {
                case X -> positive ? (near(b.f_82291_, 1) ? yz(b) : null) : (near(b.f_82288_, 0) ? yz(b) : null);
                case Y -> positive ? (near(b.f_82292_, 1) ? xz(b) : null) : (near(b.f_82289_, 0) ? xz(b) : null);
                case Z -> positive ? (near(b.f_82293_, 1) ? xy(b) : null) : (near(b.f_82290_, 0) ? xy(b) : null);
            };
            if (r != null) rects.add(r);
        }
        return rects;
    }

    private static double[] yz(AABB b) {
        return new double[]{b.f_82289_, b.f_82290_, b.f_82292_, b.f_82293_};
    }

    private static double[] xz(AABB b) {
        return new double[]{b.f_82288_, b.f_82290_, b.f_82291_, b.f_82293_};
    }

    private static double[] xy(AABB b) {
        return new double[]{b.f_82288_, b.f_82289_, b.f_82291_, b.f_82292_};
    }

    private static boolean near(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }

    private static boolean covers(List<double[]> rects, double u, double v) {
        for (double[] r : rects) {
            if (u > r[0] && u < r[2] && v > r[1] && v < r[3]) return true;
        }
        return false;
    }
}
