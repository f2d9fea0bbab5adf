// Stand-in for Lost Cities' ChunkDriver: a cursor over the blocks of the chunk being generated.
package mcjty.lostcities.worldgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Local x and z 0..15, any y. On a chunk of the region it reads and sets the region's blocks there;
 * without a chunk it holds the blocks itself, unset blocks being air.
 */
public class ChunkDriver {
    private final LevelAccessor region;
    private final ChunkPos chunk;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private int x;
    private int y;
    private int z;

    public ChunkDriver(LevelAccessor region) {
        this(region, null);
    }

    /** A driver on the chunk of the region being generated. */
    public ChunkDriver(LevelAccessor region, ChunkPos chunk) {
        this.region = region;
        this.chunk = chunk;
    }

    /** The world region the chunk belongs to; may be null. */
    public LevelAccessor getRegion() {
        return region;
    }

    public ChunkDriver current(int x, int y, int z) {
        this.x = x & 15;
        this.y = y;
        this.z = z & 15;
        return this;
    }

    public int getY() {
        return y;
    }

    public ChunkDriver decY() {
        y--;
        return this;
    }

    public BlockState getBlock() {
        return getBlock(x, y, z);
    }

    public BlockState getBlock(int x, int y, int z) {
        if (chunk != null) {
            return region.m_8055_(pos(x, y, z));
        }
        BlockState state = blocks.get(key(x, y, z));
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Sets the block at the cursor. */
    public ChunkDriver block(BlockState state) {
        if (chunk != null) {
            region.m_7731_(pos(x, y, z), state, 18); // 2: sent to clients; 16: no shape updates, as generation does
        } else {
            blocks.put(key(x, y, z), state);
        }
        return this;
    }

    private BlockPos pos(int x, int y, int z) {
        return new BlockPos((chunk.f_45578_ << 4) + (x & 15), y, (chunk.f_45579_ << 4) + (z & 15));
    }

    private static long key(int x, int y, int z) {
        return ((long) y << 8) | ((z & 15) << 4) | (x & 15);
    }
}
