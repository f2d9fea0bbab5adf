// Stand-in for Minecraft's ListTag: only the members this mod calls. All elements share one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    /** getElementType(). */
    public int m_7264_() {
        return type;
    }

    /** getCompound(index): an empty compound when out of range or not a compound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound
                ? compound : new CompoundTag();
    }

    /** getInt(index): 0 when out of range or not an int. */
    public int m_128763_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntTag value ? value.m_7047_() : 0;
    }

    /** getString(index): the element's text, "" when out of range. */
    public String m_128778_(int index) {
        return index >= 0 && index < list.size() ? list.get(index).m_7916_() : "";
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    private UnsupportedOperationException mismatch(Tag tag) {
        return new UnsupportedOperationException(
                String.format("Trying to add tag of type %d to list of %d", tag.m_7060_(), type));
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag previous = list.get(index);
        // With a single element, set here first resets the type, so the one element may be
        // replaced by any type; the game's ListTag keeps the list type and throws.
        if (list.size() == 1) type = TAG_END;
        if (!accepts(tag)) {
            type = previous.m_7060_();
            throw mismatch(tag);
        }
        list.set(index, tag);
        return previous;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) throw mismatch(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) copy.add(tag.m_6426_());
        return new ListTag(copy, type);
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeByte(list.isEmpty() ? TAG_END : type);
        output.writeInt(list.size());
        for (Tag tag : list) tag.m_6434_(output);
    }

    @Override
    public String m_7916_() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) out.append(i > 0 ? "," : "").append(list.get(i));
        return out.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ListTag other && other.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
