package org.bridatro.radstructures.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.Tunable;
import org.bridatro.radstructures.block.TunableBlockEntity;
import org.bridatro.radstructures.item.FieldToolItem;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * The server-side half of the Field Tool's editing, shared by the precise
 * {@link FieldToolEditPacket} and the relative {@link FieldToolAdjustPacket}:
 * authority and reach are checked here once, and an illegal packet changes
 * nothing.
 */
public final class FieldToolEdits {

    private static final double MAX_REACH_SQUARED = 64.0 * 64.0;

    private FieldToolEdits() {}

    /** Whether this sender may edit the block at this position at all:
     *  allowed to use and carrying a Field Tool, within editing reach, block loaded. */
    public static boolean mayEdit(@Nullable ServerPlayer player, BlockPos pos) {
        return player != null
                && FieldToolItem.mayUse(player)
                && MarkerTools.hasFieldTool(player)
                && player.m_20183_().m_123331_(pos) <= MAX_REACH_SQUARED
                && player.m_9236_().m_46749_(pos);
    }

    /** The sender's tunable {@code property} on the block at {@code pos}, or
     *  null when editing is illegal, the block isn't tunable, or the index
     *  is out of range. */
    @Nullable
    public static Tunable resolve(@Nullable ServerPlayer player, BlockPos pos, int property) {
        if (!mayEdit(player, pos)) return null;
        if (!(player.m_9236_().m_7702_(pos) instanceof TunableBlockEntity tunable)) return null;
        List<Tunable> knobs = tunable.tunables();
        return property >= 0 && property < knobs.size() ? knobs.get(property) : null;
    }

    /** A fresh read, after mutation — the value to report back to the player. */
    @Nullable
    public static Tunable reread(ServerPlayer player, BlockPos pos, int property) {
        return player.m_9236_().m_7702_(pos) instanceof TunableBlockEntity tunable
                && property >= 0 && property < tunable.tunables().size()
                ? tunable.tunables().get(property) : null;
    }
}
