/*
 * Defines an invisible block that carries a fixed fog operation and owns a FogFieldBlockEntity,
 * which holds the field's settings. Its outline is a full cube only while MarkerTools reports a
 * builder aiming, and empty otherwise. The block supplies a ticker that forwards to
 * FogFieldBlockEntity.serverTick. When the block is replaced by a different block, it removes its
 * field from FogFieldManager before the normal removal runs.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldManager;
import org.bridatro.radstructures.item.MarkerTools;
import org.bridatro.radstructures.registry.BlockRegistry;

public final class FogFieldBlock extends BaseEntityBlock {
	/**
	 * Set once per block instance. The entity reads it through operationOf to choose its default
	 * settings and its display name, and to pick what it registers with FogFieldManager.
	 */
	private final FogField.Operation operation;

	public FogFieldBlock(BlockBehaviour.Properties properties, FogField.Operation operation) {
		super(properties);
		this.operation = operation;
	}

	public FogField.Operation operation() {
		return operation;
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Gives a full cube while MarkerTools.isBuilderAiming(context) is true and an empty shape
		// otherwise, so this invisible block only has an outline in that case.
		return MarkerTools.isBuilderAiming(context) ? Shapes.m_83144_() : Shapes.m_83040_();
	}

	public static boolean isMarker(ItemStack stack) {
		return MarkerTools.isMarkerStack(stack);
	}

	@Override
	public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
		return 1.0F;
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		return true;
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new FogFieldBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// When level.f_46443_ is true there is no ticker. Otherwise the ticker applies only if the
		// type matches FOG_FIELD_BLOCK_ENTITY, and it forwards every tick to serverTick.
		return level.f_46443_ ? null : m_152132_(
				type,
				BlockRegistry.FOG_FIELD_BLOCK_ENTITY.get(),
				(tickLevel, tickPos, tickState, tickBlockEntity) -> FogFieldBlockEntity.serverTick(tickLevel, tickPos, tickState, tickBlockEntity));
	}

	@Override
	public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// The field is dropped only when the block itself changes; a state change within the same
		// block keeps it registered. Levels that are not a ServerLevel skip the manager call, but
		// the superclass removal always runs.
		if (oldState.m_60734_() != newState.m_60734_() && level instanceof ServerLevel serverLevel) {
			FogFieldManager.removeBlock(serverLevel, pos);
		}
		super.m_6810_(oldState, level, pos, newState, movedByPiston);
	}
}
