// Stand-in for Minecraft's NumericTag: the numeric accessors CompoundTag's getters rely on.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong(). */
    public abstract long m_7046_();

    /** getAsInt(). */
    public abstract int m_7047_();

    /** getAsByte(). */
    public abstract byte m_7063_();

    /** getAsFloat(). */
    public abstract float m_7057_();

    @Override
    public String toString() {
        return m_7916_();
    }
}
