// Stand-in for Minecraft's LevelReader: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    /** getChunk */
    ChunkAccess m_6325_(int chunkX, int chunkZ);

    /** hasChunk */
    boolean m_7232_(int chunkX, int chunkZ);

    /** isClientSide */
    boolean m_5776_();

    /** getHeight: the y just above the highest block that counts for the heightmap type. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** registryAccess */
    RegistryAccess m_9598_();

    /** dimensionType */
    DimensionType m_6042_();

    /** getWorldBorder */
    WorldBorder m_6857_();

    /** getMaxLocalRawBrightness */
    int m_46803_(BlockPos pos);

    /** hasChunkAt */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** hasChunksAt: every chunk of the box between the two corners is present. */
    default boolean m_46832_(BlockPos from, BlockPos to) {
        if (to.m_123342_() < m_141937_() || from.m_123342_() >= m_151558_()) {
            return false;
        }
        for (int cx = from.m_123341_() >> 4; cx <= to.m_123341_() >> 4; cx++) {
            for (int cz = from.m_123343_() >> 4; cz <= to.m_123343_() >> 4; cz++) {
                if (!m_7232_(cx, cz)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }
}
