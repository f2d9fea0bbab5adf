// Stand-in for Minecraft's ChunkAccess: only the members this mod calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = heightAccessor;
        // The sections start empty and hold block states only, unlike the game's chunk sections,
        // which also hold biome data.
        this.sections = new LevelChunkSection[heightAccessor.m_151559_()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return chunkPos;
    }

    /** getSections */
    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    /** getSection */
    public LevelChunkSection m_183278_(int index) {
        return sections[index];
    }

    /** setBlockState: returns the previous state, or null when nothing changed. */
    @Nullable
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moving);

    @Override
    public int m_141928_() {
        return levelHeightAccessor.m_141928_();
    }

    @Override
    public int m_141937_() {
        return levelHeightAccessor.m_141937_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            return Blocks.f_50016_.m_49966_();
        }
        return sections[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }
}
