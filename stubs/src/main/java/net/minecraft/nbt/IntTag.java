// Stand-in for Minecraft's IntTag: an int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf(value). */
    public static IntTag m_128679_(int data) {
        // Always a new tag here, while the game's valueOf hands out shared cached tags for small
        // values, so identity checks can differ.
        return new IntTag(data);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data);
    }

    @Override
    public String m_7916_() {
        return data + "";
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
        return this == o || o instanceof IntTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(data);
    }
}
