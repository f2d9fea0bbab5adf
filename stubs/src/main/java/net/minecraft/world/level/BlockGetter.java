// Stand-in for Minecraft's BlockGetter: only the members this mod calls.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** clip: marches the ray block by block and returns the first block or fluid face it meets. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        return m_151361_(from, to, context, (ctx, pos) -> {
            BlockHitResult blockHit = ctx.m_45694_(m_8055_(pos), this, pos).m_83220_(from, to, pos);
            BlockHitResult fluidHit = ctx.m_45698_(m_6425_(pos), this, pos).m_83220_(from, to, pos);
            if (blockHit == null) {
                return fluidHit;
            }
            if (fluidHit == null) {
                return blockHit;
            }
            return from.m_82557_(blockHit.m_82450_()) <= from.m_82557_(fluidHit.m_82450_()) ? blockHit : fluidHit;
        }, ctx -> BlockHitResult.m_82426_(to, nearest(from.m_82546_(to)), BlockPos.m_274446_(to)));
    }

    /** traverseBlocks: visits every block the segment passes through until the visitor returns a value. */
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor, Function<C, T> onMiss) {
        if (from.equals(to)) {
            return onMiss.apply(context);
        }
        double toX = to.f_82479_ + (from.f_82479_ - to.f_82479_) * -1.0E-7;
        double toY = to.f_82480_ + (from.f_82480_ - to.f_82480_) * -1.0E-7;
        double toZ = to.f_82481_ + (from.f_82481_ - to.f_82481_) * -1.0E-7;
        double fromX = from.f_82479_ + (to.f_82479_ - from.f_82479_) * -1.0E-7;
        double fromY = from.f_82480_ + (to.f_82480_ - from.f_82480_) * -1.0E-7;
        double fromZ = from.f_82481_ + (to.f_82481_ - from.f_82481_) * -1.0E-7;
        int x = (int) Math.floor(fromX);
        int y = (int) Math.floor(fromY);
        int z = (int) Math.floor(fromZ);
        T result = visitor.apply(context, new BlockPos(x, y, z));
        if (result != null) {
            return result;
        }
        double dx = toX - fromX;
        double dy = toY - fromY;
        double dz = toZ - fromZ;
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double nextX = deltaX * (stepX > 0 ? 1.0 - (fromX - Math.floor(fromX)) : fromX - Math.floor(fromX));
        double nextY = deltaY * (stepY > 0 ? 1.0 - (fromY - Math.floor(fromY)) : fromY - Math.floor(fromY));
        double nextZ = deltaZ * (stepZ > 0 ? 1.0 - (fromZ - Math.floor(fromZ)) : fromZ - Math.floor(fromZ));
        while (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0) {
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
            result = visitor.apply(context, new BlockPos(x, y, z));
            if (result != null) {
                return result;
            }
        }
        return onMiss.apply(context);
    }

    /**
     * Ties between axes go to x first, then y, in this stub, and a zero vector gives EAST (as when
     * from equals to). Minecraft's Direction.getNearest instead keeps the first best match in the
     * order DOWN, UP, NORTH, SOUTH, WEST, EAST and gives NORTH for zero. For example, (1, 1, 0)
     * gives EAST here but UP there.
     */
    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_);
        double ay = Math.abs(v.f_82480_);
        double az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) {
            return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
