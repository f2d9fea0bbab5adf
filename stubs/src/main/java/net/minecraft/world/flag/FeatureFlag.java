// Stand-in for Minecraft's FeatureFlag: only the members this mod calls.
package net.minecraft.world.flag;

public record FeatureFlag(String name) {
}
