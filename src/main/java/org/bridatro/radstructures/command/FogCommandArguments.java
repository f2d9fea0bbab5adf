/*
 * Shared helpers for fog command argument nodes: preset id suggestions, hex color parsing, enum
 * arguments that are suggested and read by lower-case name, and a preset check that reports
 * unknown ids to the source. Each reader pulls its argument from the CommandContext by name, so
 * the node must be registered under that same name; color always reads "color".
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogProfiles;

final class FogCommandArguments {
    private static final SimpleCommandExceptionType INVALID_COLOR =
            new SimpleCommandExceptionType(Component.m_237113_(
                    "Color must be six hexadecimal digits, for example 8090a0"));

    static final SuggestionProvider<CommandSourceStack> PRESETS = (context, builder) -> {
        // Suggests every loaded profile id as text, with no filtering by what has already been
        // typed.
        for (var id : FogProfiles.ids(context.getSource().m_81377_())) builder.suggest(id.toString());
        return builder.buildFuture();
    };

    private FogCommandArguments() {
    }

    static float[] color(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String value = StringArgumentType.getString(context, "color");
        // Only exactly six hex digits in either case pass; shorter forms and forms with a leading
        // # or 0x are rejected.
        if (!value.matches("(?i)[0-9a-f]{6}")) throw INVALID_COLOR.create();
        int rgb = Integer.parseInt(value, 16);
        // Each byte is scaled to 0..1; for example, 8090a0 gives 128/255, 144/255 and 160/255,
        // about 0.502, 0.565 and 0.627.
        return new float[]{
                ((rgb >> 16) & 0xff) / 255.0f,
                ((rgb >> 8) & 0xff) / 255.0f,
                (rgb & 0xff) / 255.0f
        };
    }

    static <T extends Enum<T>> RequiredArgumentBuilder<CommandSourceStack, String> enumArgument(
            String name, Class<T> type) {
        // Accepts any single word; the suggestions list lower-cased constants, but only readEnum
        // checks the value.
        return Commands.m_82129_(name, StringArgumentType.word())
                .suggests((context, builder) -> {
                    for (T constant : type.getEnumConstants()) builder.suggest(name(constant));
                    return builder.buildFuture();
                });
    }

    static <T extends Enum<T>> T readEnum(CommandContext<CommandSourceStack> context, String name, Class<T> type) {
        String value = StringArgumentType.getString(context, name);
        for (T constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(value)) return constant;
        }
        // An unmatched name throws IllegalArgumentException, not a CommandSyntaxException, so this
        // method does not produce a syntax error.
        throw new IllegalArgumentException("Unknown " + name + ": " + value);
    }

    static String name(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    static boolean validatePreset(CommandSourceStack source, ResourceLocation preset) {
        // NONE_ID is accepted even when it is not a loaded profile; for any other unknown id, an
        // error is sent and false tells the caller to stop.
        if (preset.equals(FogProfile.NONE_ID)
                || FogProfiles.contains(source.m_81377_(), preset)) return true;
        source.m_81352_(Component.m_237113_("Unknown fog profile: " + preset + ". Use /radfog list."));
        return false;
    }
}
