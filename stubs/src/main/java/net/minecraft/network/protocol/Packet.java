// Stand-in for Minecraft's Packet: only the members this mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** write(buffer). */
    void m_5779_(FriendlyByteBuf buffer);

    /** handle(listener). */
    void m_5797_(T listener);
}
