// Stand-in for Minecraft's FlatLevelSource: a superflat generator of fixed layers over one biome.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelSource extends ChunkGenerator {
    /** The layers from the bottom of the world up; null is an empty layer. */
    private final List<BlockState> layers;

    public FlatLevelSource(Holder<Biome> biome, List<BlockState> layers) {
        super(new FixedBiomeSource(biome));
        this.layers = Collections.unmodifiableList(new ArrayList<>(layers));
    }

    /** getBaseHeight: one above the highest layer that counts for the heightmap type. */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            BlockState state = layers.get(i);
            if (state != null && type.m_64299_().test(state)) {
                return level.m_141937_() + i + 1;
            }
        }
        return level.m_141937_();
    }

    /** Host-level: lays the layers into a new chunk, bottom layer at the world's minimum height. */
    @Override
    public void fill(ChunkAccess chunk) {
        for (int i = 0; i < layers.size(); i++) {
            BlockState state = layers.get(i);
            if (state == null) {
                continue;
            }
            int y = chunk.m_141937_() + i;
            LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(y));
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    section.m_62986_(x, y & 15, z, state);
                }
            }
        }
    }

    /** Overridden as in the game, so this mod's ChunkGeneratorMixin hooks it here too. */
    @Override
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        return super.createState(structureSets, randomState, seed);
    }
}
