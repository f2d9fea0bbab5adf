/*
 * Registers /radportal with list, remove and export subcommands over the portal profiles known to
 * PortalProfiles, which are either world-saved or from datapacks. Each handler reads the profile
 * id argument where needed, calls PortalProfiles or PortalExport, and reports through the command
 * source. Results are counts, or 1 and 0 for success and failure. I/O failures during export are
 * logged and reported by the shared failed helper instead of being rethrown.
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.portal.PortalExport;
import org.bridatro.radstructures.portal.PortalPresetRegistry;
import org.bridatro.radstructures.portal.PortalProfile;
import org.bridatro.radstructures.portal.PortalProfiles;
import org.slf4j.Logger;

/**
 * {@code /radportal} - portal-profile management as a literal command, for administrators.
 *
 * <p>Lists the known profiles, removes world-saved ones, and exports them as datapack files.
 *
 * <p>The profile id is a {@link ResourceLocationArgument}, so tab-completion and the standard
 * namespaced-id UX come for free; dispatch into {@link PortalProfiles} sits behind it.
 *
 * <h3>Profile suggester</h3>
 *
 * <p>{@link #PROFILES} is shared by every command that expects an id argument -- {@code remove}
 * and {@code export} both suggest the same set, gathered live from {@link PortalProfiles#all}
 * so the completion list tracks profiles as they come and go during a session.
 */
public final class PortalCommands {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Live profile-id suggester shared by every {@code <profile>} argument. */
    private static final SuggestionProvider<CommandSourceStack> PROFILES = (context, builder) -> {
        // Suggestions are rebuilt on every completion request from the server's current profiles,
        // so added or removed profiles show up without re-registering.
        for (PortalProfile profile : PortalProfiles.all(context.getSource().m_81377_())) {
            builder.suggest(profile.id().toString());
        }
        return builder.buildFuture();
    };

    private PortalCommands() {}

    /** Attaches {@code /radportal} to the dispatcher. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // One requirement on the root gates list, remove and export alike.
        dispatcher.register(Commands.m_82127_("radportal")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("list")
                        .executes(PortalCommands::list))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("profile", ResourceLocationArgument.m_106984_())
                                .suggests(PROFILES)
                                .executes(PortalCommands::remove)))
                .then(Commands.m_82127_("export")
                        .then(Commands.m_82127_("all")
                                .executes(PortalCommands::exportAll))
                        .then(Commands.m_82129_("profile", ResourceLocationArgument.m_106984_())
                                .suggests(PROFILES)
                                .executes(PortalCommands::export))));
    }

    /**
     * Existence is checked first, so an unknown id gets a plain message and never reaches resolve
     * or the exporter.
     */
    private static int export(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "profile");
        if (!PortalProfiles.exists(source.m_81372_(), id)) {
            source.m_81352_(Component.m_237113_("No portal profile named " + id));
            return 0;
        }
        PortalProfile profile = PortalProfiles.resolve(source.m_81372_(), id);
        try {
            // The returned path is echoed back, and the file only takes effect after /reload,
            // hence the hint.
            String path = PortalExport.export(source.m_81377_(), profile);
            source.m_288197_(() -> Component.m_237113_(
                            "Exported " + id + " to " + path + " - run /reload to pick it up"),
                    true);
            return 1;
        } catch (IOException exception) {
            return failed(source, id, exception);
        }
    }

    /**
     * Exports world-saved profiles only. An empty result means there are none, so it returns 0
     * with a gray notice instead of a success message.
     */
    private static int exportAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        try {
            List<String> written = PortalExport.exportCustoms(source.m_81377_());
            if (written.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_(
                                "Nothing to export: every profile already comes from a datapack")
                        .m_130940_(ChatFormatting.GRAY), false);
                return 0;
            }
            source.m_288197_(() -> Component.m_237113_("Exported " + written.size()
                    + " profile(s) to radstructures_exports"
                    + " - run /reload to pick them up"), true);
            // Returns the number of files written as the command result.
            return written.size();
        } catch (IOException exception) {
            return failed(source, null, exception);
        }
    }

    /**
     * id is null for "export all", so the log line then shows null. It returns 0 so callers can
     * return its value directly as the failure result.
     */
    private static int failed(CommandSourceStack source, @Nullable ResourceLocation id,
                              IOException exception) {
        LOGGER.error("Could not export portal profile {}", id, exception);
        source.m_81352_(Component.m_237113_(
                "Could not write the export: " + exception.getMessage() + " (see the log)"));
        return 0;
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        List<PortalProfile> profiles = PortalProfiles.all(context.getSource().m_81377_());
        if (profiles.isEmpty()) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_("No portal profiles yet")
                            .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        // Each line is tagged [world] for custom profiles or [pack] for datapack ones, in two
        // shades of gray.
        for (PortalProfile profile : profiles) {
            // custom is a fresh local on each iteration, so the lambda captures the value for that
            // profile.
            boolean custom = PortalProfiles.isCustom(context.getSource().m_81377_(), profile.id());
            context.getSource().m_288197_(
                    () -> Component.m_237113_((custom ? "[world] " : "[pack] ") + profile.describe())
                            .m_130940_(custom ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY),
                    false);
        }
        // Returns the number of profiles listed.
        return profiles.size();
    }

    private static int remove(CommandContext<CommandSourceStack> context) {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "profile");
        // When removal fails, PortalPresetRegistry decides the message: a registered id is
        // reported as datapack-owned, any other as unknown.
        if (!PortalProfiles.remove(context.getSource().m_81377_(), id)) {
            context.getSource().m_81352_(Component.m_237113_(
                    PortalPresetRegistry.contains(id) ? id + " comes from a datapack and cannot be removed here"
                            : "No portal profile named " + id));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Removed " + id), true);
        return 1;
    }
}
