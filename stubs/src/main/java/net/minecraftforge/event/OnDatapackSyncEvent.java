// Stand-in for Forge's OnDatapackSyncEvent: data was (re)sent to one joining player or to all after /reload.
package net.minecraftforge.event;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;
    @Nullable
    private final ServerPlayer player;

    /** player: the one who joined, or null when every player in {@code players} is synced after a reload. */
    public OnDatapackSyncEvent(List<ServerPlayer> players, @Nullable ServerPlayer player) {
        this.players = player != null ? List.of(player) : List.copyOf(players);
        this.player = player;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }
}
