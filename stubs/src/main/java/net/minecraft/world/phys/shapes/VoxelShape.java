// Stand-in for Minecraft's VoxelShape: only the members this mod calls. Kept as a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty(). */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs(): the boxes making up the shape. */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /** bounds(): the box around the whole shape. */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB bounds = boxes.get(0);
        for (AABB box : boxes) bounds = bounds.m_82367_(box);
        return bounds;
    }

    /**
     * clip(from, to, pos): where the segment enters the shape placed at pos, or null if it misses.
     * A segment starting inside the shape hits at once, facing against its direction.
     */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) return null;
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 1.0E-7) return null;
        Vec3 probe = from.m_82549_(delta.m_82490_(0.001));
        double lx = probe.f_82479_ - pos.m_123341_();
        double ly = probe.f_82480_ - pos.m_123342_();
        double lz = probe.f_82481_ - pos.m_123343_();
        for (AABB box : boxes) {
            if (box.m_82393_(lx, ly, lz)) {
                return new BlockHitResult(probe, nearest(delta).m_122424_(), pos, true);
            }
        }
        return AABB.m_82342_(boxes, from, to, pos);
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
