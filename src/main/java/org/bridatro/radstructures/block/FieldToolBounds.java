/*
 * Stores a field tool's selection in the stack's tag as a Bounds compound. It holds corners A and
 * B as three-int arrays, plus the id of the dimension they were picked in. Writers go through
 * corners, which creates Bounds when it is missing. selectIn drops a selection made in another
 * dimension before stamping the current one. Readers go through read, so a missing tag or a
 * malformed corner counts as unset. box and describe both treat corners as inclusive blocks.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * Reads and writes the two-corner selection stored on a field tool's item
 * stack, together with the dimension it was picked in.
 */
public final class FieldToolBounds {
	private static final String BOUNDS = "Bounds";
	private static final String FIRST = "A";
	private static final String SECOND = "B";
	private static final String DIMENSION = "Dimension";

	private FieldToolBounds() {}

	public static void setFirst(ItemStack stack, BlockPos pos) {
		corners(stack).m_128385_(FIRST, new int[]{pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
	}

	/**
	 * Returns true when no dimension is recorded, so a selection without one is accepted in any
	 * dimension.
	 */
	public static boolean inDimension(ItemStack stack, Level level) {
		final var bounds = stack.m_41737_(BOUNDS);
		// 8 is the string tag type.
		return bounds == null || !bounds.m_128425_(DIMENSION, 8)
				|| bounds.m_128461_(DIMENSION).equals(level.m_46472_().m_135782_().toString());
	}

	public static void selectIn(ItemStack stack, Level level) {
		// Clearing first keeps corners picked in different dimensions from mixing.
		if (!inDimension(stack, level)) clear(stack);
		corners(stack).m_128359_(DIMENSION, level.m_46472_().m_135782_().toString());
	}

	public static void setSecond(ItemStack stack, BlockPos pos) {
		corners(stack).m_128385_(SECOND, new int[]{pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
	}

	public static void clear(ItemStack stack) {
		stack.m_41749_(BOUNDS);
	}

	@Nullable
	public static BlockPos first(ItemStack stack) {
		return read(stack, FIRST);
	}

	@Nullable
	public static BlockPos second(ItemStack stack) {
		return read(stack, SECOND);
	}

	public static boolean any(ItemStack stack) {
		return first(stack) != null || second(stack) != null;
	}

	public static boolean complete(ItemStack stack) {
		return first(stack) != null && second(stack) != null;
	}

	@Nullable
	public static AABB box(ItemStack stack) {
		final var start = first(stack);
		final var end = second(stack);
		if (start == null || end == null) return null;
		// The max sides get +1 so the box covers the far blocks; A=(5,0,2) and B=(3,1,2) give
		// (3,0,2) to (6,2,3).
		return new AABB(Math.min(start.m_123341_(), end.m_123341_()),
				Math.min(start.m_123342_(), end.m_123342_()),
				Math.min(start.m_123343_(), end.m_123343_()),
				Math.max(start.m_123341_(), end.m_123341_()) + 1.0,
				Math.max(start.m_123342_(), end.m_123342_()) + 1.0,
				Math.max(start.m_123343_(), end.m_123343_()) + 1.0);
	}

	/** Human-readable selection summary. */
	public static String describe(ItemStack stack) {
		final var start = first(stack);
		final var end = second(stack);
		if (start == null && end == null) return "no selection";
		if (start == null || end == null) {
			final var picked = start == null ? end : start;
			return "half-picked at " + picked.m_123341_() + " " + picked.m_123342_() + " " + picked.m_123343_();
		}
		// Spans are inclusive, so those same corners give 3 x 2 x 1 blocks (6).
		final int spanX = Math.abs(start.m_123341_() - end.m_123341_()) + 1;
		final int spanY = Math.abs(start.m_123342_() - end.m_123342_()) + 1;
		final int spanZ = Math.abs(start.m_123343_() - end.m_123343_()) + 1;
		// The long cast keeps the block count of a huge selection from overflowing int.
		return spanX + " x " + spanY + " x " + spanZ + " blocks (" + (long) spanX * spanY * spanZ + ")";
	}

	/** The field tool a player carries, mainhand preferred. */
	@Nullable
	public static ItemStack heldTool(Player player) {
		final var main = player.m_21205_();
		if (MarkerTools.isFieldTool(main)) return main;
		final var off = player.m_21206_();
		return MarkerTools.isFieldTool(off) ? off : null;
	}

	private static CompoundTag corners(ItemStack stack) {
		// Any value under Bounds that is not a compound is replaced with an empty compound.
		final var tag = stack.m_41784_();
		// 10 is the compound tag type.
		if (!tag.m_128425_(BOUNDS, 10)) tag.m_128365_(BOUNDS, new CompoundTag());
		return tag.m_128469_(BOUNDS);
	}

	@Nullable
	private static BlockPos read(ItemStack stack, String key) {
		final var tag = stack.m_41783_();
		if (tag == null || !tag.m_128425_(BOUNDS, 10)) return null;
		final var values = tag.m_128469_(BOUNDS).m_128465_(key);
		// A stored array of any length other than three counts as no corner.
		return values.length == 3 ? new BlockPos(values[0], values[1], values[2]) : null;
	}
}
