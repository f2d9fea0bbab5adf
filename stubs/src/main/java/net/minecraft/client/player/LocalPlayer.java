// Stand-in for Minecraft's LocalPlayer: the client's own player, its connection and the permission level the server granted.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
        this.f_108617_ = connection;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** Host-level: the permission level the server sent (0..4). */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
