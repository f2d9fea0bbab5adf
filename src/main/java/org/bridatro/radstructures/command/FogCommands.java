/*
 * Builds the /radfog command tree with Brigadier and sends each subcommand to a handler. Each
 * handler reads its arguments from the CommandContext and calls into the fog code: FogController
 * for the global and per-player layer stacks, FogZoneManager for box zones, FogFieldManager and
 * FogFieldController for field groups and authored fields, and FogFieldBlockEntity for emitter and
 * purifier blocks. Shared builders (presetNode, withOptionalTransition, blockActions,
 * zoneArgument) attach one executor at several points in the tree, so one handler serves both the
 * short and the long form of a command. A hard failure is thrown as a CommandSyntaxException built
 * from the static exception types. A soft failure is reported to the source and the handler
 * returns 0.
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
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.api.fog.FogFieldController;
import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.block.FogFieldSettings;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldManager;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogProfileBuilder;
import org.bridatro.radstructures.fog.FogProfiles;
import org.bridatro.radstructures.fog.FogStack;
import org.bridatro.radstructures.fog.FogZone;
import org.bridatro.radstructures.fog.FogZoneManager;

/**
 * Holds only static members, and the private constructor stops it from being instantiated. The
 * only entry point is register, which the caller must pass the dispatcher to once.
 */
public final class FogCommands {

    /** How far the `/radfog block` commands reach when you don't name a position. */
    private static final double BLOCK_TARGET_REACH = 48;

    /**
     * Thrown by lookedAtBlock when the source has no entity or the ray hits no block. The message
     * points to the `at <pos>` form as the alternative.
     */
    private static final SimpleCommandExceptionType NO_TARGET_BLOCK = new SimpleCommandExceptionType(
            Component.m_237113_("Look at a fog emitter or purifier, or name one with /radfog block at <pos>"));

    /**
     * Thrown by fogBlock when whatever sits at the resolved position is not a FogFieldBlockEntity.
     * This includes a position with no block entity at all, because instanceof is false for null.
     */
    private static final SimpleCommandExceptionType NOT_A_FOG_BLOCK = new SimpleCommandExceptionType(
            Component.m_237113_("That block is not a fog emitter or purifier"));

    /**
     * Suggests the id of every zone that FogZoneManager.all returns for the server. Unlike GROUPS,
     * it does not filter by the source's dimension.
     */
    private static final SuggestionProvider<CommandSourceStack> ZONES = (context, builder) -> {
        for (FogZone zone : FogZoneManager.all(context.getSource().m_81377_())) {
            builder.suggest(zone.id().toString());
        }
        return builder.buildFuture();
    };

    /**
     * Thrown by createZone when no corners are typed and the corners cannot come from a tool. That
     * happens when the source is not a player, or the player holds no field tool, or the held tool
     * does not have both corners set.
     */
    private static final SimpleCommandExceptionType NO_ZONE_SELECTION = new SimpleCommandExceptionType(Component.m_237113_(
            "Give two corners, or pick them with the field tool first: left-click one block, right-click the other"));

    /** Suggests the fog-field group names known in the source's dimension. */
    private static final SuggestionProvider<CommandSourceStack> GROUPS = (context, builder) -> {
        // Suggestions depend on the dimension of the source's level, so the same command typed in
        // another dimension offers a different list.
        for (String group : FogFieldManager.knownGroups(context.getSource().m_81377_(), context.getSource().m_81372_().m_46472_())) {
            builder.suggest(group);
        }
        return builder.buildFuture();
    };

    /**
     * listGroups joins its lines with this value, so the whole group list reaches the source as
     * one component rather than one message per group.
     */
    private static final String NEWLINE = System.lineSeparator();

    /**
     * Like Brigadier's Command, but declared here so handler lambdas can be passed to presetNode
     * and withOptionalTransition. withOptionalTransition adapts it with a method reference.
     */
    @FunctionalInterface
    private interface CommandAction {
        int run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }

    @FunctionalInterface
    private interface BuilderEdit {
        FogProfileBuilder apply(FogProfileBuilder builder, CommandContext<CommandSourceStack> context);
    }

    private FogCommands() {
    }

    /**
     * The requires predicate on the root applies to every child node, so no subcommand repeats the
     * check. The global and player branches share presetNode and withOptionalTransition. Because
     * of that, every set, add and remove takes `<preset> [transition_ticks]`, and the clearing
     * literals take only `[transition_ticks]`.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("radfog")
                .requires(source -> source.m_6761_(2));

        root.then(Commands.m_82127_("list").executes(FogCommands::list));
        root.then(Commands.m_82127_("status")
                .executes(FogCommands::globalStatus)
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(FogCommands::playerStatus)));
        // Each lambda calls transition(context) when the command runs. It returns the typed ticks,
        // or FogController.DEFAULT_TRANSITION_TICKS when the optional argument was left out.
        root.then(Commands.m_82127_("global")
                .then(presetNode("set", context -> applyGlobal(context, transition(context))))
                .then(presetNode("add", context -> addGlobal(context, transition(context))))
                .then(presetNode("remove", context -> removeGlobal(context, transition(context))))
                .then(withOptionalTransition(Commands.m_82127_("clear"), context -> clearGlobal(context, transition(context)))));
        // `off` applies an empty player stack through applyPlayerStack, while `inherit` goes
        // through FogController.inheritGlobal. playerStatus tells the two apart by whether
        // playerOverrideLayers is present.
        root.then(Commands.m_82127_("player")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(presetNode("set", context -> applyPlayers(context, transition(context))))
                        .then(presetNode("add", context -> addPlayers(context, transition(context))))
                        .then(presetNode("remove", context -> removePlayers(context, transition(context))))
                        .then(withOptionalTransition(Commands.m_82127_("off"), context -> clearPlayers(context, transition(context))))
                        .then(withOptionalTransition(Commands.m_82127_("inherit"), context -> inheritPlayers(context, transition(context))))));
        // The zone, group, field and block subtrees are built by the helpers below. The profile
        // subtree comes from FogProfileCommands.
        root.then(zoneNode());
        root.then(groupNode());
        root.then(fieldNode());
        root.then(blockNode());
        root.then(FogProfileCommands.node());

        dispatcher.register(root);
    }

    /**
     * Builds `<name> <preset> [transition_ticks]` with preset suggestions. Only the preset node
     * and its ticks child execute, so typing the bare literal alone is incomplete input.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> presetNode(String name, CommandAction action) {
        return Commands.m_82127_(name)
                .then(withOptionalTransition(Commands.m_82129_("preset", ResourceLocationArgument.m_106984_())
                        .suggests(FogCommandArguments.PRESETS), action));
    }

    /**
     * Only works inside nodes that declare an argument named "preset". Every caller is reached
     * through presetNode.
     */
    private static ResourceLocation preset(CommandContext<CommandSourceStack> context) {
        return ResourceLocationArgument.m_107011_(context, "preset");
    }

