// Stand-in for Minecraft's LevelChunk: only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of the in-memory level: block states per section and block entities per position. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    /** getLevel */
    public Level m_62953_() {
        return level;
    }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Replaces the state: the old block's onRemove runs, a block entity that no longer belongs is
     * removed, the new block's onPlace runs and an entity block gets (or updates) its block entity.
     */
    @Nullable
    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            return null;
        }
        pos = pos.m_7949_();
        LevelChunkSection section = sections[m_151564_(y)];
        int x = pos.m_123341_() & 15;
        int z = pos.m_123343_() & 15;
        BlockState old = section.m_62986_(x, y & 15, z, state);
        if (old == state) {
            return null;
        }
        Block block = state.m_60734_();
        boolean sameBlock = old.m_60713_(block);
        if (!level.m_5776_()) {
            old.m_60734_().m_6810_(old, level, pos, state, moving);
        }
        if (!sameBlock || !(block instanceof EntityBlock)) {
            m_8114_(pos);
        }
        if (!section.m_62982_(x, y & 15, z).m_60713_(block)) {
            return null;
        }
        if (!level.m_5776_()) {
            block.m_6807_(state, level, pos, old, moving);
        }
        if (block instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    m_142169_(created);
                }
            } else {
                existing.m_155250_(state);
                level.updateBlockEntityTicker(existing);
            }
        }
        return old;
    }

    /** addAndRegisterBlockEntity: the block entity joins this chunk, gets its level, loads and starts ticking. */
    public void m_142169_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.m_7651_();
        }
        blockEntity.m_142339_(level);
        blockEntity.onLoad();
        level.updateBlockEntityTicker(blockEntity);
    }

    /** removeBlockEntity */
    public void m_8114_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
            level.updateBlockEntityTicker(removed);
        }
    }
}
