// Stand-in for Minecraft's ChunkGeneratorStructureState: only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final BiomeSource biomeSource;
    private final long levelSeed;

    /**
     * Public here, while Minecraft's constructor is private and reached only through static
     * factories that also take the structure sets.
     */
    public ChunkGeneratorStructureState(RandomState randomState, BiomeSource biomeSource, long levelSeed) {
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.levelSeed = levelSeed;
    }

    /** getLevelSeed */
    public long m_254887_() {
        return levelSeed;
    }

    /** randomState */
    public RandomState m_255046_() {
        return randomState;
    }
}
