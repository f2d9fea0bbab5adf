// Stand-in for Minecraft's FlowingFluid: only the members this mod calls.
package net.minecraft.world.level.material;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/**
 * A fluid with a source form and a flowing form whose LEVEL (1-8) is its amount. It flows on its
 * scheduled ticks: down when it can, else sideways, losing its drop-off per block.
 */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty f_75947_ = BlockStateProperties.f_61434_;
    public static final IntegerProperty f_75948_ = BlockStateProperties.f_61423_;

    @Override
    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.m_61104_(f_75947_);
    }

    public abstract Fluid m_5615_();

    public abstract Fluid m_5613_();

    public FluidState m_75953_(int amount, boolean falling) {
        return m_5615_().m_76145_().m_61124_(f_75948_, amount).m_61124_(f_75947_, falling);
    }

    public FluidState m_76068_(boolean falling) {
        return m_5613_().m_76145_().m_61124_(f_75947_, falling);
    }

    @Override
    public boolean m_6212_(Fluid fluid) { return fluid == m_5613_() || fluid == m_5615_(); }

    /** getSlopeFindDistance: how far sideways the flow looks for a way down. */
    protected abstract int m_6719_(LevelReader level);

    /** getDropOff: how much the amount falls per block of sideways spread. */
    protected abstract int m_6713_(LevelReader level);

    /**
     * Host-level: the fluid's scheduled tick at pos. A flowing cell first takes what its
     * neighbours feed it now; when that changed it, the tick its change schedules goes on from
     * there. Otherwise the fluid flows down when it can (a falling column), else to the open sides
     * at its amount less the drop-off, while above 0: to the sides nearest a way down within the
     * slope-find distance, or to all of them when none leads to one.
     */
    public void tick(Level level, BlockPos pos, FluidState state) {
        if (!state.m_76170_()) {
            FluidState fed = fed(level, pos);
            if (fed != state) {
                level.m_7731_(pos, fed.m_76188_(), 3);
                return;
            }
        }
        BlockPos below = pos.m_7495_();
        if (canEnter(level, below, Direction.DOWN)) {
            flowInto(level, below, m_75953_(8, true));
            return;
        }
        int amount = state.m_76186_() - m_6713_(level);
        if (amount <= 0) return;
        for (Direction side : sides(level, pos)) {
            flowInto(level, pos.m_121945_(side), m_75953_(amount, false));
        }
    }

    /** What a flowing cell holds: falling under its own fluid, else its highest side less the drop-off, else nothing. */
    private FluidState fed(Level level, BlockPos pos) {
        if (m_6212_(level.m_6425_(pos.m_7494_()).m_76152_())) return m_75953_(8, true);
        int highest = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            FluidState there = level.m_6425_(pos.m_121945_(side));
            if (m_6212_(there.m_76152_())) highest = Math.max(highest, there.m_76186_());
        }
        int amount = highest - m_6713_(level);
        return amount > 0 ? m_75953_(amount, false) : Fluids.f_76191_.m_76145_();
    }

    /**
     * Whether this fluid may flow into pos, moving in direction: a dry block that fluids replace
     * (air), its own flowing form, or another fluid's block that lets it in (canBeReplacedWith).
     */
    private boolean canEnter(Level level, BlockPos pos, Direction direction) {
        BlockState block = level.m_8055_(pos);
        FluidState there = block.m_60819_();
        if (there.m_76178_()) return block.m_247087_();
        if (m_6212_(there.m_76152_())) return !there.m_76170_();
        return block.m_60734_() instanceof LiquidBlock && there.m_76152_().m_5486_(there, level, pos, this, direction);
    }

    /** Puts the state at pos unless its own fluid there holds as much already. */
    private void flowInto(Level level, BlockPos pos, FluidState state) {
        FluidState there = level.m_6425_(pos);
        if (!m_6212_(there.m_76152_()) || there.m_76186_() < state.m_76186_()) {
            level.m_7731_(pos, state.m_76188_(), 3);
        }
    }

    /** The open sides of pos; only those nearest a way down when one lies within the slope-find distance. */
    private List<Direction> sides(Level level, BlockPos pos) {
        List<Direction> open = new ArrayList<>();
        List<Direction> nearest = new ArrayList<>();
        int best = m_6719_(level);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.m_121945_(side);
            if (!canEnter(level, next, side)) continue;
            open.add(side);
            int steps = stepsToDrop(level, pos, next);
            if (steps < best) nearest.clear();
            if (steps <= best) {
                best = steps;
                nearest.add(side);
            }
        }
        return nearest.isEmpty() ? open : nearest;
    }

    /** Sideways steps from pos, through start, to a cell the fluid can flow down from; beyond the slope-find distance when none is that near. */
    private int stepsToDrop(Level level, BlockPos pos, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>(List.of(pos, start));
        List<BlockPos> ring = List.of(start);
        for (int steps = 1; steps <= m_6719_(level); steps++) {
            List<BlockPos> further = new ArrayList<>();
            for (BlockPos cell : ring) {
                if (canEnter(level, cell.m_7495_(), Direction.DOWN)) return steps;
                for (Direction side : Direction.Plane.HORIZONTAL) {
                    BlockPos next = cell.m_121945_(side);
                    if (seen.add(next) && canEnter(level, next, side)) further.add(next);
                }
            }
            ring = further;
        }
        return Integer.MAX_VALUE;
    }

    /** The LEVEL a liquid block shows for this fluid state: 0 for a source, 8 - amount when flowing, +8 when falling. */
    protected static int m_76092_(FluidState state) {
        if (state.m_76170_()) return 0;
        return 8 - Math.min(state.m_76186_(), 8) + (state.m_61143_(f_75947_) ? 8 : 0);
    }

    private boolean affectsFlow(FluidState state) { return state.m_76178_() || state.m_76152_().m_6212_(this); }

    /** Pushes toward lower neighbours of the same fluid (or empty space); falling fluid beside a wall also pushes down. */
    @Override
    public Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state) {
        double dx = 0.0;
        double dz = 0.0;
        float own = state.m_76182_();
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.m_121945_(dir);
            FluidState other = level.m_6425_(next);
            if (!affectsFlow(other)) continue;
            float height = other.m_76182_();
            float drop = 0.0F;
            if (height == 0.0F) {
                if (!level.m_8055_(next).m_280555_()) {
                    FluidState below = level.m_6425_(next.m_7495_());
                    if (affectsFlow(below) && below.m_76182_() > 0.0F) drop = own - (below.m_76182_() - 0.8888889F);
                }
            } else {
                drop = own - height;
            }
            if (drop != 0.0F) {
                Vec3i normal = dir.m_122436_();
                dx += normal.m_123341_() * drop;
                dz += normal.m_123343_() * drop;
            }
        }
        Vec3 flow = new Vec3(dx, 0.0, dz);
        if (state.m_61143_(f_75947_)) {
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos next = pos.m_121945_(dir);
                if (level.m_8055_(next).m_280555_() || level.m_8055_(next.m_7494_()).m_280555_()) {
                    flow = flow.m_82541_().m_82520_(0.0, -6.0, 0.0);
                    break;
                }
            }
        }
        return flow.m_82541_();
    }

    /** Full height under the same fluid, else amount / 9. */
    @Override
    public float m_6098_(FluidState state, BlockGetter level, BlockPos pos) {
        return state.m_76152_().m_6212_(level.m_6425_(pos.m_7494_()).m_76152_()) ? 1.0F : state.m_76182_();
    }

    @Override
    public float m_7427_(FluidState state) { return state.m_76186_() / 9.0F; }
}
