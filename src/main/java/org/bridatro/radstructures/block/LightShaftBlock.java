/*
 * Defines the invisible light shaft marker block, whose one state property FACING defaults to
 * DOWN, is set from the clicked face on placement and is carried through rotation and mirroring.
 * Each placed block gets a LightShaftBlockEntity, and the block's shape switches on
 * MarkerTools.isBuilderAiming, so it differs with the viewing context rather than with the state.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.bridatro.radstructures.item.MarkerTools;

/**
 * Invisible light shaft marker. FACING is the clicked face, so a shaft placed on a ceiling points
 * down; the block entity turns it into the beam's default pitch and yaw. The client registers the
 * shaft when its block entity loads, so no ticker is needed.
 */
public final class LightShaftBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public LightShaftBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // DOWN is the default, matching a shaft hung from a ceiling.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.DOWN));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A click on a ceiling's underside gives DOWN and a click on a floor's top gives UP, so
        // the shaft points away from the face it was placed on.
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Nothing is drawn for the block itself in any state; the shaft is shown only through its
        // block entity.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both results are fixed library shapes, and which one is returned depends only on the
        // context passed in, never on the state or position.
        return MarkerTools.isBuilderAiming(context) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // The same constant 1.0F for every state and position.
        return 1.0F;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // True for every state and position.
        return true;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // One LightShaftBlockEntity per placed block; it reads FACING to seed the beam's default
        // direction.
        return new LightShaftBlockEntity(pos, state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotating a placed structure turns FACING with it, so the beam's default direction
        // follows the rotation.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring reflects FACING the same way.
        return state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only property; the constructor and placement both set it, so it must be
        // part of the state definition.
        builder.m_61104_(FACING);
    }
}
