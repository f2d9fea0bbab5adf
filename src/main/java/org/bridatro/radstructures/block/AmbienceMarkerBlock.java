/*
 * Invisible block that owns an AmbienceMarkerEntity and records in its particles flag whether the
 * marker is a particle volume or an ambient sound. Its shape depends on
 * MarkerTools.isBuilderAiming. A ticker is set up only when level.f_46443_ holds, and it passes
 * each matching entity to AmbiencePlayback.tick.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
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

import org.bridatro.radstructures.client.AmbiencePlayback;
import org.bridatro.radstructures.item.MarkerTools;
import org.bridatro.radstructures.registry.BlockRegistry;

public final class AmbienceMarkerBlock extends BaseEntityBlock {
	/**
	 * Set once at construction and read by AmbienceMarkerEntity's constructor to decide the
	 * entity's kind.
	 */
	public final boolean particles;

	public AmbienceMarkerBlock(BlockBehaviour.Properties properties, boolean particles) {
		super(properties);
		this.particles = particles;
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		return true;
	}

	@Override
	public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
		return 1.0F;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The first shape is used only while MarkerTools.isBuilderAiming accepts the collision
		// context; in every other case the second shape is used.
		return MarkerTools.isBuilderAiming(context) ? Shapes.m_83144_() : Shapes.m_83040_();
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new AmbienceMarkerEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is installed when f_46443_ is false; otherwise the helper receives the
		// registered ambience entity type to check type against.
		if (!level.f_46443_) return null;
		return m_152132_(type, BlockRegistry.AMBIENCE_ENTITY.get(),
				(tickLevel, tickPos, tickState, marker) -> AmbiencePlayback.tick(marker));
	}
}
