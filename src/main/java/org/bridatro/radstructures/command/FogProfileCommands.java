/*
 * Builds the command tree for custom fog profiles and runs its list, create, delete, show and edit
 * commands. node() assembles the tree; every edit branch hands a UnaryOperator over
 * FogProfileBuilder to editCustom. editCustom loads the stored custom profile, rebuilds it through
 * a builder, applies the operator, stores the result with FogSavedDataAccess and then calls
 * FogController.refresh. Records with many fields, such as bands and retro settings, are rebuilt
 * whole, so each command copies the fields it does not set from the builder's current values. show
 * and the describe helpers render any profile FogProfiles can resolve as plain text lines.
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogProfileBuilder;
import org.bridatro.radstructures.fog.FogProfiles;
import org.bridatro.radstructures.fog.FogSavedDataAccess;

/** The {@code /radfog custom} tree: persisted builder-style profile edits with fluent value commands. */
final class FogProfileCommands {
    /**
     * Suggests the stored custom ids for the delete and edit targets, while create's copy_of and
     * show suggest FogCommandArguments.PRESETS instead. Suggestions are only hints: the id
     * actually typed is still checked by the handler that runs, so an unknown id fails there.
     */
    private static final SuggestionProvider<CommandSourceStack> CUSTOMS = (context, builder) -> {
        // Custom ids only.
        for (ResourceLocation id : FogProfiles.customIds(context.getSource().m_81377_())) {
            builder.suggest(id.toString());
        }
        return builder.buildFuture();
    };

    /**
     * Holds only static members and is never instantiated; callers reach it through node().
     */
    private FogProfileCommands() {
    }

    /**
     * Returns the unattached subtree holding list, create, delete, show and the edit branch, for
     * the caller to register. create's custom_id has no suggestion provider because it names a
     * profile that does not exist yet.
     */
    static LiteralArgumentBuilder<CommandSourceStack> node() {
        var custom = Commands.m_82127_("custom");
        custom.then(Commands.m_82127_("list").executes(FogProfileCommands::listCustoms));
        // create has two executes: without copy_of it passes null, so createCustom starts from a
        // blank builder; with copy_of it passes the parsed id, which createCustom validates and
        // resolves as the seed.
        custom.then(Commands.m_82127_("create")
                .then(Commands.m_82129_("custom_id", ResourceLocationArgument.m_106984_())
                        .executes(context -> createCustom(context, null))
                        .then(Commands.m_82129_("copy_of", ResourceLocationArgument.m_106984_())
                                .suggests(FogCommandArguments.PRESETS)
                                .executes(context -> createCustom(context, ResourceLocationArgument.m_107011_(context, "copy_of")))))); // Copy an existing profile wholesale, then tweak.
        custom.then(Commands.m_82127_("delete")
                .then(Commands.m_82129_("custom_id", ResourceLocationArgument.m_106984_())
                        .suggests(CUSTOMS)
                        .executes(FogProfileCommands::deleteCustom))); // Only custom ids can be deleted.
        // Despite the argument name, show suggests presets and showProfile accepts any id that
        // FogProfiles.contains, so datapack profiles can be shown as well as custom ones.
        custom.then(Commands.m_82127_("show")
                .then(Commands.m_82129_("custom_id", ResourceLocationArgument.m_106984_())
                        .suggests(FogCommandArguments.PRESETS)
                        .executes(FogProfileCommands::showProfile)));
        custom.then(editNode());
        return custom;
    }

