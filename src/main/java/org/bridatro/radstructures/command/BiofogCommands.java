/*
 * Builds the /biofog command tree for temporary, per-player fog previews and fog inspection. The
 * test and preset subcommands build a FogStack, plus a FogField pocket for sewer, and hand it to
 * FogPreviews.start with a duration. reset clears the preview, while status and list report
 * controller state, loaded profile ids and the layers in effect. Test, preset, reset and the
 * profile part of list call requireReady first. Runtime failures are logged and turned into one
 * generic command error by failed, while a CommandSyntaxException reaches the executor unchanged.
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.fog.AtmosphereController;
import org.bridatro.radstructures.fog.AtmosphereProfiles;
import org.bridatro.radstructures.fog.AtmosphereRules;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogPreviews;
import org.bridatro.radstructures.fog.FogProfiles;
import org.bridatro.radstructures.fog.FogStack;
import org.bridatro.radstructures.fog.FogZone;
import org.bridatro.radstructures.fog.FogZoneManager;

/** Local, disposable fog inspection for iterating Biofog without committing world settings. */
public final class BiofogCommands {
    /**
     * Names accepted by /biofog test and offered as its suggestions; test rechecks membership
     * because the word argument accepts any text.
     */
    private static final List<String> TYPES =
            List.of("clear", "wetland", "river", "forest", "charred", "ash", "sewer");
    /**
     * Duration used when seconds is omitted; explicit values are limited by the argument to
     * 10..600.
     */
    private static final int DEFAULT_SECONDS = 60;

    private BiofogCommands() {
    }