    /**
     * Validation comes first, so an unknown preset returns 0 before the global stack is touched.
     * The boolean from FogController.applyGlobal goes to reportGlobal, which reads false as a
     * cancelled change.
     */
    private static int applyGlobal(CommandContext<CommandSourceStack> context, int ticks) {
        ResourceLocation id = preset(context);
        if (!FogCommandArguments.validatePreset(context.getSource(), id)) {
            return 0;
        }
        return reportGlobal(context, FogController.applyGlobal(context.getSource().m_81377_(), id, ticks), ticks);
    }

    /**
     * Same flow as applyGlobal, but the preset is pushed as an extra layer through addGlobalLayer
     * instead of replacing the stack.
     */
    private static int addGlobal(CommandContext<CommandSourceStack> context, int ticks) {
        ResourceLocation id = preset(context);
        if (!FogCommandArguments.validatePreset(context.getSource(), id)) {
            return 0;
        }
        return reportGlobal(context, FogController.addGlobalLayer(context.getSource().m_81377_(), id, ticks), ticks);
    }

    /**
     * There is no preset validation here. Any false from removeGlobalLayer, including for an
     * unknown id, is reported as the id not being part of the global stack. On success,
     * reportGlobal gets a fixed true.
     */
    private static int removeGlobal(CommandContext<CommandSourceStack> context, int ticks) {
        ResourceLocation id = preset(context);
        if (!FogController.removeGlobalLayer(context.getSource().m_81377_(), id, ticks)) {
            context.getSource().m_81352_(Component.m_237113_(id + " is not part of the global fog stack"));
            return 0;
        }
        return reportGlobal(context, true, ticks);
    }

    /**
     * Clearing applies an empty stack. If that succeeds, describe shows the NONE_ID text and
     * vanillaSummary reports vanilla fog untouched.
     */
    private static int clearGlobal(CommandContext<CommandSourceStack> context, int ticks) {
        return reportGlobal(context, FogController.applyGlobalStack(context.getSource().m_81377_(), List.of(), ticks), ticks);
    }

    /**
     * On success, the stack is read back from FogController rather than taken from the command's
     * input, so the message shows the stack as it now stands. For example, layers [a:x, a:y] with
     * 40 ticks read "Global fog: a:x + a:y (40 ticks, ...)". A cancelled change returns 0 and
     * sends the cancellation text instead.
     */
    private static int reportGlobal(CommandContext<CommandSourceStack> context, boolean applied, int ticks) {
        if (!applied) {
            context.getSource().m_81352_(Component.m_237113_("Fog change was cancelled by an event handler"));
            return 0;
        }
        MinecraftServer server = context.getSource().m_81377_();
        List<ResourceLocation> layers = FogController.globalLayers(server);
        String stack = describe(layers);
        String vanilla = vanillaSummary(server, layers);
        context.getSource().m_288197_(() ->
                Component.m_237113_("Global fog: " + stack + " (" + ticks + " ticks, " + vanilla + ")"), true);
        // The check runs over the whole resulting stack, not just the preset that changed, so an
        // old inert layer is reported again.
        warnAboutInertLayers(context.getSource(), layers);
        return 1;
    }

    /** Tells the source which of the given layers resolve to a profile that renders nothing. */
    private static void warnAboutInertLayers(CommandSourceStack source, List<ResourceLocation> layers) {
        MinecraftServer server = source.m_81377_();
        // Each layer is resolved through FogProfiles. A profile whose enabled() is false counts as
        // inert and appears in the note.
        List<ResourceLocation> inert = layers.stream()
                .filter(layer -> !FogProfiles.resolve(server, layer).enabled())
                .toList();
        if (inert.isEmpty()) {
            return;
        }
        source.m_288197_(() -> Component.m_237113_("Note: " + describe(inert)
                + " renders nothing (no curve and no height layer, or zero opacity)"), false);
    }

    /**
     * Validates the preset, then warns about it once before any player is changed. The return
     * value is the number of targets for which applyPlayer returned true.
     */
    private static int applyPlayers(CommandContext<CommandSourceStack> context, int ticks) throws CommandSyntaxException {
        ResourceLocation id = preset(context);
        if (!FogCommandArguments.validatePreset(context.getSource(), id)) {
            return 0;
        }
        warnAboutInertLayers(context.getSource(), List.of(id));
        return forEachTarget(context, "Set fog " + id + " for", player -> FogController.applyPlayer(player, id, ticks));
    }