    /**
     * Builds the edit branch as edit, then a custom_id, then one property subcommand. Each
     * property's arguments are read inside its lambda only when the command runs, so the lambda
     * and the argument registration must use the same argument names.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> editNode() {
        var target = Commands.m_82129_("custom_id", ResourceLocationArgument.m_106984_())
                .suggests(CUSTOMS);
        // Replaces only the display name; the id and every other field pass through
        // FogProfileBuilder.from unchanged.
        target.then(Commands.m_82127_("name")
                .then(Commands.m_82129_("text", StringArgumentType.greedyString()) // Greedy: display names are prose, spaces and all.
                        .executes(context -> editCustom(context, builder -> builder.displayName(StringArgumentType.getString(context, "text"))))));
        // The colour is a single word that FogCommandArguments.color turns into a three-element
        // float array, used as red, green and blue in that order.
        target.then(Commands.m_82127_("color")
                .then(Commands.m_82129_("color", StringArgumentType.word())
                        .executes(context -> {
                            float[] rgb = FogCommandArguments.color(context); // Parse or fail here, before the mutation step.
                            return editCustom(context, builder -> builder.color(rgb[0], rgb[1], rgb[2]));
                        })));
        // The enum value is read back with readEnum under the same name, "curve", that
        // enumArgument registered; a mismatch between the two names would fail only when the
        // command runs.
        target.then(Commands.m_82127_("curve")
                .then(FogCommandArguments.enumArgument("curve", FogProfile.Curve.class)
                        .executes(context -> editCustom(context, builder -> builder.curve(FogCommandArguments.readEnum(context, "curve", FogProfile.Curve.class))))));
        target.then(Commands.m_82127_("distance")
                .then(FogCommandArguments.enumArgument("metric", FogProfile.Distance.class)
                        .executes(context -> editCustom(context, builder -> builder.distance(FogCommandArguments.readEnum(context, "metric", FogProfile.Distance.class))))));
        // Brigadier checks each bound on its own: start must fall in 0..4096 and end in 0..8192.
        // It never compares the two, so input such as start 200 and end 100 parses fine. Any check
        // across the two fields is left to builder.range or build, and editCustom reports an
        // IllegalArgumentException from either.
        target.then(Commands.m_82127_("range")
                .then(Commands.m_82129_("start", FloatArgumentType.floatArg(0.0f, 4096.0f))
                        .then(Commands.m_82129_("end", FloatArgumentType.floatArg(0.0f, 8192.0f))
                                .executes(context -> editCustom(context, builder -> builder.range(
                                        FloatArgumentType.getFloat(context, "start"),
                                        FloatArgumentType.getFloat(context, "end")))))));
        target.then(Commands.m_82127_("density")
                .then(Commands.m_82129_("density", FloatArgumentType.floatArg(0.0f, 4.0f))
                        .executes(context -> editCustom(context,
                                builder -> builder.density(FloatArgumentType.getFloat(context, "density"))))));
        // Sets the two values that describeProfile prints as max_opacity and sky_opacity, each
        // limited to 0..1.
        target.then(Commands.m_82127_("opacity")
                .then(Commands.m_82129_("max", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .then(Commands.m_82129_("sky", FloatArgumentType.floatArg(0.0f, 1.0f))
                                .executes(context -> editCustom(context, builder -> builder.opacity(
                                        FloatArgumentType.getFloat(context, "max"),
                                        FloatArgumentType.getFloat(context, "sky")))))));
        // Chooses how the profile relates to the game's built-in fog; the value is printed as
        // vanilla_fog by show.
        target.then(Commands.m_82127_("vanilla")
                .then(FogCommandArguments.enumArgument("mode", FogProfile.Vanilla.class)
                        .executes(context -> editCustom(context, builder -> builder.vanilla(FogCommandArguments.readEnum(context, "mode", FogProfile.Vanilla.class))))));
        target.then(skyNode());
        target.then(groundNode());
        target.then(hazeNode());
        // Sets only the start distance of the height fog, leaving the ground and haze layers as
        // they were.
        target.then(Commands.m_82127_("heightstart")
                .then(Commands.m_82129_("distance", FloatArgumentType.floatArg(0.0f, 512.0f))
                        .executes(context -> editCustom(context, builder -> builder.heightStartDistance(FloatArgumentType.getFloat(context, "distance"))))));
        // clearHeightFog is passed as a method reference, so it must return the builder to fit the
        // UnaryOperator that editCustom applies.
        target.then(Commands.m_82127_("heightoff").executes(context -> editCustom(context, FogProfileBuilder::clearHeightFog)));
        target.then(bandsNode());
        target.then(retroNode());
        // The target argument carries every property branch, and only then is it wrapped in the
        // edit literal; branches added to target after this return would never be reached.
        return Commands.m_82127_("edit").then(target);
    }

    /**
     * flat uses the fixed Sky.FLAT constant and takes no numbers, while match and horizon share
     * gradedSkyNode and differ only in the mode they capture.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> skyNode() {
        var node = Commands.m_82127_("sky");
        node.then(Commands.m_82127_("flat").executes(context -> editCustom(context, builder -> builder.sky(FogProfile.Sky.FLAT))));
        node.then(gradedSkyNode("match", FogProfile.Sky.Mode.MATCH));
        node.then(gradedSkyNode("horizon", FogProfile.Sky.Mode.HORIZON));
        return node;
    }

    /**
     * The captured mode and the three floats build a new Sky; for example, horizon 0.5 -0.2 0.3
     * builds Sky(HORIZON, 0.5, -0.2, 0.3). Both horizon bounds accept -1..1 and their order is not
     * checked at parse time. In MATCH mode, show notes that sky_opacity goes unused.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> gradedSkyNode(String name, FogProfile.Sky.Mode mode) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("zenith_scale", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .then(Commands.m_82129_("horizon_start", FloatArgumentType.floatArg(-1.0f, 1.0f))
                                .then(Commands.m_82129_("horizon_end", FloatArgumentType.floatArg(-1.0f, 1.0f))
                                        .executes(context -> editCustom(context, builder -> builder.sky(new FogProfile.Sky(
                                                mode,
                                                FloatArgumentType.getFloat(context, "zenith_scale"),
                                                FloatArgumentType.getFloat(context, "horizon_start"),
                                                FloatArgumentType.getFloat(context, "horizon_end"))))))));
    }

    /**
     * off sets Layer.NONE; otherwise four numbers build a slab. describeLayer later reads the
     * floor back from height() and the feather from falloff(), so those accessors carry the slab
     * values.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> groundNode() {
        var node = Commands.m_82127_("ground");
        node.then(Commands.m_82127_("off").executes(context -> editCustom(context, builder -> builder.groundLayer(FogProfile.Layer.NONE))));
        node.then(Commands.m_82129_("density", FloatArgumentType.floatArg(0.0f, 4.0f))
                .then(Commands.m_82129_("floor", FloatArgumentType.floatArg(-256.0f, 512.0f))
                        .then(Commands.m_82129_("thickness", FloatArgumentType.floatArg(0.0f, 512.0f))
                                .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0.0f, 128.0f))
                                        .executes(context -> editCustom(context, builder -> builder.groundLayer(FogProfile.Layer.slab(
                                                FloatArgumentType.getFloat(context, "density"),
                                                FloatArgumentType.getFloat(context, "floor"),
                                                FloatArgumentType.getFloat(context, "thickness"),
                                                FloatArgumentType.getFloat(context, "feather")))))))));
        return node;
    }

    /**
     * The haze layer takes three numbers. describeProfile prints the ground layer from
     * heightFog().first() and the haze layer from second().
     */
    private static LiteralArgumentBuilder<CommandSourceStack> hazeNode() {
        var node = Commands.m_82127_("haze");
        node.then(Commands.m_82127_("off").executes(context -> editCustom(context, builder -> builder.hazeLayer(FogProfile.Layer.NONE))));
        node.then(Commands.m_82129_("density", FloatArgumentType.floatArg(0.0f, 4.0f))
                .then(Commands.m_82129_("height", FloatArgumentType.floatArg(-256.0f, 512.0f))
                        .then(Commands.m_82129_("falloff", FloatArgumentType.floatArg(0.0f, 4.0f))
                                .executes(context -> editCustom(context, builder -> builder.hazeLayer(FogProfile.Layer.exponential(
                                        FloatArgumentType.getFloat(context, "density"),
                                        FloatArgumentType.getFloat(context, "height"),
                                        FloatArgumentType.getFloat(context, "falloff")))))))); // The exponential shape only.
        return node;
    }

