// Stand-in for Minecraft's LongArrayTag: a long[] NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The game's LongArrayTag is also a list of LongTag elements; this stub is no List and only
 * exposes the raw array.
 */
public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    /** getAsLongArray(). */
    public long[] m_128851_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) output.writeLong(value);
    }

    @Override
    public String m_7916_() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) out.append(i > 0 ? "," : "").append(data[i]).append('L');
        return out.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof LongArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
