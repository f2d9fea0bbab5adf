// Stand-in for Minecraft's StructurePlaceSettings: how a structure template is placed (only the settings this mod sets).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    private boolean ignoreEntities;
    private boolean keepLiquids = true;

    /** setIgnoreEntities(ignore). */
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    /** setKeepLiquids(keep): whether placed waterloggable blocks take up the water source already there. */
    public StructurePlaceSettings m_163782_(boolean keepLiquids) {
        this.keepLiquids = keepLiquids;
        return this;
    }

    public boolean shouldKeepLiquids() {
        return keepLiquids;
    }
}
