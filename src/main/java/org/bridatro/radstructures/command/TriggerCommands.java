/*
 * Builds the /radtrigger command tree, whose subcommands read or change the settings and
 * start/exit commands stored on a TriggerFieldBlockEntity. Every editing subcommand is registered
 * twice by actions: once directly under the root, where the block comes from the source's line of
 * sight, and once under "at <position>". A BlockTarget turns the command context into a position,
 * triggerBlock checks that a trigger field sits there, and edit, setLogic or region then apply a
 * change. After each change the resulting state is reported back through describe.
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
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

import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.TriggerFieldBlockEntity;
import org.bridatro.radstructures.block.TriggerFieldSettings;
import org.bridatro.radstructures.block.TriggerIndex;
import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.config.RadStructuresConfig;

/**
 * {@code /radtrigger} — edits a trigger field, either the one the source is looking at
 * or the one at a given position.
 */
public final class TriggerCommands {
    /**
     * Sets the length of the look-up segment in lookedAtBlock, where it scales the offset from the
     * start point to the end point.
     */
    private static final double BLOCK_TARGET_REACH = 48.0;

    /**
     * Thrown by lookedAtBlock when the source has no entity or the look-up ends on something other
     * than a block.
     */
    private static final SimpleCommandExceptionType NO_TARGET_BLOCK = new SimpleCommandExceptionType(
            Component.m_237113_("Look at a trigger field, or give a position")
    );

    private static final SimpleCommandExceptionType NOT_A_TRIGGER_BLOCK = new SimpleCommandExceptionType(
            Component.m_237113_("That block is not a trigger field")
    );

    /**
     * Thrown by wandRegion when the source is not a ServerPlayer, or the held tool lacks a
     * complete selection in the player's current dimension.
     */
    private static final SimpleCommandExceptionType NO_SELECTION = new SimpleCommandExceptionType(
            Component.m_237113_("Pick both corners with the field tool first: left-click one block, right-click the other")
    );

    /**
     * Thrown by region when a corner breaks the per-axis limit that tooFar checks.
     */
    private static final SimpleCommandExceptionType REGION_TOO_FAR = new SimpleCommandExceptionType(
            Component.m_237113_("That selection is more than 256 blocks from the trigger. Put the marker nearer the region it watches")
    );

    private TriggerCommands() {
    }

