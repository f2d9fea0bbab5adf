// Stand-in for Minecraft's ShortTag: a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /** valueOf(value). */
    public static ShortTag m_129258_(short data) {
        // Always a new tag here, while the game's valueOf hands out shared cached tags for small
        // values, so identity checks can differ.
        return new ShortTag(data);
    }

    @Override
    public byte m_7060_() {
        return 2;
    }

    @Override
    public ShortTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeShort(data);
    }

    @Override
    public String m_7916_() {
        return data + "s";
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
        return this == o || o instanceof ShortTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(data);
    }
}
