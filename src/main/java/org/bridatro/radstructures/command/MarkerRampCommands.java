/*
 * Registers the /radramp command tree and runs its actions on block entities that implement
 * RampedBlockEntity. link and unlink take two positions, either typed or read from the held field
 * tool. They change the start marker's Ramp by the offset to the end, then re-solve
 * MarkerRampGraph around the start. solve re-solves around the source's own position. actions()
 * builds info, clear and scale, and they are attached twice: under the root, aimed at the
 * looked-at block, and under "at <position>", aimed at a typed position, so both forms share
 * show() and edit().
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.MarkerRampGraph;
import org.bridatro.radstructures.block.Ramp;
import org.bridatro.radstructures.block.RampedBlockEntity;

/**
 * {@code /radramp} - ramp tuning as a literal command, for administrators.
 *
 * <p>Linking takes two positions, either typed or taken from the field tool's bounds. The other
 * actions work on the looked-at block or on an explicit position.
 */
public final class MarkerRampCommands {
    /**
     * Private constructor, since the class holds only static registration and handler methods.
     */
    private MarkerRampCommands() {}

    /** The targeting of an action: the looked-at block, or an explicit position. */
    @FunctionalInterface
    private interface BlockTarget {
        /**
         * Declared to throw CommandSyntaxException so that a failed lookup becomes a command error
         * instead of a position.
         */
        BlockPos resolve(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }

    /** The reach of {@link #lookedAtBlock}'s ray. */
    private static final double BLOCK_TARGET_REACH = 48.0;

    /**
     * Thrown by lookedAtBlock when there is no source entity or its ray hits no block.
     */
    private static final SimpleCommandExceptionType NO_TARGET_BLOCK = new SimpleCommandExceptionType(Component.m_237113_("Look at a marker that ramps, or give a position"));
    /**
     * Thrown by require when the resolved position holds no RampedBlockEntity.
     */
    private static final SimpleCommandExceptionType NOT_A_RAMPED_BLOCK = new SimpleCommandExceptionType(Component.m_237113_("That block is not a marker that ramps"));
    /**
     * Thrown by link when positions are missing and no player source holds a complete field tool
     * selection in its current level.
     */
    private static final SimpleCommandExceptionType NO_SELECTION = new SimpleCommandExceptionType(Component.m_237113_("Give two positions, or pick them with the field tool first: left-click the marker the run starts from, right-click the one it leads to"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requirement sits on the root node, so every subcommand below it is gated by the same
        // check.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("radramp")
                .requires(source -> source.m_6761_(2));

        // Selection-based linking: with two positions, optionally fed by the field tool's bounds.
        root.then(Commands.m_82127_("link")
                .executes(context -> link(context, null, null, true))
                .then(corners(true)));
        // unlink mirrors link with add set to false, so both share position resolution, checks and
        // messages.
        root.then(Commands.m_82127_("unlink")
                .executes(context -> link(context, null, null, false))
                .then(corners(false)));

        // Re-solves the ramp graph around the source, within the given radius (8 by default).
        root.then(Commands.m_82127_("solve")
                .executes(context -> solve(context, MarkerRampGraph.DEFAULT_RADIUS))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, MarkerRampGraph.MAX_RADIUS))
                        .executes(context -> solve(context, IntegerArgumentType.getInteger(context, "radius")))));

