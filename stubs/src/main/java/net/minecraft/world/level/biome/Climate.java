// Stand-in for Minecraft's Climate: only the sampler biome sources are queried with.
package net.minecraft.world.level.biome;

public class Climate {
    /** The climate sampler of a world; here it carries the world seed biome sources may use. */
    public record Sampler(long seed) {
    }
}
