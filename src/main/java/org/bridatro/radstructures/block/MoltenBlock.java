/*
 * Molten fluid block that burns entities on contact, spreads fire on random ticks when a game rule
 * allows it, and boils off water that touches it. Placement and neighbour updates call
 * scheduleQuench, which books a scheduled tick only when water touches one of the six faces and no
 * tick is already pending. That tick runs quench, a breadth-first drain capped by the grade's
 * budget that books itself again while water is left over. The MoltenGrade decides the contact
 * burn, the number of fire attempts and the quench budget.
 */
package org.bridatro.radstructures.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraftforge.event.ForgeEventFactory;

import org.bridatro.radstructures.fluid.MoltenGrade;

/**
 * A block of molten fluid. Contact burns entities, random ticks can spread fire to nearby
 * flammable blocks when the game rule allows it, and touching water is boiled away.
 */
public class MoltenBlock extends LiquidBlock {
  /** Ticks between quench passes. */
  private static final int QUENCH_DELAY = 10;

  /**
   * Supplies the contact burn, fireSpreadAttempts and quenchBudget, so one block class serves
   * every grade.
   */
  private final MoltenGrade grade;

  public MoltenBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties,
      MoltenGrade grade) {
    super(fluid, properties);
    this.grade = grade;
  }

  @Override
  public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    // Burning is applied only on the server side, not on the client.
    if (!level.m_5776_()) grade.burnOnContact(entity);
  }

  @Override
  public boolean m_6724_(BlockState state) {
    // Always opts into random ticks, which drive the fire spread below.
    return true;
  }

  @Override
  public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    // When the game rule is off, the tick does nothing.
    if (!level.m_46469_().m_46207_(GameRules.f_46131_)) return;

    // Either climb a random path upward, or try spots beside the block on the same level.
    int climb = random.m_188503_(grade.fireSpreadAttempts());
    if (climb > 0) {
      BlockPos next = pos;
      for (int i = 0; i < climb; i++) {
        // Each step rises one block and drifts -1, 0 or 1 on x and z.
        next = next.m_7918_(random.m_188503_(3) - 1, 1, random.m_188503_(3) - 1);
        // An unloaded position ends the whole tick, not just this step.
        if (!level.m_46749_(next)) return;
        BlockState above = level.m_8055_(next);
        if (above.m_60795_()) {
          // Still climbing through air — only ignite once there's something flammable to catch.
          if (hasFlammableNeighbour(level, next)) {
            ignite(level, next, pos);
            return;
          }
        } else if (above.m_280555_()) {
          // A solid block stops the climb.
          return;
        }
      }
      // A climb that finds nothing to light ends the tick; the side pass is not tried.
      return;
    }

    for (int i = 0; i < grade.fireSpreadAttempts(); i++) {
      // The offset stays on the same y and can land on pos itself when both draws are 0.
      BlockPos target = pos.m_7918_(random.m_188503_(3) - 1, 0, random.m_188503_(3) - 1);
      if (!level.m_46749_(target)) return;
      // Lights the empty space above a target that is flammable on its top face; the loop keeps
      // going, so one tick can start several fires.
      if (level.m_46859_(target.m_7494_()) && isFlammable(level, target, Direction.UP)) {
        ignite(level, target.m_7494_(), pos);
      }
    }
  }

  @Override
  public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState,
      boolean isMoving) {
    // super runs first so the inherited liquid behaviour still happens before the water check.
    super.m_6807_(state, level, pos, oldState, isMoving);
    scheduleQuench(level, pos);
  }

  @Override
  public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
      boolean isMoving) {
    super.m_6861_(state, level, pos, block, fromPos, isMoving);
    scheduleQuench(level, pos);
  }

  @Override
  public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    quench(level, pos, random);
  }

  private void scheduleQuench(Level level, BlockPos pos) {
    // A pending tick is not booked again, so bursts of neighbour updates do not stack passes.
    if (level.m_5776_() || level.m_183326_().m_183582_(pos, this)) return;
    for (Direction dir : Direction.values()) {
      // Only fluids in the water tag start a pass, so other neighbours never trigger quench.
      if (level.m_6425_(pos.m_121945_(dir)).m_205070_(FluidTags.f_13131_)) {
        level.m_186460_(pos, this, QUENCH_DELAY);
        return;
      }
    }
  }

  /**
   * Boils away water connected to this block, breadth-first up to the grade's quench budget, and
   * schedules another pass while reachable water remains.
   */
  private void quench(ServerLevel level, BlockPos pos, RandomSource random) {
    // seen covers every position tested, so the neighbours and each later ring are each checked
    // once per pass.
    Set<BlockPos> seen = new HashSet<>();
    Queue<BlockPos> frontier = new ArrayDeque<>();
    List<BlockPos> boiled = new ArrayList<>();

    for (Direction dir : Direction.values()) {
      BlockPos neighbour = pos.m_121945_(dir);
      if (seen.add(neighbour) && isDrainableWater(level, neighbour)) {
        frontier.add(neighbour);
      }
    }

    // The budget caps the drained count: with a budget of 8 and 20 connected water blocks, 8 are
    // drained and the rest stay in frontier for the rescheduled pass.
    while (!frontier.isEmpty() && boiled.size() < grade.quenchBudget()) {
      BlockPos water = frontier.remove();
      // When the drain fails, the block is not counted and its neighbours are not explored.
      if (!drainWater(level, water)) continue;
      boiled.add(water);
      for (Direction dir : Direction.values()) {
        BlockPos neighbour = water.m_121945_(dir);
        if (seen.add(neighbour) && isDrainableWater(level, neighbour)) {
          frontier.add(neighbour);
        }
      }
    }

    // Nothing drained means no sound, no particles and no new tick.
    if (boiled.isEmpty()) return;

    // Pitch is 2.6 plus a random spread of up to ±0.8.
    level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f,
        2.6f + (random.m_188501_() - random.m_188501_()) * 0.8f);

    for (BlockPos drained : boiled) {
      // Four particles at the center of each drained block, with a spread of a quarter block.
      level.m_8767_(ParticleTypes.f_123755_, drained.m_123341_() + 0.5,
          drained.m_123342_() + 0.5, drained.m_123343_() + 0.5, 4, 0.25, 0.25, 0.25, 0);
    }

    // Another pass is booked only when the budget stopped the fill while reachable water remained.
    if (!frontier.isEmpty()) level.m_186460_(pos, this, QUENCH_DELAY);
  }

  private static boolean isDrainableWater(LevelReader level, BlockPos pos) {
    // Checks that the chunk is loaded before reading the fluid, so the search stops at unloaded
    // chunks.
    return level.m_46805_(pos) && level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
  }

  private static boolean drainWater(ServerLevel level, BlockPos pos) {
    BlockState state = level.m_8055_(pos);
    // Liquid blocks are replaced outright; other blocks keep their block and only have the boolean
    // property turned off.
    if (state.m_60734_() instanceof LiquidBlock) {
      return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    if (state.m_61138_(BlockStateProperties.f_61362_)
        && state.m_61143_(BlockStateProperties.f_61362_)) {
      return level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, false), 3);
    }
    return false;
  }

  /** Goes through Forge's event so other mods can change the placed fire state. */
  private static void ignite(ServerLevel level, BlockPos pos, BlockPos from) {
    level.m_46597_(pos,
        ForgeEventFactory.fireFluidPlaceBlockEvent(level, pos, from,
            BaseFireBlock.m_49245_(level, pos)));
  }

  /**
   * Each neighbour is tested on its face that points back at pos.
   */
  private static boolean hasFlammableNeighbour(LevelReader level, BlockPos pos) {
    for (Direction dir : Direction.values()) {
      if (isFlammable(level, pos.m_121945_(dir), dir.m_122424_())) return true;
    }
    return false;
  }

  private static boolean isFlammable(LevelReader level, BlockPos pos, Direction face) {
    // Positions outside the level's height range are never flammable.
    if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) return false;
    if (!level.m_46805_(pos)) return false;
    BlockState state = level.m_8055_(pos);
    return state.m_278200_() && state.isFlammable(level, pos, face);
  }
}