        // The bare form: info, clear and scale resolve their target by raycasting from the source
        // entity.
        actions(root, MarkerRampCommands::lookedAtBlock);
        // The "at" form reuses the same actions with a typed position as target, and actions
        // returns its parent so the argument node can be passed straight to then().
        root.then(Commands.m_82127_("at")
                .then(actions(Commands.m_82129_("position", BlockPosArgument.m_118239_()),
                        context -> BlockPosArgument.m_118242_(context, "position"))));
        dispatcher.register(root);
    }

    /**
     * Builds the "from <pos> to <pos>" branch, which executes only once both are given, so link
     * receives either two typed positions or, from the bare literal, two nulls.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> corners(boolean add) {
        return Commands.m_82129_("from", BlockPosArgument.m_118239_())
                .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                        .executes(context -> link(
                                context,
                                BlockPosArgument.m_118242_(context, "from"),
                                BlockPosArgument.m_118242_(context, "to"),
                                add)));
    }

    /**
     * The self-bounded type T lets this return the same builder type it received, so it works for
     * both the root literal and an argument node. Each action resolves its target only when it
     * executes.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T actions(T parent, BlockTarget target) {
        parent.then(Commands.m_82127_("info").executes(context -> show(context, target)));
        // clear replaces the ramp with Ramp.NONE whatever its current state.
        parent.then(Commands.m_82127_("clear")
                .executes(context -> edit(context, target, ramp -> Ramp.NONE)));
        // The argument type bounds scale to 0..1, so a value such as 1.5 is rejected by the parser
        // before withScale runs.
        parent.then(Commands.m_82127_("scale")
                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0F, 1.0F))
                        .executes(context -> edit(context, target,
                                ramp -> ramp.withScale(FloatArgumentType.getFloat(context, "value"))))));
        return parent;
    }

    /**
     * Links (or unlinks) the two markers, then re-solves so the new link takes hold at once.
     * Explicit positions win; otherwise both come from the {@link FieldToolBounds field tool}'s
     * pending bounds.
     */
    private static int link(CommandContext<CommandSourceStack> context,
                            @Nullable BlockPos from, @Nullable BlockPos to, boolean add)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos start = from;
        BlockPos end = to;
        // If either position is missing, both are taken from the tool, because corners only ever
        // supplies them as a pair.
        if (start == null || end == null) {
            // Only a player can hold the field tool, so a non-player source that gives no
            // positions fails here.
            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                throw NO_SELECTION.create();
            }
            ItemStack tool = FieldToolBounds.heldTool(player);
            // The selection counts only if it is complete and recorded in the player's current
            // level.
            if (tool == null || !FieldToolBounds.complete(tool)
                    || !FieldToolBounds.inDimension(tool, player.m_9236_())) {
                throw NO_SELECTION.create();
            }
            // The first corner becomes the start marker, whose ramp stores the link, and the
            // second becomes the end it leads to.
            start = FieldToolBounds.first(tool);
            end = FieldToolBounds.second(tool);
        }
        // A self-link is refused before any block entity lookup.
        if (start.equals(end)) {
            source.m_81352_(Component.m_237113_("A marker cannot link to itself"));
            return 0;
        }
        // Pairs that fail the 128 distance check are refused, and returning 0 signals failure
        // without throwing.
        if (!start.m_123314_(end, 128.0)) {
            source.m_81352_(Component.m_237113_("Those markers are more than 128 blocks apart"));
            return 0;
        }
        // Only the start's entity is kept, because the link is stored on it alone; the end merely
        // has to be a marker.
        RampedBlockEntity marker = markerAt(source, start);
        if (marker == null || markerAt(source, end) == null) {
            source.m_81352_(Component.m_237113_("Both ends have to be a marker that ramps - a fog field or a light shaft"));
            return 0;
        }
        // The link is stored as the offset of end relative to start, not as an absolute position.
        BlockPos offset = end.m_121996_(start);
        Ramp current = marker.ramp();
        Ramp updated = add ? current.linked(offset) : current.unlinked(offset);
        // An unchanged ramp means there was nothing to do (already linked, at the link limit, or
        // not linked). That case is reported without storing or re-solving anything.
        if (updated.equals(current)) {
            source.m_288197_(() -> Component.m_237113_(add
                    ? "Already linked (or this marker is at its link limit)"
                    : "Those markers were not linked"), false);
            return 0;
        }
        marker.setRamp(updated);
        // Re-solving around start with the default radius makes the change take effect immediately
        // instead of waiting for a manual solve.
        MarkerRampGraph.Result result = MarkerRampGraph.solve(source.m_81372_(), start, MarkerRampGraph.DEFAULT_RADIUS);
        int links = updated.links().size();
        source.m_288197_(() -> Component.m_237113_((add ? "Linked" : "Unlinked") + " - " + links
                + " outgoing link(s). " + result.describe()), true);
        return 1;
    }

    /**
     * Re-solves from the source's block position and returns the marker count the solve reports,
     * so command chains see that count as the result.
     */
    private static int solve(CommandContext<CommandSourceStack> context, int radius) {
        CommandSourceStack source = context.getSource();
        MarkerRampGraph.Result result = MarkerRampGraph.solve(
                source.m_81372_(), BlockPos.m_274446_(source.m_81371_()), radius);
        source.m_288197_(() -> Component.m_237113_("Ramp: " + result.describe()), true);
        return result.markers();
    }

    /**
     * Reports the target's ramp to the source only, with the flag false, and changes nothing.
     */
    private static int show(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        RampedBlockEntity marker = require(context, target);
        String message = describe(marker);
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Applies change to the target's current ramp and stores the result, then sends the message
     * with the flag true, unlike show.
     */
    private static int edit(CommandContext<CommandSourceStack> context, BlockTarget target,
                            UnaryOperator<Ramp> change) throws CommandSyntaxException {
        RampedBlockEntity marker = require(context, target);
        marker.setRamp(change.apply(marker.ramp()));
        // The message is built after setRamp, so it reflects the ramp that was actually stored.
        String message = describe(marker);
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    private static String describe(RampedBlockEntity marker) {
        Ramp ramp = marker.ramp();
        // An inactive ramp reads "no ramp"; an active one uses its own description with
        // surrounding whitespace trimmed.
        return marker.rampName() + ": " + (ramp.active() ? ramp.describe().trim() : "no ramp");
    }

    private static RampedBlockEntity require(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        // Target resolution errors such as NO_TARGET_BLOCK propagate before the block entity is
        // checked.
        RampedBlockEntity marker = markerAt(context.getSource(), target.resolve(context));
        if (marker == null) {
            throw NOT_A_RAMPED_BLOCK.create();
        }
        return marker;
    }

    @Nullable
    private static RampedBlockEntity markerAt(CommandSourceStack source, BlockPos pos) {
        // Yields null both for positions with no block entity and for block entities of other
        // kinds.
        return source.m_81372_().m_7702_(pos) instanceof RampedBlockEntity marker ? marker : null;
    }

    /** Raycasts from the source entity to the block it is looking at. */
    private static BlockPos lookedAtBlock(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        // Sources without an entity cannot use the looked-at form and must use "at <position>".
        Entity entity = context.getSource().m_81373_();
        if (entity == null) {
            throw NO_TARGET_BLOCK.create();
        }
        ServerLevel level = context.getSource().m_81372_();
        Vec3 from = entity.m_146892_();
        // The ray's end is its start plus the entity's direction vector scaled by
        // BLOCK_TARGET_REACH.
        Vec3 to = from.m_82549_(entity.m_20154_().m_82490_(BLOCK_TARGET_REACH));
        // Block outline shapes are used and fluids are ignored, so the ray passes through water to
        // the block behind it.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        // A miss comes back as a result of another type, not null, so the type is checked.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            throw NO_TARGET_BLOCK.create();
        }
        return hit.m_82425_();
    }
}
