package org.bridatro.radstructures.command;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Runs command strings at a block position on the server. */
public final class CommandRunner {
    private static final Logger LOGGER = LogUtils.getLogger();

    private CommandRunner() {
    }

    /**
     * Dispatches {@code command} at permission level 2 with {@code player} as the source entity;
     * returns the command result, or 0 when the command is empty or fails.
     */
    public static int run(ServerLevel level, BlockPos anchor, String name, @Nullable ServerPlayer player,
            String command) {
        // An empty command returns 0 before any source is built. The command must be non-null.
        if (command.isEmpty()) return 0;
        MinecraftServer server = level.m_7654_();
        // name is used both as the text name and as the display component; player may be null.
        CommandSourceStack source = new CommandSourceStack(CommandSource.f_80164_,
                Vec3.m_82512_(anchor), Vec2.f_82462_, level, 2, name, Component.m_237113_(name), server, player);
        try {
            // Runtime failures are logged with name, anchor and command and mapped to 0. Callers
            // cannot tell them apart from a command that returned 0.
            return server.m_129892_().m_230957_(source, command);
        } catch (RuntimeException ex) {
            LOGGER.error("{} at {} failed to run '{}'", name, anchor, command, ex);
            return 0;
        }
    }
}
