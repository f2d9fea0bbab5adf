/*
 * Waterloggable pipe whose six side flags are set from neighbouring ConcretePipeBlocks, both on
 * placement and whenever a neighbour changes. connect switches on each side that touches another
 * pipe. When fewer than two sides do, it adds sides so the pipe still runs straight through.
 * Rotation and mirroring remap only the four horizontal sides.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A waterloggable pipe block that connects to neighbouring pipes on any side. */
public class ConcretePipeBlock extends PipeBlock implements SimpleWaterloggedBlock {
	private static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	private static final Direction[] SIDES = Direction.values();

	public ConcretePipeBlock(BlockBehaviour.Properties properties) {
		super(0.1875F, properties);
		// Default state is a vertical pipe.
		BlockState state = f_49792_.m_61090_().m_61124_(WATERLOGGED, false);
		for (Direction side : SIDES) {
			state = state.m_61124_(f_55154_.get(side), side.m_122434_() == Direction.Axis.Y);
		}
		m_49959_(state);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		BlockPos pos = context.m_8083_();
		// The pipe is placed waterlogged when the target position already holds water, and the
		// context's direction serves as connect's fallback.
		BlockState state = m_49966_().m_61124_(WATERLOGGED, context.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_);
		return connect(state, context.m_43725_(), pos, context.m_43719_());
	}

	private BlockState connect(BlockState state, BlockGetter level, BlockPos pos, Direction fallback) {
		int count = 0;
		// last ends as the final connected side in Direction.values() order, or stays the fallback
		// when nothing connects.
		Direction last = fallback;
		for (Direction side : SIDES) {
			boolean connected = level.m_8055_(pos.m_121945_(side)).m_60734_() instanceof ConcretePipeBlock;
			state = state.m_61124_(f_55154_.get(side), connected);
			if (connected) {
				count++;
				last = side;
			}
		}
		// A pipe with fewer than two neighbours is kept straight through.
		if (count == 0) state = state.m_61124_(f_55154_.get(last), true);
		if (count <= 1) state = state.m_61124_(f_55154_.get(last.m_122424_()), true);
		return state;
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// A waterlogged pipe queues water at its own position, using water's delay, on every
		// neighbour change.
		if (state.m_61143_(WATERLOGGED)) level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
		// Nothing needs recomputing when the changed side neither gains a pipe nor had a
		// connection.
		if (!(neighbor.m_60734_() instanceof ConcretePipeBlock) && !state.m_61143_(f_55154_.get(direction))) return state;
		// Otherwise every side is recomputed with the changed direction as fallback, so removing
		// the only neighbour leaves a straight pipe through that side.
		return connect(state, level, pos, direction);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		BlockState rotated = state;
		for (Direction side : Direction.Plane.HORIZONTAL) {
			// Values are read from the original state so that a side already overwritten is never
			// copied twice; up and down keep their values.
			rotated = rotated.m_61124_(f_55154_.get(rotation.m_55954_(side)), state.m_61143_(f_55154_.get(side)));
		}
		return rotated;
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		BlockState mirrored = state;
		for (Direction side : Direction.Plane.HORIZONTAL) {
			// Same remapping as rotation, using the mirror instead.
			mirrored = mirrored.m_61124_(f_55154_.get(mirror.m_54848_(side)), state.m_61143_(f_55154_.get(side)));
		}
		return mirrored;
	}

	@Override public boolean m_7923_(BlockState state) { return true; }
	@Override public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return !state.m_61143_(WATERLOGGED); }

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged pipe reports water as its fluid.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Declares the six side properties and WATERLOGGED, all of which the constructor and
		// connect set.
		builder.m_61104_(new Property[]{f_55153_, f_55152_, f_55148_, f_55150_, f_55151_, f_55149_, WATERLOGGED});
	}
}
