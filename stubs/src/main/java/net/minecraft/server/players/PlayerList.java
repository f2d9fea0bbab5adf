// Stand-in for Minecraft's PlayerList: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players logged in to the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer by UUID */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Host-level: the player logs in and enters its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.f_8924_ != server || players.contains(player)) {
            throw new IllegalArgumentException("Cannot place " + player + " on this server");
        }
        players.add(player);
        player.m_9236_().m_7967_(player);
    }

    /** remove: the player logs out and leaves its level. */
    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().m_143261_(player);
    }
}