    /**
     * Wraps a plain message in a CommandSyntaxException so Brigadier reports it to the executor as
     * a command error.
     */
    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(Component.m_237113_(message)).create();
    }

    /**
     * Gate shared by the preview paths; the message points at /biofog status, which still runs
     * while RadFog is unavailable.
     */
    private static void requireReady() throws CommandSyntaxException {
        if (!AtmosphereController.available()) {
            throw error("RadFog is unavailable. Check /biofog status and the server log.");
        }
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Attaches the tree from root() behind a requirement checked on the source with the value
        // 2; root() itself carries no requirement.
        dispatcher.register(root().requires(source -> source.m_6761_(2)));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> root() {
        // Each optional argument adds a deeper node with its own executes, so test wetland, test
        // wetland 0.5 and test wetland 0.5 120 all resolve; a missing strength is passed as null
        // so test picks the per-type default.
        return Commands.m_82127_("biofog")
                .executes(context -> help(context.getSource()))
                .then(Commands.m_82127_("help").executes(context -> help(context.getSource())))
                .then(Commands.m_82127_("list").executes(context -> list(context.getSource())))
                .then(Commands.m_82127_("status").executes(context -> {
                    CommandSourceStack source = context.getSource();
                    MinecraftServer server = source.m_81377_();
                    Entity entity = source.m_81373_();
                    // Non-player sources such as the console get a status report with a null
                    // player, and inspect then prints nothing more for them.
                    say(source, AtmosphereController.status(
                            server, entity instanceof ServerPlayer player ? player : null));
                    inspect(source);
                    return 1;
                }))
                .then(Commands.m_82127_("enabled").then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "value");
                            AtmosphereController.setEnabled(context.getSource().m_81377_(), enabled);
                            context.getSource().m_288197_(() -> Component.m_237113_(
                                    "Automatic RadFog " + (enabled ? "enabled" : "disabled") + " until restart"), true);
                            return 1;
                        })))
                .then(Commands.m_82127_("reset").executes(context -> reset(context.getSource())))
                .then(Commands.m_82127_("test").then(Commands.m_82129_("type", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(TYPES, builder))
                        .executes(context -> test(context.getSource(),
                                StringArgumentType.getString(context, "type"), null, DEFAULT_SECONDS))
                        .then(Commands.m_82129_("strength", FloatArgumentType.floatArg(0f, 1f))
                                .executes(context -> test(context.getSource(),
                                        StringArgumentType.getString(context, "type"),
                                        FloatArgumentType.getFloat(context, "strength"), DEFAULT_SECONDS))
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(10, 600))
                                        .executes(context -> test(context.getSource(),
                                                StringArgumentType.getString(context, "type"),
                                                FloatArgumentType.getFloat(context, "strength"),
                                                IntegerArgumentType.getInteger(context, "seconds")))))))
                .then(Commands.m_82127_("preset").then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                        .suggests((context, builder) -> AtmosphereController.available()
                                ? SharedSuggestionProvider.m_82926_(
                                        FogProfiles.ids(context.getSource().m_81377_()), builder)
                                : builder.buildFuture())
                        .executes(context -> preset(context.getSource(),
                                ResourceLocationArgument.m_107011_(context, "id"), DEFAULT_SECONDS))
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(10, 600))
                                .executes(context -> preset(context.getSource(),
                                        ResourceLocationArgument.m_107011_(context, "id"),
                                        IntegerArgumentType.getInteger(context, "seconds"))))));
    }

    private static void say(CommandSourceStack source, String text) {
        // Every informational line in this class goes through here as a plain text component.
        source.m_288197_(() -> Component.m_237113_(text), false);
    }

    private static int help(CommandSourceStack source) {
        say(source, "/biofog list | status | test <type> [strength 0..1] [seconds 10..600]"
                + " | preset <id> [seconds] | reset | enabled <true|false>");
        say(source, "Tests affect only you, default to 60 seconds, and restore normal fog"
                + " on reset, expiry, dimension change or logout. Allow 5 seconds for each"
                + " fade (up to 10 if replacing an active fade).");
        say(source, "Try /biofog test clear, then /biofog test wetland 0.5."
                + " Clear removes RadFog profiles and fields; native Minecraft/shader fog remains.");
        return 1;
    }

    private static float defaultStrength(String type) {
        // Per-type defaults that match the list text: wetland, charred and sewer fall to 1, and so
        // would any other name, though test rejects unknown names first.
        return switch (type) {
            case "clear" -> 0f;
            case "forest" -> 0.7f;
            case "ash" -> 0.4f;
            case "river" -> 0.8f;
            default -> 1f;
        };
    }

    private static int list(CommandSourceStack source) throws CommandSyntaxException {
        // The fixed test summary is sent before the readiness check, so it appears even when
        // RadFog is unavailable; the command result is the number of loaded profile ids, 0 when
        // none are loaded.
        say(source, "Biofog tests (default strongest natural intensity): wetland 1, river 0.8,"
                + " forest 0.7, charred 1, ash 0.4, sewer 1, clear. Strength 1 also allows"
                + " a full-density stress comparison.");
        try {
            // requireReady throws CommandSyntaxException, which is not a RuntimeException, so it
            // passes the catch unchanged; only runtime failures from FogProfiles are logged and
            // replaced.
            requireReady();
            List<ResourceLocation> ids = FogProfiles.ids(source.m_81377_());
            say(source, "Loaded RadFog presets/custom profiles (click to preview):");
            for (ResourceLocation id : ids) {
                // Clicking an id only fills the chat box with /biofog preset <id>; it does not run
                // it.
                source.m_288197_(() -> Component.m_237113_(id.toString())
                        .m_130938_(style -> style.m_131142_(new ClickEvent(
                                ClickEvent.Action.SUGGEST_COMMAND, "/biofog preset " + id))), false);
            }
            return ids.size();
        } catch (RuntimeException failure) {
            throw failed(failure);
        }
    }

    private static int test(CommandSourceStack source, String type, Float requested, int seconds)
            throws CommandSyntaxException {
        // Type and strength errors are reported before the player or the controller is consulted.
        if (!TYPES.contains(type)) throw error("Unknown Biofog test '" + type + "'. Use /biofog list.");
        // A null request means no strength was given; for example, test forest uses 0.7.
        float strength = requested == null ? defaultStrength(type) : requested;
        if (!Float.isFinite(strength)) throw error("Strength must be a finite number from 0 to 1.");
        ServerPlayer player = source.m_81375_();
        requireReady();
        // The coordinate is read once and fed into both the stack and the label, so moving
        // afterwards does not change this preview.
        int floor = player.m_20183_().m_123342_();
        try {
            // clear and sewer share the NONE look, and wetland becomes WETLAND by upper-casing; a
            // type with no matching Kind throws IllegalArgumentException, which the catch turns
            // into the generic failure.
            AtmosphereRules.Kind kind = type.equals("clear") || type.equals("sewer")
                    ? AtmosphereRules.Kind.NONE
                    : AtmosphereRules.Kind.valueOf(type.toUpperCase(Locale.ROOT));
            FogStack stack = AtmosphereProfiles.stack(
                    new AtmosphereRules.Look(kind, kind == AtmosphereRules.Kind.NONE ? 0f : strength), floor);
            Vec3 direction = Vec3.m_82498_(0f, player.m_146908_()).m_82490_(6.0);
            // The anchor is the player's position moved by a rotation-derived vector scaled by
            // 6.0, then lowered by 0.5; it centres the sewer pocket and is echoed in the label.
            Vec3 anchor = player.m_20182_().m_82549_(direction).m_82520_(0.0, -0.5, 0.0);
            // Sewer at strength 0 gets no field and gives a fully clear preview; every other type
            // previews with no fields.
            List<FogField> fields = type.equals("sewer") && strength > 0f
                    ? List.of(AtmosphereProfiles.pocket(ResourceLocation.fromNamespaceAndPath(
                            "biohazardchanges", "preview/sewer"), anchor, strength))
                    : List.of();
            // For example, test wetland 0.5 at floor 64 gives the label wetland; strength=0.5;
            // floor=64.
            String label = type + "; strength=" + strength + "; floor=" + floor;
            if (type.equals("sewer")) label += "; field center=" + anchor;
            // Ending the preview is not scheduled here; only the duration is passed on.
            FogPreviews.start(player, label, stack, fields, seconds);
            say(source, "Biofog test " + label + " for " + seconds
                    + "s. /biofog reset restores normal fog.");
            return 1;
        } catch (RuntimeException failure) {
            throw failed(failure);
        }
    }

    private static int preset(CommandSourceStack source, ResourceLocation id,
            int seconds) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Readiness is checked outside the try, and the unknown-id error below is a
        // CommandSyntaxException, so both reach the executor directly instead of through failed.
        requireReady();
        try {
            if (!FogProfiles.contains(source.m_81377_(), id)) {
                throw error("Unknown RadFog preset '" + id + "'. Use /biofog list.");
            }
            // The preset is resolved as authored, not moved to the executor's location.
            FogStack stack = FogProfiles.resolveStack(source.m_81377_(), List.of(id));
            FogPreviews.start(player, "preset " + id, stack, List.of(), seconds);
            say(source, "Biofog preset " + id + " for " + seconds
                    + "s. Preset world heights stay as authored; /biofog status shows them.");
            // Echoes each resolved layer so the executor sees the exact values being previewed.
            for (String details : describe(stack)) say(source, details);
            return 1;
        } catch (RuntimeException failure) {
            throw failed(failure);
        }
    }

    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        try {
            requireReady();
            FogPreviews.reset(source.m_81375_());
            say(source, "Biofog preview cleared; normal automatic/authored fog and nearby fields restored.");
            return 1;
        } catch (RuntimeException failure) {
            throw failed(failure);
        }
    }

    /** Reports the executing player's fog preview, position, source and active layers. */
    public static void inspect(CommandSourceStack source) {
        Entity sourceEntity = source.m_81373_();
        // Does nothing for non-player sources or when RadFog is unavailable, which lets the status
        // command call it after its own report.
        if (!(sourceEntity instanceof ServerPlayer player) || !AtmosphereController.available()) return;
        try {
            // One summary line combines the preview state, the dimension id, the feet height, the
            // surface height from the MOTION_BLOCKING_NO_LEAVES heightmap at the player's column,
            // and where the authored fog comes from.
            say(source, FogPreviews.status(player)
                    + "; dimension=" + player.m_284548_().m_46472_().m_135782_()
                    + "; feetY=" + player.m_20186_()
                    + "; surfaceY=" + player.m_284548_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            player.m_146903_(), player.m_146907_())
                    + "; " + authoredSource(player));
            FogStack preview = FogPreviews.stack(player);
            // An active preview's stack is shown instead of the selected stack, and each line is
            // prefixed to say which one it is.
            if (preview != null) {
                for (String details : describe(preview)) say(source, "Preview: " + details);
            } else {
                for (String details : describe(AtmosphereController.selectedStack(player))) {
                    say(source, "Selected: " + details);
                }
            }
        } catch (RuntimeException failure) {
            // Inspection failures are reported by exception class only and not rethrown, so
            // /biofog status still succeeds after its status line.
            say(source, "Fog inspection failed: " + failure.getClass().getSimpleName());
        }
    }

    private static List<String> describe(FogStack stack) {
        // Produces one line per layer in stack order; an empty stack yields a single clear
        // message, so callers always have something to print.
        List<String> descriptions = new ArrayList<>();
        for (var fog : stack.layers()) {
            descriptions.add("id=" + fog.id()
                    + "; curve=" + fog.curve()
                    + "; distance=" + fog.distance()
                    + "; red=" + fog.red()
                    + "; green=" + fog.green()
                    + "; blue=" + fog.blue()
                    + "; start=" + fog.start()
                    + "; end=" + fog.end()
                    + "; density=" + fog.density()
                    + "; maxOpacity=" + fog.maxOpacity()
                    + "; skyOpacity=" + fog.skyOpacity()
                    + "; vanilla=" + fog.vanilla()
                    + "; heightFog=" + fog.heightFog());
        }
        if (descriptions.isEmpty()) {
            descriptions.add("RadFog profile stack: clear (native Minecraft/shader fog remains)");
        }
        return descriptions;
    }

    private static String authoredSource(ServerPlayer player) {
        // A player override wins first, then a fog zone, then the server's global layers.
        Optional<List<ResourceLocation>> override = FogController.playerOverrideLayers(player);
        if (override.isPresent()) return "player override=" + override.get();
        FogZone zone = FogZoneManager.zoneFor(player);
        if (zone != null) return "zone=" + zone;
        return "global=" + FogController.globalLayers(player.m_20194_());
    }

    private static CommandSyntaxException failed(RuntimeException failure) {
        // The full exception goes to the log while the executor sees one fixed message; callers
        // throw the returned exception.
        LogUtils.getLogger().error("Biofog preview/inspection failed", failure);
        return error("Fog test failed; normal selections are preserved. Check the server log.");
    }
}
