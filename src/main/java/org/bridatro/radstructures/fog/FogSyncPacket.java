/*
 * Carries a fog stack and a transition length in ticks to the client; decode reads the stack first
 * and the ticks second, mirroring encode.
 */
package org.bridatro.radstructures.fog;

import net.minecraft.network.FriendlyByteBuf;

record FogSyncPacket(FogStack stack, int transitionTicks) {

    static void encode(FogSyncPacket packet, FriendlyByteBuf buf) {
        packet.stack.write(buf);
        buf.m_130130_(packet.transitionTicks);
    }

    static FogSyncPacket decode(FriendlyByteBuf buf) {
        return new FogSyncPacket(FogStack.read(buf), buf.m_130242_());
    }
}