    /**
     * Each branch except off builds a complete nine-field Bands record. Fields a branch does not
     * set are copied from currentBands(), so running layout, shape or motion in any order keeps
     * each other's settings.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> bandsNode() {
        var node = Commands.m_82127_("bands");
        node.then(Commands.m_82127_("off").executes(context -> editCustom(context, builder -> builder.bands(FogProfile.Bands.NONE))));
        node.then(Commands.m_82127_("shape")
                .then(FogCommandArguments.enumArgument("orientation", FogProfile.Bands.Orientation.class)
                        .then(Commands.m_82129_("angle", FloatArgumentType.floatArg(-360.0f, 360.0f))
                                .executes(context -> editCustom(context, builder -> {
                                    // Keeps the current strength but floors it at zero, so a
                                    // strength of -0.5 becomes 0 and a strength of 0.7 stays 0.7.
                                    // Reshaping therefore never turns bands on. With strength 0
                                    // they still show as off until layout or motion sets a
                                    // positive strength.
                                    var current = builder.currentBands();
                                    return builder.bands(new FogProfile.Bands(
                                            FogCommandArguments.readEnum(context, "orientation", FogProfile.Bands.Orientation.class),
                                            current.spacing(),
                                            current.thickness(),
                                            current.feather(),
                                            Math.max(current.strength(), 0.0f),
                                            current.speed(),
                                            FloatArgumentType.getFloat(context, "angle"),
                                            current.count(),
                                            current.origin()));
                                }))))); // Re-shaping keeps every other band field.
        // Count runs from 0 to Bands.MAX_COUNT, and spacing has a lower bound of 0.1, so it can
        // never be zero. The handler needs the context inside a method reference, so it goes
        // through editCustomWithContext rather than editCustom.
        node.then(Commands.m_82127_("layout")
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(0, FogProfile.Bands.MAX_COUNT))
                        .then(Commands.m_82129_("origin", FloatArgumentType.floatArg(-1024.0f, 1024.0f))
                                .then(Commands.m_82129_("spacing", FloatArgumentType.floatArg(0.1f, 512.0f))
                                        .then(Commands.m_82129_("thickness", FloatArgumentType.floatArg(0.0f, 512.0f))
                                                .then(Commands.m_82129_("feather", FloatArgumentType.floatArg(0.0f, 128.0f))
                                                        .executes(context -> editCustomWithContext(context,
                                                                FogProfileCommands::applyBandLayout))))))));
        // Sets strength and speed directly and keeps the orientation. Strength 0 makes show report
        // the bands as off while the layout stays stored. If the orientation is still NONE, the
        // bands also show as off whatever strength is given.
        node.then(Commands.m_82127_("motion")
                .then(Commands.m_82129_("strength", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .then(Commands.m_82129_("speed", FloatArgumentType.floatArg(-4.0f, 4.0f))
                                .executes(context -> editCustom(context, builder -> {
                                    var current = builder.currentBands();
                                    return builder.bands(new FogProfile.Bands(
                                            current.orientation(),
                                            current.spacing(),
                                            current.thickness(),
                                            current.feather(),
                                            FloatArgumentType.getFloat(context, "strength"),
                                            FloatArgumentType.getFloat(context, "speed"),
                                            current.angleDegrees(),
                                            current.count(),
                                            current.origin()));
                                })))));
        return node;
    }

    /**
     * A NONE orientation is promoted to HORIZONTAL, which makes layout the one bands command that
     * can switch bands on by itself. For example, on a fresh profile with orientation NONE and
     * strength 0, layout yields HORIZONTAL at strength 1.0, with the stored speed and angle kept.
     */
    private static FogProfileBuilder applyBandLayout(FogProfileBuilder builder, com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        var current = builder.currentBands();
        var orientation = current.orientation() == FogProfile.Bands.Orientation.NONE
                ? FogProfile.Bands.Orientation.HORIZONTAL : current.orientation();
        return builder.bands(new FogProfile.Bands(
                orientation,
                FloatArgumentType.getFloat(context, "spacing"),
                FloatArgumentType.getFloat(context, "thickness"),
                FloatArgumentType.getFloat(context, "feather"),
                current.strength() > 0.0f ? current.strength() : 1.0f, // A layout command on an off profile means "use these bands", so full strength by default.
                current.speed(),
                current.angleDegrees(),
                IntegerArgumentType.getInteger(context, "count"),
                FloatArgumentType.getFloat(context, "origin")));
    }

