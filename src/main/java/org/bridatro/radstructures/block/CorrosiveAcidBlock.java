package org.bridatro.radstructures.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.bridatro.radstructures.fluid.FluidDamageTypes;
import org.bridatro.radstructures.registry.ModParticles;
import org.bridatro.radstructures.registry.ModTags;

/**
 * The in-world liquid body of the corrosive acid. Dropped items melt away
 * with a hiss of bubbles, and nearby dissolvable blocks are eaten on ticks.
 */
public class CorrosiveAcidBlock extends LiquidBlock {
	/** How many neighbour probes one dissolve tick makes for something to eat. */
	private static final int DISSOLVE_ATTEMPTS = 4;

	public CorrosiveAcidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
		super(fluid, properties);
	}

	@Override
	public boolean m_6724_(BlockState state) {
		return true;
	}

	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		// Client side does nothing; damage and effects are server-only.
		if (level.m_5776_()) return;

		// Items dropped in it dissolve into bubbling nothing.
		if (entity instanceof ItemEntity item) {
			// Items tagged ACID_IMMUNE_ITEMS float untouched.
			if (item.m_32055_().m_204117_(ModTags.ACID_IMMUNE_ITEMS)) return;
			// Damage is dealt on every contact call, so an item takes ITEM_MELT_DAMAGE repeatedly
			// while in the acid.
			item.m_6469_(FluidDamageTypes.acid(level), ITEM_MELT_DAMAGE);
			// Sound and bubbles follow only a hit after which m_213877_ is true; pitch ranges from
			// 1.8 to 2.2.
			if (item.m_213877_() && level instanceof ServerLevel server) {
				server.m_5594_(null, item.m_20183_(), SoundEvents.f_11937_, SoundSource.BLOCKS,
						0.3F, 1.8F + server.f_46441_.m_188501_() * 0.4F);
				server.m_8767_(ModParticles.ACID_BUBBLE.get(), item.m_20185_(), item.m_20186_() + 0.2,
						item.m_20189_(), 6, 0.15, 0.1, 0.15, 0.02);
			}
			return;
		}
	}

	/**
	 * Dissolve the neighbourhood: acid slowly eats through blocks tagged as
	 * dissolvable, replacing them with their fluid state.
	 */
	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// A few random probes per tick; the first dissolvable hit is eaten.
		for (int probe = 0; probe < DISSOLVE_ATTEMPTS; probe++) {
			// Each offset is -1..1, giving 27 cells including the acid's own.
			BlockPos target = pos.m_7918_(
					random.m_188503_(3) - 1, random.m_188503_(3) - 1, random.m_188503_(3) - 1);
			// Never eat into an unloaded neighbourhood.
			if (!level.m_46749_(target)) return;
			if (!level.m_8055_(target).m_204336_(ModTags.DISSOLVED_BY_ACID)) continue;

			// The block becomes its own fluid's block, so a block holding no fluid becomes air;
			// flag 3 as in other block sets.
			level.m_7731_(target, level.m_6425_(target).m_76188_(), 3);
			level.m_5594_(null, target, SoundEvents.f_11937_, SoundSource.BLOCKS,
					0.35F, 1.6F + random.m_188501_() * 0.4F);
			level.m_8767_(ModParticles.ACID_BUBBLE.get(), target.m_123341_() + 0.5,
					target.m_123342_() + 0.5, target.m_123343_() + 0.5, 8, 0.3, 0.3, 0.3, 0.01);
			// At most one block is eaten per tick.
			return;
		}
	}

	/** Damage dealt to a dropped item each time it touches the acid. */
	private static final float ITEM_MELT_DAMAGE = 1.0F;
}
