// Stand-in for Minecraft's FlowingFluid: only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/** A fluid with a source form and a flowing form whose LEVEL (1-8) is its amount. */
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