    /**
     * Except for off, each branch passes through withRetro and replaces one group of fields while
     * copying the rest. All of them but strength route the strength through strengthOrDefault, so
     * tuning any retro setting on a profile whose strength is 0 sets it to 1.0.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> retroNode() {
        var node = Commands.m_82127_("retro");
        node.then(Commands.m_82127_("off").executes(context -> editCustom(context, builder -> builder.retro(FogProfile.Retro.NONE))));
        node.then(Commands.m_82127_("mode")
                .then(FogCommandArguments.enumArgument("mode", FogProfile.Retro.Mode.class)
                        .executes(context -> editCustom(context, builder -> withRetro(builder, retro -> new FogProfile.Retro(
                                FogCommandArguments.readEnum(context, "mode", FogProfile.Retro.Mode.class),
                                retro.opacityLevels(),
                                retro.colorLevels(),
                                strengthOrDefault(retro),
                                retro.distanceBands(),
                                retro.bandSize(),
                                retro.ditherScale()))))));
        node.then(Commands.m_82127_("levels")
                .then(Commands.m_82129_("opacity_levels", IntegerArgumentType.integer(0, 64))
                        .then(Commands.m_82129_("color_levels", IntegerArgumentType.integer(0, 256))
                                .executes(context -> editCustom(context, builder -> withRetro(builder, retro -> new FogProfile.Retro(
                                        retro.mode(),
                                        IntegerArgumentType.getInteger(context, "opacity_levels"),
                                        IntegerArgumentType.getInteger(context, "color_levels"),
                                        strengthOrDefault(retro),
                                        retro.distanceBands(),
                                        retro.bandSize(),
                                        retro.ditherScale())))))));
        node.then(Commands.m_82127_("steps") // Distance-banding knobs without touching levels.
                .then(Commands.m_82129_("distance_bands", IntegerArgumentType.integer(0, 256))
                        .then(Commands.m_82129_("band_size", FloatArgumentType.floatArg(0.0f, 1024.0f))
                                .executes(context -> editCustom(context, builder -> withRetro(builder, retro -> new FogProfile.Retro(
                                        retro.mode() == FogProfile.Retro.Mode.OPACITY ? FogProfile.Retro.Mode.DISTANCE : retro.mode(), // Banding knobs on an opacity profile imply distance mode; a later mode change still wins.
                                        retro.opacityLevels(),
                                        retro.colorLevels(),
                                        strengthOrDefault(retro),
                                        IntegerArgumentType.getInteger(context, "distance_bands"),
                                        FloatArgumentType.getFloat(context, "band_size"),
                                        retro.ditherScale())))))));
        // The dither scale is limited to 0..Retro.MAX_DITHER_SCALE; the mode, levels and banding
        // fields are copied unchanged.
        node.then(Commands.m_82127_("dither")
                .then(Commands.m_82129_("scale", IntegerArgumentType.integer(0, FogProfile.Retro.MAX_DITHER_SCALE))
                        .executes(context -> editCustom(context, builder -> withRetro(builder, retro -> new FogProfile.Retro(
                                retro.mode(),
                                retro.opacityLevels(),
                                retro.colorLevels(),
                                strengthOrDefault(retro),
                                retro.distanceBands(),
                                retro.bandSize(),
                                IntegerArgumentType.getInteger(context, "scale")))))));
        // Only this branch writes the strength as given without strengthOrDefault, so strength 0
        // keeps every other retro field while describeProfile reports retro as off.
        node.then(Commands.m_82127_("strength")
                .then(Commands.m_82129_("strength", FloatArgumentType.floatArg(0.0f, 1.0f))
                        .executes(context -> editCustom(context, builder -> withRetro(builder, retro -> new FogProfile.Retro(
                                retro.mode(),
                                retro.opacityLevels(),
                                retro.colorLevels(),
                                FloatArgumentType.getFloat(context, "strength"),
                                retro.distanceBands(),
                                retro.bandSize(),
                                retro.ditherScale()))))));
        return node;
    }

    /** The effect needs a nonzero strength to do anything: a fresh trim must not silently do nothing. */
    private static float strengthOrDefault(FogProfile.Retro retro) {
        // Any strength at or below zero becomes 1.0 and a positive one is kept: 0 becomes 1.0,
        // -0.3 becomes 1.0, and 0.4 stays 0.4.
        return retro.strength() > 0.0f ? retro.strength() : 1.0f;
    }

