// Stand-in for Minecraft's CommandSourceStack: only the members this mod calls, plus what they need.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * Fixed English text, where the game's message is a translation key.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName, MinecraftServer server,
                              @Nullable Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** sendSuccess: the message is built only when the source takes it. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored: the game also broadcasts the message to operators when it is
        // true and the source informs admins, and here only the source hears it.
        if (source.m_6999_()) source.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // The message goes out as given, where the game first styles it red.
        if (source.m_7028_()) source.m_213846_(message);
    }

    /** hasPermission */
    @Override
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getEntity */
    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getOnlinePlayerNames */
    @Override
    public Collection<String> m_5982_() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) names.add(player.m_36316_().getName());
        return names;
    }
}
