/*
 * Carries a fog stack and its transition length in ticks to the client; Java's left-to-right
 * argument evaluation makes decode read the stack before the tick count, matching encode.
 */
package org.bridatro.radstructures.network;

import net.minecraft.network.FriendlyByteBuf;

import org.bridatro.radstructures.fog.FogStack;

record FogSyncPacket(FogStack stack, int transitionTicks) {

    static void encode(FogSyncPacket packet, FriendlyByteBuf buffer) {
        packet.stack.write(buffer);
        buffer.m_130130_(packet.transitionTicks);
    }

    static FogSyncPacket decode(FriendlyByteBuf buffer) {
        return new FogSyncPacket(FogStack.read(buffer), buffer.m_130242_());
    }
}