    /**
     * Reads currentRetro, lets the operator build a replacement and sets it with retro(). The
     * builder that retro() returns is passed back, so the result can serve directly as
     * editCustom's operator result.
     */
    private static FogProfileBuilder withRetro(FogProfileBuilder builder,
            java.util.function.UnaryOperator<FogProfile.Retro> operator) {
        return builder.retro(operator.apply(builder.currentRetro()));
    }

    /**
     * Stores a new custom profile, either blank or copied from copyOf, under the requested id. It
     * returns 1 on success and 0 when the id is reserved or validatePreset rejects the copy
     * source.
     */
    private static int createCustom(CommandContext<CommandSourceStack> context, ResourceLocation copyOf) {
        var server = context.getSource().m_81377_();
        var id = customId(context);
        // The reserved-id check runs before any builder is made, so nothing is resolved or stored
        // for FogProfile.NONE_ID.
        if (id.equals(FogProfile.NONE_ID)) {
            context.getSource().m_81352_(Component.m_237113_(FogProfile.NONE_ID + " is reserved"));
            return 0;
        }
        FogProfileBuilder builder;
        if (copyOf == null) {
            builder = FogProfileBuilder.blank(id);
        } else {
            // When validatePreset returns false the command ends with 0 and this method adds no
            // message of its own.
            if (!FogCommandArguments.validatePreset(context.getSource(), copyOf)) {
                return 0;
            }
            var seed = FogProfiles.resolve(server, copyOf);
            builder = FogProfileBuilder.from(seed.withId(id, id.m_135815_())); // Seed the display name from the new id: copies should not read as their parent.
        }
        // Stored, not applied.
        FogSavedDataAccess.putCustomProfile(server, builder.build());
        // Creation and deletion pass true to m_288197_, while edits, list and show pass false.
        context.getSource().m_288197_(() -> Component.m_237113_("Created custom fog profile " + id
                + (copyOf == null ? "" : " from " + copyOf) + ". Edit it with /radfog custom edit " + id), true);
        return 1;
    }

