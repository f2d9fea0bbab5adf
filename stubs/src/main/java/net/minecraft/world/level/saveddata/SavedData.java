// Stand-in for Minecraft's SavedData: only the members this mod calls.
package net.minecraft.world.level.saveddata;

import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.slf4j.LoggerFactory;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data's fields into the tag. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        m_77760_(true);
    }

    /** setDirty(boolean) */
    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty */
    public boolean m_77764_() {
        return dirty;
    }

    /** save to a file: the fields go under "data", next to the data version. */
    public void m_77757_(Path file) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            NbtIo.write(root, file);
            dirty = false;
        } catch (Exception e) {
            LoggerFactory.getLogger(SavedData.class).error("Could not save data {}", this, e);
        }
    }
}
