// Stand-in for Minecraft's EntitySelector: a parsed @-selector or player name, resolved to players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    private final int maxResults;
    private final boolean includesEntities;
    private final boolean worldLimited;
    private final BiPredicate<Vec3, ServerPlayer> predicate;
    private final BiConsumer<Vec3, List<ServerPlayer>> order;
    private final boolean currentEntity;
    @Nullable
    private final String playerName;
    @Nullable
    private final UUID entityUUID;
    private final boolean usesSelector;

    public EntitySelector(int maxResults, boolean includesEntities, boolean worldLimited, BiPredicate<Vec3, ServerPlayer> predicate,
                          BiConsumer<Vec3, List<ServerPlayer>> order, boolean currentEntity, @Nullable String playerName,
                          @Nullable UUID entityUUID, boolean usesSelector) {
        this.maxResults = maxResults;
        this.includesEntities = includesEntities;
        this.worldLimited = worldLimited;
        this.predicate = predicate;
        this.order = order;
        this.currentEntity = currentEntity;
        this.playerName = playerName;
        this.entityUUID = entityUUID;
        this.usesSelector = usesSelector;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public boolean includesEntities() {
        return includesEntities;
    }

    public boolean isSelfSelector() {
        return currentEntity;
    }

    /** Exactly one player, else "No player was found". */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return players.get(0);
    }

    /** Every matching player, ordered and limited as the selector says. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (usesSelector && !source.m_6761_(2)) throw EntityArgument.ERROR_SELECTORS_NOT_ALLOWED.create();
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        if (playerName != null) {
            for (ServerPlayer player : all) {
                if (player.m_36316_().getName().equalsIgnoreCase(playerName)) return List.of(player);
            }
            return List.of();
        }
        if (entityUUID != null) {
            for (ServerPlayer player : all) {
                if (entityUUID.equals(player.m_20148_())) return List.of(player);
            }
            return List.of();
        }
        // The origin passed to the predicate and the order is always the source's own position in
        // this stub, whereas Minecraft first moves it by any x=, y= or z= options in the selector,
        // so here distance tests and nearest-first sorting start from the unmoved point.
        Vec3 origin = source.m_81371_();
        List<ServerPlayer> result = new ArrayList<>();
        if (currentEntity) {
            if (source.m_81373_() instanceof ServerPlayer self && predicate.test(origin, self)) result.add(self);
            return result;
        }
        for (ServerPlayer player : all) {
            if (worldLimited && player.m_284548_() != source.m_81372_()) continue;
            if (predicate.test(origin, player)) result.add(player);
        }
        order.accept(origin, result);
        return result.size() > maxResults ? new ArrayList<>(result.subList(0, maxResults)) : result;
    }
}
