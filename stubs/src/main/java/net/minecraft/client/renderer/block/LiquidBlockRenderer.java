// Stand-in for Minecraft's LiquidBlockRenderer: the face-visibility test only.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

public class LiquidBlockRenderer {
    /**
     * shouldRenderFace: a fluid face is drawn unless the neighbour holds the same fluid or the
     * fluid's own block covers that side.
     */
    public static boolean m_203166_(BlockAndTintGetter level, BlockPos pos, FluidState fluid, BlockState block,
                                    Direction side, FluidState neighbourFluid) {
        return !occludedBySelf(level, pos, block, side)
                && !neighbourFluid.m_76152_().m_6212_(fluid.m_76152_());
    }

    private static boolean occludedBySelf(BlockAndTintGetter level, BlockPos pos, BlockState block, Direction side) {
        if (!block.m_60815_()) {
            return false;
        }
        return Shapes.m_83117_(Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 1.0, 1.0),
                block.m_60768_(level, pos), side.m_122424_());
    }
}
