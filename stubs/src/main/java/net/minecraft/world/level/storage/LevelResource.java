// Stand-in for Minecraft's LevelResource: only the members this mod calls.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78180_ = new LevelResource("datapacks");
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    /** getId: the path inside the world folder. */
    public String m_78187_() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