    /**
     * The root is gated by requires(...), so every subcommand below it, including "index",
     * inherits the same check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.<CommandSourceStack>m_82127_("radtrigger")
                .requires(source -> source.m_6761_(2));

        // "index" is attached only to the root and takes no target, so it is not repeated under
        // "at".
        root.then(Commands.<CommandSourceStack>m_82127_("index").executes(TriggerCommands::indexStats));

        // The return value is ignored here because actions adds its children to root itself.
        actions(root, TriggerCommands::lookedAtBlock);
        // The same actions are hung under the position argument, whose target reads back that
        // argument by the name "position", so the two names must stay in step.
        root.then(Commands.<CommandSourceStack>m_82127_("at")
                .then(actions(Commands.m_82129_(
                        "position",
                        BlockPosArgument.m_118239_()
                ), context -> {
                    return BlockPosArgument.m_118242_(context, "position");
                })));

        dispatcher.register(root);
    }

    /**
     * The recursive bound on T lets one method accept both the literal root and the required
     * position argument, and return the builder with its own type so it can be passed to then.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T actions(T parent, BlockTarget target) {
        parent.then(Commands.<CommandSourceStack>m_82127_("info").executes(context -> {
            return show(context, target);
        }));

        // Replaces the settings with TriggerFieldSettings.defaults() and does not touch the
        // start/exit commands, which live in TriggerLogic.
        parent.then(Commands.<CommandSourceStack>m_82127_("reset").executes(context -> {
            return edit(context, target, settings -> TriggerFieldSettings.defaults());
        }));

        parent.then(Commands.<CommandSourceStack>m_82127_("name")
                .then(Commands.<CommandSourceStack>m_82127_("clear").executes(context -> {
                    // Clearing stores an empty name through the same withName path that setting a
                    // name uses.
                    return edit(context, target, settings -> settings.withName(""));
                }))
                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Because "text" is greedy, everything after "name " becomes the name,
                            // spaces included.
                            return edit(
                                    context,
                                    target,
                                    settings -> settings.withName(StringArgumentType.getString(context, "text"))
                            );
                        })));

        // The radius is read inside the operator passed to edit, so it is parsed from the context
        // only after triggerBlock has found a trigger field.
        parent.then(Commands.<CommandSourceStack>m_82127_("sphere")
                .then(size("radius").executes(context -> {
                    return edit(
                            context,
                            target,
                            settings -> settings.withSphere(FloatArgumentType.getFloat(context, "radius"))
                    );
                }))
        );

        // The angle is optional: the branch that ends at half_depth passes 0.0F, and the longer
        // one passes the typed value, limited by the parser to -360 to 360.
        parent.then(Commands.<CommandSourceStack>m_82127_("vertical")
                .then(size("half_width")
                        .then(size("half_height")
                                .then(size("half_depth").executes(context -> {
                                            return box(context, target, 0.0F);
                                        })
                                        .then(Commands.m_82129_(
                                                        "angle",
                                                        FloatArgumentType.floatArg(-360.0F, 360.0F)
                                                )
                                                .executes(context -> {
                                                    return box(
                                                            context,
                                                            target,
                                                            FloatArgumentType.getFloat(context, "angle")
                                                    );
                                                }))))));

        // Only the shape and the two sizes are given: sizeA gets the radius and sizeB the half
        // thickness.
        parent.then(Commands.<CommandSourceStack>m_82127_("cylinder")
                .then(size("radius")
                        .then(size("half_thickness").executes(context -> {
                            return edit(
                                    context,
                                    target,
                                    settings -> settings.withShape(TriggerFieldSettings.Shape.HORIZONTAL_CYLINDER)
                                            .withSizeA(FloatArgumentType.getFloat(context, "radius"))
                                            .withSizeB(FloatArgumentType.getFloat(context, "half_thickness"))
                            );
                        })))
        );

        // With no arguments the corners come from the held field tool, and with two positions they
        // come from the command line. Both paths end in region.
        parent.then(Commands.<CommandSourceStack>m_82127_("region")
                .executes(context -> {
                    return wandRegion(context, target);
                })
                .then(Commands.m_82129_("from", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                                .executes(context -> {
                                    return region(
                                            context,
                                            target,
                                            BlockPosArgument.m_118242_(context, "from"),
                                            BlockPosArgument.m_118242_(context, "to")
                                    );
                                }))));

        // dwell and cooldown share the ticks() argument, so both read it back as "ticks".
        parent.then(Commands.<CommandSourceStack>m_82127_("dwell")
                .then(ticks().executes(context -> {
                    return edit(
                            context,
                            target,
                            settings -> settings.withDwell(IntegerArgumentType.getInteger(context, "ticks"))
                    );
                }))
        );

        parent.then(Commands.<CommandSourceStack>m_82127_("cooldown")
                .then(ticks().executes(context -> {
                    return edit(
                            context,
                            target,
                            settings -> settings.withCooldown(IntegerArgumentType.getInteger(context, "ticks"))
                    );
                }))
        );

        // "start" and "exit" each replace one command of the TriggerLogic and copy the other from
        // the current logic. So setting the start command leaves an existing exit command in
        // place.
        parent.then(Commands.<CommandSourceStack>m_82127_("run")
                .then(Commands.<CommandSourceStack>m_82127_("start")
                        .then(commandLine().executes(context -> {
                            return setLogic(
                                    context,
                                    target,
                                    logic -> new TriggerLogic(
                                            StringArgumentType.getString(context, "command"),
                                            logic.exitCommand()
                                    )
                            );
                        })))
                .then(Commands.<CommandSourceStack>m_82127_("exit")
                        .then(commandLine().executes(context -> {
                            return setLogic(
                                    context,
                                    target,
                                    logic -> new TriggerLogic(
                                            logic.startCommand(),
                                            StringArgumentType.getString(context, "command")
                                    )
                            );
                        })))
                .then(Commands.<CommandSourceStack>m_82127_("clear").executes(context -> {
                    // Clearing swaps in TriggerLogic.NONE and drops both commands at once.
                    return setLogic(context, target, logic -> TriggerLogic.NONE);
                })));

        // Returned so the caller can chain the filled builder into its own parent, as register
        // does for "at".
        return parent;
    }

    private static int indexStats(CommandContext<CommandSourceStack> context) {
        // Stats are taken for the level of the command source, not for any targeted block.
        TriggerIndex.Stats stats = TriggerIndex.stats(context.getSource().m_81372_());
        context.getSource().m_288197_(() -> Component.m_237113_(stats.describe()), false);
        // The result of the command is the total from the stats, where the other subcommands
        // return 1.
        return stats.total();
    }

    /**
     * Values outside MIN_SIZE..MAX_SIZE are rejected by the argument parser, so the setters never
     * see them from this command.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> size(String name) {
        return Commands.m_82129_(name, FloatArgumentType.floatArg(TriggerFieldSettings.MIN_SIZE, TriggerFieldSettings.MAX_SIZE));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> ticks() {
        // The range starts at 0, so a dwell or cooldown of zero ticks is accepted.
        return Commands.m_82129_("ticks", IntegerArgumentType.integer(0, TriggerFieldSettings.MAX_TICKS));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> commandLine() {
        // Greedy, so the whole rest of the input is the command line. It therefore has to be the
        // last argument in its branch.
        return Commands.m_82129_("command", StringArgumentType.greedyString());
    }

    private static int box(CommandContext<CommandSourceStack> context, BlockTarget target, float angle)
            throws CommandSyntaxException {
        // Builds a full new settings record rather than chaining with* calls. It keeps the name,
        // region, dwell and cooldown, and takes the three half sizes plus the angle for
        // VERTICAL_BOX.
        return edit(context, target, settings -> new TriggerFieldSettings(
                settings.name(),
                TriggerFieldSettings.Shape.VERTICAL_BOX,
                FloatArgumentType.getFloat(context, "half_width"),
                FloatArgumentType.getFloat(context, "half_height"),
                FloatArgumentType.getFloat(context, "half_depth"),
                angle,
                settings.region(),
                settings.dwellTicks(),
                settings.cooldownTicks()
        ));
    }

    private static int wandRegion(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        // A source without an entity, or with an entity that is not a ServerPlayer, fails the
        // pattern match and gets the same NO_SELECTION error as a missing selection.
        if (!(context.getSource().m_81373_() instanceof ServerPlayer player)) {
            throw NO_SELECTION.create();
        }

        ItemStack tool = FieldToolBounds.heldTool(player);
        // The check short-circuits, so complete and inDimension are only asked once a held tool
        // was found.
        if (tool == null || !FieldToolBounds.complete(tool)
                || !FieldToolBounds.inDimension(tool, player.m_9236_())) {
            throw NO_SELECTION.create();
        }

        return region(context, target, FieldToolBounds.first(tool), FieldToolBounds.second(tool));
    }

    private static int region(
            CommandContext<CommandSourceStack> context,
            BlockTarget target,
            BlockPos first,
            BlockPos second
    ) throws CommandSyntaxException {
        // The position checked against the corners is the block entity's own position, found
        // through the same target resolution that edit uses.
        TriggerFieldBlockEntity blockEntity = triggerBlock(context, target);
        BlockPos origin = blockEntity.m_58899_();

        // Both corners must lie within 256 blocks of the trigger block on every axis.
        if (tooFar(origin, first) || tooFar(origin, second)) {
            throw REGION_TOO_FAR.create();
        }

        // The trigger's position is passed to Region.between with both corners. The settings are
        // replaced only after both corners pass tooFar.
        blockEntity.setSettings(blockEntity.settings().withRegion(
                TriggerFieldSettings.Region.between(origin, first, second)
        ));

        // Built before the lambda, so the message shows the state just after the change, whenever
        // the supplier is called.
        String message = describe(blockEntity);
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    private static boolean tooFar(BlockPos origin, BlockPos corner) {
        int limit = TriggerFieldSettings.Region.MAX_OFFSET;
        // Each axis is tested on its own with a strict >, so a corner exactly MAX_OFFSET away
        // passes. For example, with a limit of 256 and an origin at x=100, a corner at x=356 is
        // accepted and one at x=357 is rejected.
        return Math.abs(corner.m_123341_() - origin.m_123341_()) > limit
                || Math.abs(corner.m_123342_() - origin.m_123342_()) > limit
                || Math.abs(corner.m_123343_() - origin.m_123343_()) > limit;
    }

    /**
     * Read-only: it reports the trigger's state and passes false where the editing paths pass
     * true.
     */
    private static int show(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        String message = describe(triggerBlock(context, target));
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    private static int edit(
            CommandContext<CommandSourceStack> context,
            BlockTarget target,
            java.util.function.UnaryOperator<TriggerFieldSettings> change
    ) throws CommandSyntaxException {
        TriggerFieldBlockEntity blockEntity = triggerBlock(context, target);
        // The operator gets the current settings, and whatever it returns is stored whole, so a
        // lambda that ignores its input, like reset, overwrites everything.
        blockEntity.setSettings(change.apply(blockEntity.settings()));

        String message = describe(blockEntity);
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    /**
     * Same flow as edit, but for the start/exit commands held in TriggerLogic instead of the field
     * settings.
     */
    private static int setLogic(
            CommandContext<CommandSourceStack> context,
            BlockTarget target,
            java.util.function.UnaryOperator<TriggerLogic> change
    ) throws CommandSyntaxException {
        TriggerFieldBlockEntity blockEntity = triggerBlock(context, target);
        blockEntity.setLogic(change.apply(blockEntity.logic()));

        String message = describe(blockEntity);
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);

        // The logic is stored anyway. When the config flag is off, a second message warns that the
        // stored commands will not run.
        if (!RadStructuresConfig.triggerCommands) {
            context.getSource().m_288197_(() -> Component.m_237113_(
                    "Saved, but triggerCommands is off in the config so nothing will run"
            ), false);
        }
        return 1;
    }

    private static TriggerFieldBlockEntity triggerBlock(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        // Resolving may itself throw, for example NO_TARGET_BLOCK from lookedAtBlock, before the
        // block is checked.
        BlockPos pos = target.resolve(context);

        // A position with no block entity fails the instanceof as well, so an empty block and a
        // different kind of block both give NOT_A_TRIGGER_BLOCK.
        if (context.getSource().m_81372_().m_7702_(pos) instanceof TriggerFieldBlockEntity blockEntity) {
            return blockEntity;
        }

        throw NOT_A_TRIGGER_BLOCK.create();
    }

    /**
     * Produces "Trigger at x y z: " followed by the settings description, a comma, and the logic
     * description.
     */
    private static String describe(TriggerFieldBlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        return "Trigger at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + ": " + blockEntity.settings().describe()
                + ", " + blockEntity.logic().describe();
    }

    /**
     * Used as the BlockTarget for the root-level subcommands, so running them without "at" needs a
     * source entity.
     */
    private static BlockPos lookedAtBlock(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity entity = context.getSource().m_81373_();

        if (entity == null) {
            throw NO_TARGET_BLOCK.create();
        }

        ServerLevel level = context.getSource().m_81372_();
        Vec3 from = entity.m_146892_();
        // The end point is the start plus a direction vector scaled by BLOCK_TARGET_REACH. The
        // clip below uses block outlines and ignores fluids, so water or lava in the way does not
        // stop it.
        Vec3 to = from.m_82549_(entity.m_20154_().m_82490_(BLOCK_TARGET_REACH));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                entity
        ));

        // A miss returns a non-BLOCK result rather than null, and is turned into NO_TARGET_BLOCK
        // here.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            throw NO_TARGET_BLOCK.create();
        }

        return hit.m_82425_();
    }

    /**
     * Lets the same subcommand tree find its block either from the source's view or from a typed
     * position.
     */
    @FunctionalInterface
    private interface BlockTarget {
        /**
         * Declared to throw CommandSyntaxException, so both lookedAtBlock and the
         * position-argument getter fit as implementations.
         */
        BlockPos resolve(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }
}
