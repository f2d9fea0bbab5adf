// Stand-in for Minecraft's BlockPathTypes: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

/** Path-finding node kinds with their cost for mobs (negative = never walked into). */
public enum BlockPathTypes {
    LAVA(-1.0F),
    DANGER_OTHER(8.0F),
    DAMAGE_OTHER(-1.0F);

    private final float malus;

    BlockPathTypes(float malus) {
        this.malus = malus;
    }

    public float m_77124_() { return malus; }
}
