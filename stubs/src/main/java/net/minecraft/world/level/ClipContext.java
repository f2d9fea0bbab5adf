// Stand-in for Minecraft's ClipContext: only the members this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }

    /**
     * getBlockShape: the collision shape (COLLIDER) or the outline (OUTLINE, VISUAL) as the ray's
     * entity sees it. Liquids are no block to a ray; the fluid mode decides about them.
     */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock) {
            return Shapes.m_83040_();
        }
        return block == Block.COLLIDER ? state.m_60742_(level, pos, collisionContext) : state.m_60651_(level, pos, collisionContext);
    }

    /** getFluidShape: the fluid's surface height as a box, when this context stops at fluids. */
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        if (state.m_76178_() || !fluid.canPick(state)) {
            return Shapes.m_83040_();
        }
        return Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, state.m_76155_(level, pos), 1.0);
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY;

        public boolean canPick(FluidState state) {
            return this == ANY || this == SOURCE_ONLY && state.m_76170_();
        }
    }
}
