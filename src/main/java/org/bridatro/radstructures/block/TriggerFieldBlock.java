package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * An invisible sensor block backed by a {@link TriggerFieldBlockEntity trigger field}.
 *
 * <p>It emits a full redstone signal while at least one player is inside the field and
 * exposes the player count (capped at 15) to comparators. Its outline only shows while a
 * builder is aiming at it with the marker tools.</p>
 */
public final class TriggerFieldBlock extends BaseEntityBlock {
    /** Whether at least one player is currently standing inside the field. */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public TriggerFieldBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A newly placed field starts unpowered.
        m_49959_(m_49965_().m_61090_().m_61124_(POWERED, Boolean.FALSE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWERED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A full cube only while a builder aims with the marker tools; an empty shape for everyone
        // else.
        return MarkerTools.isBuilderAiming(context) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    // --- Redstone output ----------------------------------------------------------------------

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Either full strength or nothing, the same on every side.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direct signal mirrors the weak one, so POWERED drives both.
        return m_6378_(state, level, pos, direction);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Capped at 15, the highest comparator level: 20 players inside read as 15.
        return level.m_7702_(pos) instanceof TriggerFieldBlockEntity trigger
                ? Math.min(15, trigger.occupants())
                : 0;
    }

    /**
     * When the field is replaced by a different block, neighbours are told explicitly so
     * adjacent redstone does not keep reading the old output.
     */
    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block notifies neighbours, and only after super has run; a
        // POWERED flip keeps the same block and is announced by the level update that set it.
        if (!oldState.m_60713_(newState.m_60734_())) {
            super.m_6810_(oldState, level, pos, newState, movedByPiston);
            level.m_46717_(pos, this);
        } else {
            super.m_6810_(oldState, level, pos, newState, movedByPiston);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TriggerFieldBlockEntity(pos, state);
    }
}
