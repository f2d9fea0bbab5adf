// Stand-in for Minecraft's EndTag: the terminator of compounds and the element type of empty lists.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag f_128534_ = new EndTag();

    private EndTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_END;
    }

    @Override
    public EndTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) {
    }

    @Override
    public String m_7916_() {
        return "END";
    }
}
