// Stand-in for Lost Cities' ChunkDriver: a cursor over the blocks of the chunk being generated.
package mcjty.lostcities.worldgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Holds the chunk's blocks (local x and z 0..15, any y); unset blocks are air. */
public class ChunkDriver {
    private final LevelAccessor region;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private int x;
    private int y;
    private int z;

    public ChunkDriver(LevelAccessor region) {
        this.region = region;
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
        BlockState state = blocks.get(key(x, y, z));
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Sets the block at the cursor. */
    public ChunkDriver block(BlockState state) {
        blocks.put(key(x, y, z), state);
        return this;
    }

    private static long key(int x, int y, int z) {
        return ((long) y << 8) | ((z & 15) << 4) | (x & 15);
    }
}
