// Stand-in for Minecraft's Abilities: only the members this mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** instabuild */
    public boolean f_35937_;
}