    /**
     * removeCustomProfile returns false when no custom profile has the id; the command then fails
     * with 0 and skips the refresh.
     */
    private static int deleteCustom(CommandContext<CommandSourceStack> context) {
        var id = customId(context);
        var server = context.getSource().m_81377_();
        if (!FogSavedDataAccess.removeCustomProfile(server, id)) {
            context.getSource().m_81352_(Component.m_237113_("No custom fog profile named " + id));
            return 0;
        }
        // The refresh runs only after a successful removal, so a delete that finds nothing
        // triggers no refresh.
        FogController.refresh(server, 0);
        context.getSource().m_288197_(() -> Component.m_237113_("Deleted custom fog profile " + id), true);
        return 1;
    }

    /**
     * Shared path for every edit. It looks up the stored custom profile, fails with 0 and a create
     * hint if there is none, and otherwise applies the operator to a builder seeded from it. The
     * order matters: the result is stored only after build succeeds, and FogController.refresh
     * runs only after the store, so a failed edit leaves both the saved data and the live fog
     * untouched.
     */
    private static int editCustom(CommandContext<CommandSourceStack> context,
            java.util.function.UnaryOperator<FogProfileBuilder> operator) {
        var server = context.getSource().m_81377_();
        var id = customId(context);
        var existing = FogSavedDataAccess.customProfile(server, id);
        if (existing.isEmpty()) {
            context.getSource().m_81352_(Component.m_237113_("No custom fog profile named " + id
                    + ". Create one with /radfog custom create " + id));
            return 0;
        }
        FogProfile updated;
        // Only IllegalArgumentException is caught and turned into a message; any other exception
        // from the operator or build propagates out of the command.
        try {
            updated = operator.apply(FogProfileBuilder.from(existing.get())).build();
        } catch (IllegalArgumentException exception) {
            // An invalid result is reported and nothing is stored.
            context.getSource().m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
        FogSavedDataAccess.putCustomProfile(server, updated);
        FogController.refresh(server, 0);
        context.getSource().m_288197_(() -> Component.m_237113_("Updated " + id), false);
        return 1;
    }

    /**
     * Adapts a BuilderEdit into the UnaryOperator that editCustom expects by capturing the same
     * context in the lambda.
     */
    private static int editCustomWithContext(CommandContext<CommandSourceStack> context, BuilderEdit edit) {
        return editCustom(context, builder -> edit.apply(builder, context));
    }

    /**
     * A two-argument variant of the edit operator, for edits that must read command arguments from
     * a method reference rather than an inline lambda.
     */
    @FunctionalInterface
    private interface BuilderEdit {
        FogProfileBuilder apply(FogProfileBuilder builder, CommandContext<CommandSourceStack> context);
    }

    /**
     * The command result is the number of custom ids: three profiles return 3, and none prints
     * "none" and returns 0.
     */
    private static int listCustoms(CommandContext<CommandSourceStack> context) {
        var server = context.getSource().m_81377_();
        var ids = FogProfiles.customIds(server);
        String listing = ids.isEmpty() ? "none" : String.join(", ", ids.stream().map(ResourceLocation::toString).toList());
        context.getSource().m_288197_(() -> Component.m_237113_("Custom fog profiles: " + listing), false);
        return ids.size();
    }

    /**
     * contains is checked before resolve, so an unknown id fails with 0 without calling resolve.
     * The origin label is "custom" when isCustom is true and "datapack" otherwise. Each
     * description line is sent as its own message.
     */
    private static int showProfile(CommandContext<CommandSourceStack> context) {
        var server = context.getSource().m_81377_();
        var id = customId(context);
        if (!FogProfiles.contains(server, id)) {
            context.getSource().m_81352_(Component.m_237113_("Unknown fog profile: " + id));
            return 0;
        }
        var profile = FogProfiles.resolve(server, id);
        String origin = FogProfiles.isCustom(server, id) ? "custom" : "datapack";
        for (String line : describeProfile(profile, origin)) {
            context.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    /**
     * Always returns seven lines: the header, the enums with colour, the range and opacity values,
     * sky, height, bands and retro. Height shows off when hasContent is false, bands when the
     * orientation is NONE or the strength is at or below 0, and retro when its strength is at or
     * below 0. A FLAT sky omits zenith and horizon values.
     */
    private static java.util.List<String> describeProfile(FogProfile profile, String origin) {
        var sky = profile.sky();
        var height = profile.heightFog();
        var bands = profile.bands();
        var retro = profile.retro();
        return List.of(
                profile.id() + " (" + origin + ") \"" + profile.displayName() + "\"",
                "  curve=" + FogCommandArguments.name(profile.curve()) + " distance=" + FogCommandArguments.name(profile.distance())
                        + " color=" + hex(profile) + " vanilla_fog=" + FogCommandArguments.name(profile.vanilla()),
                "  range=" + profile.start() + ".." + profile.end()
                        + " density=" + profile.density() + " max_opacity=" + profile.maxOpacity()
                        + " sky_opacity=" + profile.skyOpacity(),
                "  sky=" + FogCommandArguments.name(sky.mode()) + (sky.mode() == FogProfile.Sky.Mode.MATCH
                        ? " (derived from the curve; sky_opacity unused)" : "")
                        + (sky.mode() == FogProfile.Sky.Mode.FLAT ? "" : " zenith_scale=" + sky.zenithScale()
                        + " horizon=" + sky.horizonStart() + ".." + sky.horizonEnd()),
                "  height=" + (height.hasContent()
                        ? "start_distance=" + height.startDistance()
                                + " ground[" + describeLayer(height.first()) + "]"
                                + " haze[" + describeLayer(height.second()) + "]" : "off"),
                "  bands=" + (bands.orientation() == FogProfile.Bands.Orientation.NONE || bands.strength() <= 0.0f ? "off"
                        : FogCommandArguments.name(bands.orientation()) + " count=" + (bands.finite() ? bands.count() : "repeating")
                        + " origin=" + bands.origin()
                        + " spacing=" + bands.spacing() + " thickness=" + bands.thickness()
                        + " feather=" + bands.feather() + " strength=" + bands.strength()
                        + " speed=" + bands.speed() + " angle=" + bands.angleDegrees()),
                "  retro=" + (retro.strength() <= 0.0f ? "off" : FogCommandArguments.name(retro.mode())
                        + " opacity_levels=" + retro.opacityLevels() + " color_levels=" + retro.colorLevels()
                        + " distance_bands=" + retro.distanceBands()
                        + " band_size=" + retro.bandSize()
                        + " dither_scale=" + retro.ditherScale()
                        + " strength=" + retro.strength()));
    }

    /**
     * Layers that do not contribute print as off. Slab layers print floor and feather from
     * height() and falloff(); every other shape prints in the exponential format.
     */
    private static String describeLayer(FogProfile.Layer layer) {
        if (!layer.contributes()) {
            return "off";
        }
        if (layer.shape() == FogProfile.Layer.Shape.SLAB) {
            return "slab density=" + layer.density() + " floor=" + layer.height()
                    + " thickness=" + layer.thickness() + " feather=" + layer.falloff();
        }
        return "exponential density=" + layer.density() + " height=" + layer.height()
                + " falloff=" + layer.falloff();
    }

    /**
     * Scales each channel by 255 and rounds. For example, red 1.0, green 0.5 and blue 0 give 255,
     * 128 (127.5 rounds up) and 0, which format as ff8000. Locale.ROOT keeps the hex digits
     * independent of the server locale.
     */
    private static String hex(FogProfile profile) {
        return String.format(java.util.Locale.ROOT, "%02x%02x%02x",
                Math.round(profile.red() * 255f), Math.round(profile.green() * 255f), Math.round(profile.blue() * 255f));
    }

    /**
     * Every handler reads the argument named custom_id, including show, which registers its
     * argument under that same name.
     */
    private static ResourceLocation customId(CommandContext<CommandSourceStack> context) {
        return ResourceLocationArgument.m_107011_(context, "custom_id");
    }
}
