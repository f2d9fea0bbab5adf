// Stand-in for Minecraft's AABB: only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    private static final double EPSILON = 1.0E-7;

    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The unit box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** minmax(other): the smallest box holding both. */
    public AABB m_82367_(AABB other) {
        return new AABB(Math.min(f_82288_, other.f_82288_), Math.min(f_82289_, other.f_82289_),
                Math.min(f_82290_, other.f_82290_), Math.max(f_82291_, other.f_82291_),
                Math.max(f_82292_, other.f_82292_), Math.max(f_82293_, other.f_82293_));
    }

    /** contains(Vec3): min inclusive, max exclusive. */
    public boolean m_82390_(Vec3 point) {
        return m_82393_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    /** contains(x, y, z). */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** getCenter(). */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) * 0.5, (f_82289_ + f_82292_) * 0.5, (f_82290_ + f_82293_) * 0.5);
    }

    /** inflate(amount) on every side. */
    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount,
                f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    /** deflate(amount) on every side. */
    public AABB m_82406_(double amount) {
        return m_82400_(-amount);
    }

    /** move(x, y, z). */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /**
     * clip(boxes, from, to, pos): the nearest entry point of the segment into any of the boxes
     * (given relative to pos), or null when the segment misses them all.
     */
    public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = {1.0};
        Direction face = null;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        for (AABB local : boxes) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            face = clip(box, from, best, face, dx, dy, dz);
        }
        if (face == null) return null;
        double t = best[0];
        return new BlockHitResult(from.m_82520_(t * dx, t * dy, t * dz), face, pos, false);
    }

    private static Direction clip(AABB b, Vec3 from, double[] best, Direction face, double dx, double dy, double dz) {
        double x = from.f_82479_, y = from.f_82480_, z = from.f_82481_;
        if (dx > EPSILON) {
            face = plane(best, face, dx, dy, dz, b.f_82288_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.WEST, x, y, z);
        } else if (dx < -EPSILON) {
            face = plane(best, face, dx, dy, dz, b.f_82291_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.EAST, x, y, z);
        }
        if (dy > EPSILON) {
            face = plane(best, face, dy, dz, dx, b.f_82289_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.DOWN, y, z, x);
        } else if (dy < -EPSILON) {
            face = plane(best, face, dy, dz, dx, b.f_82292_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.UP, y, z, x);
        }
        if (dz > EPSILON) {
            face = plane(best, face, dz, dx, dy, b.f_82290_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.NORTH, z, x, y);
        } else if (dz < -EPSILON) {
            face = plane(best, face, dz, dx, dy, b.f_82293_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.SOUTH, z, x, y);
        }
        return face;
    }

    private static Direction plane(double[] best, Direction face, double da, double db, double dc, double at,
                                   double minB, double maxB, double minC, double maxC, Direction side,
                                   double a, double b, double c) {
        double t = (at - a) / da;
        double hitB = b + t * db;
        double hitC = c + t * dc;
        if (0.0 < t && t < best[0] && minB - EPSILON < hitB && hitB < maxB + EPSILON
                && minC - EPSILON < hitC && hitC < maxC + EPSILON) {
            best[0] = t;
            return side;
        }
        return face;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AABB b && Double.compare(b.f_82288_, f_82288_) == 0
                && Double.compare(b.f_82289_, f_82289_) == 0 && Double.compare(b.f_82290_, f_82290_) == 0
                && Double.compare(b.f_82291_, f_82291_) == 0 && Double.compare(b.f_82292_, f_82292_) == 0
                && Double.compare(b.f_82293_, f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(f_82288_);
        h = 31 * h + Double.hashCode(f_82289_);
        h = 31 * h + Double.hashCode(f_82290_);
        h = 31 * h + Double.hashCode(f_82291_);
        h = 31 * h + Double.hashCode(f_82292_);
        return 31 * h + Double.hashCode(f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> ["
                + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
