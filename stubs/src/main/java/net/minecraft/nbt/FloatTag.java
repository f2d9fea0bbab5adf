// Stand-in for Minecraft's FloatTag: a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /** valueOf(value). */
    public static FloatTag m_128566_(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeFloat(data);
    }

    @Override
    public String m_7916_() {
        return data + "f";
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    /**
     * The game's FloatTag floors for int and byte, so -1.5f gives -2 there; this cast truncates
     * toward zero and gives -1.
     */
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
        return this == o || o instanceof FloatTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(data);
    }
}