    /**
     * Same as applyPlayers, except addPlayerLayer adds the preset to each target's stack instead
     * of replacing it.
     */
    private static int addPlayers(CommandContext<CommandSourceStack> context, int ticks) throws CommandSyntaxException {
        ResourceLocation id = preset(context);
        if (!FogCommandArguments.validatePreset(context.getSource(), id)) {
            return 0;
        }
        warnAboutInertLayers(context.getSource(), List.of(id));
        return forEachTarget(context, "Added fog layer " + id + " for", player -> FogController.addPlayerLayer(player, id, ticks));
    }

    /**
     * There is no validation. Targets for which removePlayerLayer returns false are left out of
     * the count, so removing a layer nobody has reports 0 player(s).
     */
    private static int removePlayers(CommandContext<CommandSourceStack> context, int ticks) throws CommandSyntaxException {
        ResourceLocation id = preset(context);
        return forEachTarget(context, "Removed fog layer " + id + " from", player -> FogController.removePlayerLayer(player, id, ticks));
    }

    /**
     * Applies an empty stack to each target through applyPlayerStack. The count covers only
     * targets where that call returned true.
     */
    private static int clearPlayers(CommandContext<CommandSourceStack> context, int ticks) throws CommandSyntaxException {
        return forEachTarget(context, "Cleared fog for", player -> FogController.applyPlayerStack(player, List.of(), ticks));
    }

    /**
     * Unlike off, this calls inheritGlobal rather than applying an empty stack.
     */
    private static int inheritPlayers(CommandContext<CommandSourceStack> context, int ticks) throws CommandSyntaxException {
        return forEachTarget(context, "Now inheriting global fog:", player -> FogController.inheritGlobal(player, ticks));
    }

