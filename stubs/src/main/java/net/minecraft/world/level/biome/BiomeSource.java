// Stand-in for Minecraft's BiomeSource: gives the biome at quart (4-block) coordinates.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** getNoiseBiome(quartX, quartY, quartZ, sampler). */
    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
