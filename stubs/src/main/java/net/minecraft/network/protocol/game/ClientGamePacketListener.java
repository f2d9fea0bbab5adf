// Stand-in for Minecraft's ClientGamePacketListener: only the members this mod's packets need.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    /** handleBlockEntityData(packet). */
    void m_183623_(ClientboundBlockEntityDataPacket packet);
}
