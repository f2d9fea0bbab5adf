// Stand-in for Minecraft's ByteTag: a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /** valueOf(value). */
    public static ByteTag m_128266_(byte data) {
        // Allocates a new tag each call; vanilla returns a cached instance per byte value, so only
        // identity checks differ.
        return new ByteTag(data);
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeByte(data);
    }

    @Override
    public String m_7916_() {
        return data + "b";
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        return (int) data;
    }

    @Override
    public byte m_7063_() {
        return (byte) data;
    }

    @Override
    public float m_7057_() {
        return (float) data;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ByteTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(data);
    }
}
