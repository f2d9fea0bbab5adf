/*
 * Defines a block that fills one 8×8×8 corner of its cell, chosen by the inherited FACING and an
 * added HALF property. The shapes for all eight combinations are built once into a table indexed
 * by the facing's horizontal index and the half's ordinal. Placement picks the corner from the
 * clicked face or the hit point, and rotation and mirroring remap only FACING, leaving HALF as it
 * is.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An eighth of a cube, sitting in the corner picked by its facing and half. */
public class NubBlock extends VerticalHalfSlabBlock {
  /**
   * Selects the upper or lower corner; the four horizontal corners come from FACING.
   */
  public static final EnumProperty<Half> HALF = BlockStateProperties.f_61402_;

  /**
   * Four horizontal facings by two halves.
   */
  private static final VoxelShape[][] SHAPES = new VoxelShape[4][2];

  static {
    for (Direction corner : Direction.Plane.HORIZONTAL) {
      // NORTH takes the corner at x 0, z 0; EAST takes x 8, z 0; SOUTH takes x 8, z 8; WEST takes
      // x 0, z 8.
      int x = (corner == Direction.EAST || corner == Direction.SOUTH) ? 8 : 0;
      int z = (corner == Direction.SOUTH || corner == Direction.WEST) ? 8 : 0;

      for (Half half : Half.values()) {
        int y = half == Half.TOP ? 8 : 0;
        // Indexed by the facing's horizontal index, the same key that m_5940_ reads back.
        SHAPES[corner.m_122416_()][half.ordinal()] = Block.m_49796_(x, y, z, x + 8, y + 8, z + 8);
      }
    }
  }

  public NubBlock(BlockBehaviour.Properties properties) {
    super(properties);
    // New states default to the bottom half.
    this.m_49959_(this.m_49966_().m_61124_(HALF, Half.BOTTOM));
  }

  @Override
  public BlockState m_5573_(BlockPlaceContext ctx) {
    BlockPos pos = ctx.m_8083_();
    Vec3 hit = ctx.m_43720_();
    Direction face = ctx.m_43719_();

    // When the clicked face lies on this axis, the face decides the side: a WEST face puts the nub
    // on the east side. Otherwise the hit point's fraction in the cell decides, so a hit at x +
    // 0.7 gives east.
    boolean east = face.m_122434_() == Direction.Axis.X ? face == Direction.WEST : hit.f_82479_ - pos.m_123341_() >= 0.5D;
    boolean south = face.m_122434_() == Direction.Axis.Z ? face == Direction.NORTH : hit.f_82481_ - pos.m_123343_() >= 0.5D;
    // The vertical test is a strict comparison, so a hit exactly at the middle gives the bottom
    // half.
    boolean top = face.m_122434_() == Direction.Axis.Y ? face == Direction.DOWN : hit.f_82480_ - pos.m_123342_() > 0.5D;

    // For example, south and east give SOUTH, and neither gives NORTH, matching the table above.
    Direction corner = south ? (east ? Direction.SOUTH : Direction.WEST) : (east ? Direction.EAST : Direction.NORTH);

    // FACING set by super is overwritten with the computed corner.
    return super.m_5573_(ctx).m_61124_(FACING, corner).m_61124_(HALF, top ? Half.TOP : Half.BOTTOM);
  }

  @Override
  public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    return SHAPES[state.m_61143_(FACING).m_122416_()][state.m_61143_(HALF).ordinal()];
  }

  @Override
  public BlockState m_6843_(BlockState state, Rotation rotation) {
    return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
  }

  @Override
  public BlockState m_6943_(BlockState state, Mirror mirror) {
    // FACING is reflected and then passed through m_122427_ before it is stored; HALF is left
    // unchanged.
    return mirror == Mirror.NONE ? state : state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)).m_122427_());
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    super.m_7926_(builder);
    // Adds HALF to the properties the parent declares.
    builder.m_61104_(HALF);
  }
}
