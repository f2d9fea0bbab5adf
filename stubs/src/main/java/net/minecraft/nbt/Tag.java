// Stand-in for Minecraft's Tag: only the members this mod calls (plus the binary payload writer NbtIo needs).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    /** getId(): the tag type id. */
    byte m_7060_();

    /** copy(): a deep copy. */
    Tag m_6426_();

    /** write(output): the binary payload, without type id or name. */
    void m_6434_(DataOutput output) throws IOException;

    /** getAsString(): the SNBT text of the tag. */
    String m_7916_();
}
