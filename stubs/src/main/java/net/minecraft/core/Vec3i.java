// Stand-in for Minecraft's Vec3i: only the members this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;

public class Vec3i implements Comparable<Vec3i> {
    /** ZERO. */
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** offsetCodec(maxOffset): [x, y, z] with every component within +-maxOffset. */
    public static Codec<Vec3i> m_194650_(int maxOffset) {
        // Built on a list of ints, while vanilla builds on an int stream, so with NBT ops the stub
        // writes a list tag where vanilla writes an int array.
        return Codec.INT.listOf().comapFlatMap(list -> {
            if (list.size() != 3) return DataResult.<Vec3i>error(() -> "Input is not a list of 3 elements");
            Vec3i offset = new Vec3i(list.get(0), list.get(1), list.get(2));
            if (Math.abs(offset.x) > maxOffset || Math.abs(offset.y) > maxOffset || Math.abs(offset.z) > maxOffset) {
                return DataResult.<Vec3i>error(() -> "Position out of range, expected at most " + maxOffset + ": " + offset);
            }
            return DataResult.success(offset);
        }, offset -> List.of(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    /** above(). */
    public Vec3i m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** below(). */
    public Vec3i m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** north(). */
    public Vec3i m_122012_() {
        return m_7918_(0, 0, -1);
    }

    /** west(). */
    public Vec3i m_122024_() {
        return m_7918_(-1, 0, 0);
    }

    /** offset(dx, dy, dz). */
    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    /** offset(Vec3i). */
    public Vec3i m_121955_(Vec3i other) {
        return m_7918_(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    /** subtract(Vec3i). */
    public Vec3i m_121996_(Vec3i other) {
        return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_());
    }

    /** relative(Direction). */
    public Vec3i m_121945_(Direction direction) {
        return m_7918_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    /** closerThan(Vec3i, distance): strictly closer, compared on squared distance. */
    public boolean m_123314_(Vec3i other, double distance) {
        return m_123331_(other) < distance * distance;
    }

    /** distSqr(Vec3i). */
    public double m_123331_(Vec3i other) {
        double dx = x - other.m_123341_();
        double dy = y - other.m_123342_();
        double dz = z - other.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** toShortString(): "x, y, z". */
    public String m_123344_() {
        return m_123341_() + ", " + m_123342_() + ", " + m_123343_();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && m_123341_() == v.m_123341_()
                && m_123342_() == v.m_123342_() && m_123343_() == v.m_123343_();
    }

    @Override
    public int hashCode() {
        return (m_123342_() + m_123343_() * 31) * 31 + m_123341_();
    }

    @Override
    public int compareTo(Vec3i other) {
        if (m_123342_() != other.m_123342_()) return m_123342_() - other.m_123342_();
        if (m_123343_() != other.m_123343_()) return m_123343_() - other.m_123343_();
        return m_123341_() - other.m_123341_();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }
}
