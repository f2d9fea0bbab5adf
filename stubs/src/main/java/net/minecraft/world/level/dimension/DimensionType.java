// Stand-in for Minecraft's DimensionType: only the members this mod calls.
package net.minecraft.world.level.dimension;

/** The fixed properties of a kind of dimension: sky light, build height range, ambient light. */
public record DimensionType(boolean hasSkyLight, int minY, int height, float ambientLight) {
}
