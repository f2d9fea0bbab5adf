// Stand-in for Minecraft's FogType: only the members this mod calls.
package net.minecraft.world.level.material;

/** What the camera is inside, for fog. */
public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    NONE
}