    /**
     * Resolves the "targets" selector, runs the operation once per player, and counts the true
     * results. The summary is always sent, even when the count is 0. For example, three targets
     * with two successes give "<message> 2 player(s)" and return 2.
     */
    private static int forEachTarget(CommandContext<CommandSourceStack> context, String message, Predicate<ServerPlayer> operation) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
        int changed = 0;
        for (ServerPlayer player : players) {
            if (operation.test(player)) {
                changed++;
            }
        }
        // The counter is copied into an effectively final local because the message lambda cannot
        // capture a variable that the loop reassigns.
        int finalChanged = changed;
        context.getSource().m_288197_(() ->
                Component.m_237113_(message + " " + finalChanged + " player(s)"), true);
        return changed;
    }

    /**
     * create accepts either both corners or none. Without corners, createZone falls back to the
     * held field tool. set, add and remove share editZoneLayers. priority and transition replace a
     * single value through editZone, and both are checked against their ranges by Brigadier before
     * the handler runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> zoneNode() {
        return Commands.m_82127_("zone")
                .then(Commands.m_82127_("list").executes(FogCommands::listZones))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("zone", ResourceLocationArgument.m_106984_())
                                // Without corners, the held field tool's selection is used.
                                .then(Commands.m_82129_("preset", ResourceLocationArgument.m_106984_())
                                        .suggests(FogCommandArguments.PRESETS)
                                        .executes(context -> createZone(context, null, null))
                                        .then(Commands.m_82129_("from", BlockPosArgument.m_118239_())
                                                .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                                                        .executes(context -> createZone(context,
                                                                BlockPosArgument.m_118242_(context, "from"),
                                                                BlockPosArgument.m_118242_(context, "to"))))))))
                .then(Commands.m_82127_("delete")
                        .then(zoneArgument().executes(FogCommands::deleteZone)))
                .then(Commands.m_82127_("set")
                        .then(zoneArgument().then(presetArgument()
                                .executes(context -> editZoneLayers(context, ZoneLayerEdit.SET)))))
                .then(Commands.m_82127_("add")
                        .then(zoneArgument().then(presetArgument()
                                .executes(context -> editZoneLayers(context, ZoneLayerEdit.ADD)))))
                .then(Commands.m_82127_("remove")
                        .then(zoneArgument().then(presetArgument()
                                .executes(context -> editZoneLayers(context, ZoneLayerEdit.REMOVE)))))
                .then(Commands.m_82127_("priority")
                        .then(zoneArgument().then(Commands.m_82129_("value", IntegerArgumentType.integer(-1000, 1000))
                                .executes(context -> editZone(context, zone ->
                                        zone.withPriority(IntegerArgumentType.getInteger(context, "value")))))))
                .then(Commands.m_82127_("transition")
                        .then(zoneArgument().then(Commands.m_82129_("ticks", IntegerArgumentType.integer(0, FogZone.MAX_TRANSITION_TICKS))
                                .executes(context -> editZone(context, zone ->
                                        zone.withTransition(IntegerArgumentType.getInteger(context, "ticks")))))));
    }

    /**
     * Chooses how editZoneLayers rewrites the zone's layer list.
     */
    private enum ZoneLayerEdit { SET, ADD, REMOVE }

    /**
     * A fresh builder is made on each call, because one node cannot be added under several parents
     * with different children.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> zoneArgument() {
        return Commands.m_82129_("zone", ResourceLocationArgument.m_106984_()).suggests(ZONES);
    }

    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> presetArgument() {
        return Commands.m_82129_("preset", ResourceLocationArgument.m_106984_())
                .suggests(FogCommandArguments.PRESETS);
    }

    /**
     * Sends one message per zone and returns the zone count. With no zones, it sends a single
     * notice and returns 0.
     */
    private static int listZones(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        List<FogZone> zones = FogZoneManager.all(source.m_81377_());
        if (zones.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No fog zones"), false);
            return 0;
        }
        for (FogZone zone : zones) {
            source.m_288197_(() -> Component.m_237113_("  " + zone.describe()), false);
        }
        return zones.size();
    }

    /**
     * Null corners mean the short form was used, so both corners are read from the held field
     * tool. The zone is built in the source's dimension with priority 0 and
     * FogZone.DEFAULT_TRANSITION_TICKS. A `none` preset gives it an empty layer list.
     */
    private static int createZone(CommandContext<CommandSourceStack> context,
                                  @Nullable BlockPos from, @Nullable BlockPos to) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "zone");
        if (from == null || to == null) {
            // Take the corners from the field tool the player is holding.
            if (!(source.m_81373_() instanceof ServerPlayer player)) {
                throw NO_ZONE_SELECTION.create();
            }
            ItemStack tool = FieldToolBounds.heldTool(player);
            // A tool with only one corner picked counts as no selection. FieldToolBounds.complete
            // must hold before first and second are read.
            if (tool == null || !FieldToolBounds.complete(tool)) {
                throw NO_ZONE_SELECTION.create();
            }
            from = FieldToolBounds.first(tool);
            to = FieldToolBounds.second(tool);
        }
        ResourceLocation preset = ResourceLocationArgument.m_107011_(context, "preset");
        FogZone zone = FogZone.between(id, source.m_81372_().m_46472_(), from, to,
                layersOf(preset), 0, FogZone.DEFAULT_TRANSITION_TICKS);
        FogZoneManager.put(source.m_81377_(), zone);
        source.m_288197_(() -> Component.m_237113_("Created fog zone " + zone.describe()), true);
        // The warning follows the success message, so the zone is created even when its preset
        // renders nothing.
        warnIfInert(source, preset);
        return 1;
    }

    /**
     * Returns 0 and reports to the source when FogZoneManager.remove finds no zone with that id.
     */
    private static int deleteZone(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "zone");
        if (!FogZoneManager.remove(source.m_81377_(), id)) {
            source.m_81352_(Component.m_237113_("No fog zone named " + id));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Removed fog zone " + id), true);
        return 1;
    }

    /**
     * Edits a copy of the zone's layer list and hands it to withLayers. ADD removes the preset
     * first, so re-adding moves it to the end: [a, b] add a gives [b, a]. ADD never adds `none`.
     * When the list is already at FogStack.MAX_LAYERS and the preset is new, the list stays
     * unchanged but the command still reports success. REMOVE of an absent preset is a no-op that
     * returns 1.
     */
    private static int editZoneLayers(CommandContext<CommandSourceStack> context, ZoneLayerEdit edit) throws CommandSyntaxException {
        ResourceLocation preset = ResourceLocationArgument.m_107011_(context, "preset");
        int result = editZone(context, zone -> {
            List<ResourceLocation> layers = new ArrayList<>(zone.layers());
            switch (edit) {
                case SET -> {
                    layers.clear();
                    layers.addAll(layersOf(preset));
                }
                case ADD -> {
                    layers.remove(preset);
                    // Because the earlier remove shrinks a full list that already holds the
                    // preset, re-adding an existing layer still fits within MAX_LAYERS.
                    if (!preset.equals(FogProfile.NONE_ID) && layers.size() < FogStack.MAX_LAYERS) {
                        layers.add(preset);
                    }
                }
                case REMOVE -> layers.remove(preset);
            }
            return zone.withLayers(layers);
        });
        // Warns only when the zone was found and the edit could have put the preset in. A removed
        // preset cannot render, so it gets no warning.
        if (result > 0 && edit != ZoneLayerEdit.REMOVE) {
            warnIfInert(context.getSource(), preset);
        }
        return result;
    }

    /**
     * Looks up the zone, applies the change, and stores the result through FogZoneManager.put
     * under the same id. It then reports the updated zone's describe(). An unknown id returns 0
     * before the change runs.
     */
    private static int editZone(CommandContext<CommandSourceStack> context, UnaryOperator<FogZone> change) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "zone");
        FogZone zone = FogZoneManager.find(source.m_81377_(), id);
        if (zone == null) {
            source.m_81352_(Component.m_237113_("No fog zone named " + id));
            return 0;
        }
        FogZone updated = change.apply(zone);
        FogZoneManager.put(source.m_81377_(), updated);
        source.m_288197_(() -> Component.m_237113_(updated.describe()), true);
        return 1;
    }

    /** `none` gives an empty layer list; any other preset is a single layer. */
    private static List<ResourceLocation> layersOf(ResourceLocation preset) {
        return preset.equals(FogProfile.NONE_ID) ? List.of() : List.of(preset);
    }

    /**
     * There are three cases. `none` is silent. A preset that no profile is registered under gets a
     * forward-looking warning. A registered preset is checked for being inert through
     * warnAboutInertLayers.
     */
    private static void warnIfInert(CommandSourceStack source, ResourceLocation preset) {
        if (preset.equals(FogProfile.NONE_ID)) {
            return;
        }
        if (!FogProfiles.contains(source.m_81377_(), preset)) {
            source.m_288197_(() -> Component.m_237113_(
                    "Warning: no profile named " + preset + " yet, so this zone renders nothing"
                            + " until one exists"), false);
            return;
        }
        warnAboutInertLayers(source, List.of(preset));
    }

    /** Switches named fog-field groups on and off in the source's dimension. */
    private static LiteralArgumentBuilder<CommandSourceStack> groupNode() {
        // reset takes no group name and re-enables every group in the dimension. on and off act on
        // one group.
        return Commands.m_82127_("group")
                .then(Commands.m_82127_("list").executes(FogCommands::listGroups))
                .then(Commands.m_82127_("on").then(groupArgument().executes(context -> setGroup(context, true))))
                .then(Commands.m_82127_("off").then(groupArgument().executes(context -> setGroup(context, false))))
                .then(Commands.m_82127_("reset").executes(FogCommands::resetGroups));
    }

    /**
     * StringArgumentType.word() accepts one unquoted word, so a group name cannot contain spaces
     * when typed here.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> groupArgument() {
        return Commands.m_82129_("group", StringArgumentType.word()).suggests(GROUPS);
    }

    /**
     * Marks each known group as off when it is in the disabled set, otherwise as on. For example,
     * known [a, b] with disabled {b} gives "Fog-field groups:", then "  a - on" and "  b - off" on
     * separate lines, and returns 2.
     */
    private static int listGroups(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ResourceKey<Level> dimension = source.m_81372_().m_46472_();
        List<String> groups = FogFieldManager.knownGroups(source.m_81377_(), dimension);
        if (groups.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No fog-field groups in this dimension"), false);
            return 0;
        }
        Set<String> disabled = FogFieldManager.disabledGroups(source.m_81377_(), dimension);
        StringBuilder message = new StringBuilder("Fog-field groups:");
        for (String group : groups) {
            message.append(NEWLINE).append("  ").append(group).append(disabled.contains(group) ? " - off" : " - on");
        }
        String text = message.toString();
        source.m_288197_(() -> Component.m_237113_(text), false);
        return groups.size();
    }

    /**
     * The typed name is normalized with FogField.normalizeGroup before use, so it matches the
     * stored form. A false from setGroupEnabled means the group was already in the asked state,
     * and the command returns 0.
     */
    private static int setGroup(CommandContext<CommandSourceStack> context, boolean enabled) {
        CommandSourceStack source = context.getSource();
        String group = FogField.normalizeGroup(StringArgumentType.getString(context, "group"));
        boolean changed = FogFieldManager.setGroupEnabled(source.m_81377_(), source.m_81372_().m_46472_(), group, enabled);
        String message = changed
                ? "Fog-field group " + group + " switched " + (enabled ? "on" : "off")
                : "Fog-field group " + group + " was already " + (enabled ? "on" : "off");
        source.m_288197_(() -> Component.m_237113_(message), changed);
        return changed ? 1 : 0;
    }

    private static int resetGroups(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // enableAllGroups reports how many groups it switched back on. That number is both the
        // message and the command result, so 0 means nothing was off.
        int restored = FogFieldManager.enableAllGroups(source.m_81377_(), source.m_81372_().m_46472_());
        source.m_288197_(() -> Component.m_237113_("Switched " + restored + " fog-field group(s) back on"), restored > 0);
        return restored;
    }

    /**
     * Shows and edits a fog emitter or purifier block: its group, shape, feather, density and colour.
     * The block is the one looked at, or the one named with `at <position>`.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> blockNode() {
        // The same action set is attached twice: directly under "block", where the target is the
        // block the source's entity looks at, and under "at <position>", where it is the typed
        // position.
        LiteralArgumentBuilder<CommandSourceStack> node = blockActions(Commands.m_82127_("block"), FogCommands::lookedAtBlock);
        node.then(Commands.m_82127_("at")
                .then(blockActions(Commands.m_82129_("position", BlockPosArgument.m_118239_()),
                        context -> BlockPosArgument.m_118242_(context, "position"))));
        return node;
    }

    @FunctionalInterface
    private interface BlockTarget {
        BlockPos resolve(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }

    /**
     * Generic over the builder type, so it accepts both the "block" literal and the "position"
     * argument node. Every edit goes through editBlock with a BlockEdit that receives the current
     * settings and the block's operation. reset uses the operation, so emitters and purifiers can
     * get different defaults.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T blockActions(T parent, BlockTarget target) {
        parent.then(Commands.m_82127_("info").executes(context -> showBlock(context, target)));
        parent.then(Commands.m_82127_("reset")
                .executes(context -> editBlock(context, target, (settings, operation) -> FogFieldSettings.defaults(operation))));
        // `clear` passes an empty group to withGroup. A typed name is passed as given, without the
        // normalizeGroup step that setGroup applies.
        parent.then(Commands.m_82127_("group")
                .then(Commands.m_82127_("clear")
                        .executes(context -> editBlock(context, target, (settings, operation) -> settings.withGroup(""))))
                .then(Commands.m_82129_("name", StringArgumentType.word()).suggests(GROUPS)
                        .executes(context -> editBlock(context, target,
                                (settings, operation) -> settings.withGroup(StringArgumentType.getString(context, "name"))))));
        parent.then(Commands.m_82127_("sphere")
                .then(size("radius")
                        .executes(context -> editBlock(context, target,
                                (settings, operation) -> settings.withSphere(FloatArgumentType.getFloat(context, "radius"))))));
        // All four values are required, and they are read in the order half_width, half_height,
        // half_thickness, angle. The angle range is -360 to 360.
        parent.then(Commands.m_82127_("vertical")
                .then(size("half_width")
                        .then(size("half_height")
                                .then(size("half_thickness")
                                        .then(Commands.m_82129_("angle", FloatArgumentType.floatArg(-360, 360))
                                                .executes(context -> editBlock(context, target,
                                                        (settings, operation) -> settings.withVerticalBox(
                                                                FloatArgumentType.getFloat(context, "half_width"),
                                                                FloatArgumentType.getFloat(context, "half_height"),
                                                                FloatArgumentType.getFloat(context, "half_thickness"),
                                                                FloatArgumentType.getFloat(context, "angle")))))))));
        parent.then(Commands.m_82127_("horizontal")
                .then(size("radius")
                        .then(size("half_thickness")
                                .executes(context -> editBlock(context, target,
                                        (settings, operation) -> settings.withHorizontalBand(
                                                FloatArgumentType.getFloat(context, "radius"),
                                                FloatArgumentType.getFloat(context, "half_thickness")))))));
        parent.then(Commands.m_82127_("feather")
                .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0, FogFieldSettings.MAX_FEATHER))
                        .executes(context -> editBlock(context, target,
                                (settings, operation) -> settings.withFeather(FloatArgumentType.getFloat(context, "feather"))))));
        parent.then(Commands.m_82127_("density")
                .then(Commands.m_82129_("density", FloatArgumentType.floatArg(0, FogFieldSettings.MAX_DENSITY))
                        .executes(context -> editBlock(context, target,
                                (settings, operation) -> settings.withDensity(FloatArgumentType.getFloat(context, "density"))))));
        // FogCommandArguments.color reads the "color" argument into an array of three floats, and
        // indices 0 to 2 go to withColor in that order. Parsing happens inside the BlockEdit,
        // which is why that interface may throw.
        parent.then(Commands.m_82127_("color")
                .then(Commands.m_82129_("color", StringArgumentType.word())
                        .executes(context -> editBlock(context, target, (settings, operation) -> {
                            float[] color = FogCommandArguments.color(context);
                            return settings.withColor(color[0], color[1], color[2]);
                        }))));
        return parent;
    }

    /**
     * Block shape sizes share the range MIN_SIZE to MAX_SIZE, while the field commands below use
     * their own literal bounds.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> size(String name) {
        return Commands.m_82129_(name, FloatArgumentType.floatArg(FogFieldSettings.MIN_SIZE, FogFieldSettings.MAX_SIZE));
    }

    /**
     * Read-only. The text is built before the lambda so the supplier only wraps an existing
     * string.
     */
    private static int showBlock(CommandContext<CommandSourceStack> context, BlockTarget target) throws CommandSyntaxException {
        String message = describeBlock(fogBlock(context, target));
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Resolves and checks the block, replaces its settings with what the edit returns, and then
     * describes the block entity again. The message therefore shows the settings as stored after
     * setSettings.
     */
    private static int editBlock(CommandContext<CommandSourceStack> context, BlockTarget target, BlockEdit edit)
            throws CommandSyntaxException {
        FogFieldBlockEntity blockEntity = fogBlock(context, target);
        blockEntity.setSettings(edit.apply(blockEntity.settings(), blockEntity.operation()));
        String message = describeBlock(blockEntity);
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    /**
     * Resolves the position first, so a missing target throws NO_TARGET_BLOCK before
     * NOT_A_FOG_BLOCK is considered. The block entity is looked up in the source's level.
     */
    private static FogFieldBlockEntity fogBlock(CommandContext<CommandSourceStack> context, BlockTarget target)
            throws CommandSyntaxException {
        BlockPos pos = target.resolve(context);
        if (!(context.getSource().m_81372_().m_7702_(pos) instanceof FogFieldBlockEntity blockEntity)) {
            throw NOT_A_FOG_BLOCK.create();
        }
        return blockEntity;
    }

    /**
     * A SUBTRACT operation is named a purifier, and any other operation an emitter. For example,
     * an emitter at 10, 64, -3 gives "Fog emitter at 10 64 -3: " followed by the settings'
     * describe().
     */
    private static String describeBlock(FogFieldBlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        String name = blockEntity.operation() == FogField.Operation.SUBTRACT ? "Fog purifier" : "Fog emitter";
        return name + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + ": " + blockEntity.settings().describe();
    }

    @FunctionalInterface
    private interface BlockEdit {
        FogFieldSettings apply(FogFieldSettings settings, FogField.Operation operation) throws CommandSyntaxException;
    }

    /**
     * Needs an entity on the source, and throws NO_TARGET_BLOCK otherwise. Casts a ray of
     * BLOCK_TARGET_REACH along the entity's direction vector and returns the position of whatever
     * block it hits. It does not check the block type, which fogBlock does next.
     */
    private static BlockPos lookedAtBlock(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity entity = context.getSource().m_81373_();
        if (entity == null) {
            throw NO_TARGET_BLOCK.create();
        }
        ServerLevel level = context.getSource().m_81372_();
        Vec3 from = entity.m_146892_();
        Vec3 to = from.m_82549_(entity.m_20154_().m_82490_(BLOCK_TARGET_REACH));
        // Ray against block outlines, ignoring fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        // A ray that reaches its end without touching a block does not give a BLOCK result, so
        // this is also the out-of-reach case.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            throw NO_TARGET_BLOCK.create();
        }
        return hit.m_82425_();
    }

    /**
     * Fields are authored directly with full parameters, unlike blocks, and are stored per
     * dimension. Each shape has add and subtract variants that differ only in the Operation passed
     * to its builder.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> fieldNode() {
        return Commands.m_82127_("field")
                .then(Commands.m_82127_("list").executes(FogCommands::listFields))
                .then(Commands.m_82127_("clear").executes(FogCommands::clearFields))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("field_id", ResourceLocationArgument.m_106984_())
                                .executes(FogCommands::removeField)))
                .then(Commands.m_82127_("sphere")
                        .then(sphereOperation("add", FogField.Operation.ADD))
                        .then(sphereOperation("subtract", FogField.Operation.SUBTRACT)))
                .then(Commands.m_82127_("vertical")
                        .then(verticalOperation("add", FogField.Operation.ADD))
                        .then(verticalOperation("subtract", FogField.Operation.SUBTRACT)))
                .then(Commands.m_82127_("horizontal")
                        .then(horizontalOperation("add", FogField.Operation.ADD))
                        .then(horizontalOperation("subtract", FogField.Operation.SUBTRACT)));
    }

    /**
     * The arguments are field_id, position, radius 0.1 to 512, feather 0 to 64, density 0 to 5,
     * and color. Only the final color node executes, so every value is required.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> sphereOperation(String name, FogField.Operation operation) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("field_id", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("position", Vec3Argument.m_120841_())
                                .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.1f, 512))
                                        .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0, 64))
                                                .then(Commands.m_82129_("density", FloatArgumentType.floatArg(0, 5))
                                                        .then(Commands.m_82129_("color", StringArgumentType.word())
                                                                .executes(context -> putSphere(context, operation))))))));
    }

    /**
     * Here angle comes right after position, before the three sizes. In the block command, angle
     * comes last.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> verticalOperation(String name, FogField.Operation operation) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("field_id", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("position", Vec3Argument.m_120841_())
                                .then(Commands.m_82129_("angle", FloatArgumentType.floatArg(-360, 360))
                                        .then(Commands.m_82129_("half_width", FloatArgumentType.floatArg(0.1f, 512))
                                                .then(Commands.m_82129_("half_height", FloatArgumentType.floatArg(0.1f, 512))
                                                        .then(Commands.m_82129_("half_thickness", FloatArgumentType.floatArg(0.1f, 128))
                                                                .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0, 64))
                                                                        .then(Commands.m_82129_("density", FloatArgumentType.floatArg(0, 5))
                                                                                .then(Commands.m_82129_("color", StringArgumentType.word())
                                                                                        .executes(context -> putVertical(context, operation)))))))))));
    }

    /**
     * The arguments are radius 0.1 to 512 and half_thickness 0.1 to 128, then feather, density and
     * color with the same bounds as the other shapes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> horizontalOperation(String name, FogField.Operation operation) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("field_id", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("position", Vec3Argument.m_120841_())
                                .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.1f, 512))
                                        .then(Commands.m_82129_("half_thickness", FloatArgumentType.floatArg(0.1f, 128))
                                                .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0, 64))
                                                        .then(Commands.m_82129_("density", FloatArgumentType.floatArg(0, 5))
                                                                .then(Commands.m_82129_("color", StringArgumentType.word())
                                                                        .executes(context -> putHorizontal(context, operation)))))))));
    }

    /**
     * The color is parsed before the field is built, so a bad color string throws before any
     * FogField exists.
     */
    private static int putSphere(CommandContext<CommandSourceStack> context, FogField.Operation operation)
            throws CommandSyntaxException {
        float[] color = FogCommandArguments.color(context);
        FogField field = FogField.sphere(fieldId(context), operation, Vec3Argument.m_120844_(context, "position"),
                FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "feather"),
                FloatArgumentType.getFloat(context, "density"), color[0], color[1], color[2]);
        return putField(context, field);
    }

    /**
     * The arguments go to verticalCurtain in this order: half sizes, angle, feather, density and
     * the three color channels. This is not the order they were typed in.
     */
    private static int putVertical(CommandContext<CommandSourceStack> context, FogField.Operation operation)
            throws CommandSyntaxException {
        float[] color = FogCommandArguments.color(context);
        FogField field = FogField.verticalCurtain(fieldId(context), operation, Vec3Argument.m_120844_(context, "position"),
                FloatArgumentType.getFloat(context, "half_width"), FloatArgumentType.getFloat(context, "half_height"),
                FloatArgumentType.getFloat(context, "half_thickness"), FloatArgumentType.getFloat(context, "angle"),
                FloatArgumentType.getFloat(context, "feather"), FloatArgumentType.getFloat(context, "density"),
                color[0], color[1], color[2]);
        return putField(context, field);
    }

    /**
     * Reads the same color first as putSphere, then passes radius, half_thickness, feather and
     * density to horizontalBand.
     */
    private static int putHorizontal(CommandContext<CommandSourceStack> context, FogField.Operation operation)
            throws CommandSyntaxException {
        float[] color = FogCommandArguments.color(context);
        FogField field = FogField.horizontalBand(fieldId(context), operation, Vec3Argument.m_120844_(context, "position"),
                FloatArgumentType.getFloat(context, "radius"), FloatArgumentType.getFloat(context, "half_thickness"),
                FloatArgumentType.getFloat(context, "feather"), FloatArgumentType.getFloat(context, "density"),
                color[0], color[1], color[2]);
        return putField(context, field);
    }

    /**
     * Stores the field in the source's dimension through FogFieldController.put and always returns
     * 1. The message shows the field's id, shape and operation.
     */
    private static int putField(CommandContext<CommandSourceStack> context, FogField field) {
        FogFieldController.put(context.getSource().m_81377_(), context.getSource().m_81372_().m_46472_(), field);
        context.getSource().m_288197_(() -> Component.m_237113_("Fog field " + field.id()
                + " set (" + field.shape() + ", " + field.operation() + ")"), true);
        return 1;
    }

    /**
     * Removes only from the source's dimension, so a field with the same id elsewhere is not found
     * and the command returns 0.
     */
    private static int removeField(CommandContext<CommandSourceStack> context) {
        ResourceLocation id = fieldId(context);
        boolean removed = FogFieldController.remove(
                context.getSource().m_81377_(), context.getSource().m_81372_().m_46472_(), id);
        if (!removed) {
            context.getSource().m_81352_(Component.m_237113_("No authored fog field named " + id));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Removed fog field " + id), true);
        return 1;
    }

    /**
     * Clears only the source's dimension. The count of removed fields is both the message and the
     * result.
     */
    private static int clearFields(CommandContext<CommandSourceStack> context) {
        int removed = FogFieldController.clear(context.getSource().m_81377_(), context.getSource().m_81372_().m_46472_());
        context.getSource().m_288197_(() -> Component.m_237113_("Removed " + removed + " authored fog field(s) in this dimension"), true);
        return removed;
    }

    /**
     * Each field is shown as id[shape/operation], and entries are joined with ", ". With no fields
     * the text is "none" and the result is 0.
     */
    private static int listFields(CommandContext<CommandSourceStack> context) {
        List<FogField> fields = FogFieldController.list(context.getSource().m_81377_(), context.getSource().m_81372_().m_46472_());
        String value = fields.isEmpty()
                ? "none"
                : String.join(", ", fields.stream().map(field -> field.id() + "[" + field.shape() + "/" + field.operation() + "]").toList());
        context.getSource().m_288197_(() -> Component.m_237113_("Authored fog fields: " + value), false);
        return fields.size();
    }

    /**
     * Shared by the put and remove handlers. Every one of their nodes declares an argument named
     * "field_id".
     */
    private static ResourceLocation fieldId(CommandContext<CommandSourceStack> context) {
        return ResourceLocationArgument.m_107011_(context, "field_id");
    }

    /**
     * Sets the executor on the node itself and on its ticks child. The action therefore runs
     * whether or not ticks were typed, and it must read them through transition() rather than
     * directly.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T withOptionalTransition(T node, CommandAction action) {
        node.executes(action::run);
        return node.then(Commands.m_82129_("transition_ticks", IntegerArgumentType.integer(0, FogController.MAX_TRANSITION_TICKS))
                .executes(action::run));
    }

    /**
     * When the optional argument was not typed, Brigadier's getArgument throws
     * IllegalArgumentException. That exception is taken here to mean the default transition
     * applies.
     */
    private static int transition(CommandContext<CommandSourceStack> context) {
        try {
            return IntegerArgumentType.getInteger(context, "transition_ticks");
        } catch (IllegalArgumentException ignored) {
            return FogController.DEFAULT_TRANSITION_TICKS;
        }
    }

    /**
     * Joins every profile id with ", ". With no profiles the text ends right after the colon, and
     * the result is 0.
     */
    private static int list(CommandContext<CommandSourceStack> context) {
        List<ResourceLocation> ids = FogProfiles.ids(context.getSource().m_81377_());
        String presets = String.join(", ", ids.stream().map(ResourceLocation::toString).toList());
        context.getSource().m_288197_(() -> Component.m_237113_("Fog profiles: " + presets), false);
        return ids.size();
    }

    /**
     * Gives the same summary as reportGlobal, without the tick count. It always returns 1.
     */
    private static int globalStatus(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        List<ResourceLocation> layers = FogController.globalLayers(server);
        String stack = describe(layers);
        String vanilla = vanillaSummary(server, layers);
        context.getSource().m_288197_(() -> Component.m_237113_("Global fog: " + stack + " - " + vanilla), false);
        return 1;
    }

    /**
     * Shows the player's effective layers. The tag is (override) when playerOverrideLayers is
     * present and (global) otherwise. The effective layers are fetched twice, once for the text
     * and once for vanillaSummary.
     */
    private static int playerStatus(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        String effective = describe(FogController.effectiveLayers(player));
        boolean override = FogController.playerOverrideLayers(player).isPresent();
        String vanilla = vanillaSummary(context.getSource().m_81377_(), FogController.effectiveLayers(player));
        context.getSource().m_288197_(() ->
                Component.m_237113_(player.m_36316_().getName() + " fog: " + effective + (override ? " (override)" : " (global)") + " - " + vanilla), false);
        return 1;
    }

    /**
     * An empty stack leaves vanilla fog untouched. Otherwise, any layer whose profile's vanilla
     * mode is not ADD counts as replacing vanilla fog. For example, layers [a, b] where only a is
     * ADD give "replacing vanilla fog, because of b".
     */
    private static String vanillaSummary(MinecraftServer server, List<ResourceLocation> layers) {
        if (layers.isEmpty()) {
            return "vanilla fog untouched";
        }
        List<ResourceLocation> replacing = layers.stream()
                .filter(layer -> FogProfiles.resolve(server, layer).vanilla() != FogProfile.Vanilla.ADD)
                .toList();
        if (replacing.isEmpty()) {
            return "added to vanilla fog";
        }
        return "replacing vanilla fog, because of " + describe(replacing);
    }

    /**
     * An empty list prints as FogProfile.NONE_ID, so "no layers" reads the same as the `none`
     * preset. Otherwise the ids are joined with " + " in list order.
     */
    private static String describe(List<ResourceLocation> layers) {
        return layers.isEmpty() ? FogProfile.NONE_ID.toString() : String.join(" + ", layers.stream().map(ResourceLocation::toString).toList());
    }
}
