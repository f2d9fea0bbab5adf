// Stand-in for Minecraft's ChunkGenerator: only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** A generator without terrain of its own: subclasses that shape terrain override the base height. */
public class ChunkGenerator {
    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    /** getBiomeSource */
    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /** getMinY */
    public int m_142062_() {
        return -64;
    }

    /** getGenDepth */
    public int m_6331_() {
        return 384;
    }

    /** getBaseHeight: the surface height this generator would produce at a column. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return Math.max(level.m_141937_(), m_142062_());
    }

    /** Host-level: fills a new chunk's terrain; a generator without terrain of its own leaves it empty. */
    public void fill(ChunkAccess chunk) {
    }

    /** The structure state of a level's chunk map: named as this mod's ChunkGeneratorMixin names it. */
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        return new ChunkGeneratorStructureState(randomState, biomeSource, seed);
    }
}
