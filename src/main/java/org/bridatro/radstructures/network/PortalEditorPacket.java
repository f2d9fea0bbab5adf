/*
 * Carries one portal's position, profile, trigger logic and assigned flag to the client, where
 * ModNetwork hands the whole packet to PortalClientPacketHandler.handleEditor.
 */
package org.bridatro.radstructures.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.portal.PortalProfile;

/** Sent to the client to open the portal editor for a concrete portal. */
public record PortalEditorPacket(BlockPos pos, PortalProfile profile,
                                 TriggerLogic logic, boolean assigned) {

    /**
     * Write order must mirror decode, whose constructor arguments are evaluated left to right in
     * the same sequence.
     */
    public static void encode(PortalEditorPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos());
        packet.profile().write(buffer);
        packet.logic().write(buffer);
        buffer.writeBoolean(packet.assigned());
    }

    public static PortalEditorPacket decode(FriendlyByteBuf buffer) {
        return new PortalEditorPacket(buffer.m_130135_(), PortalProfile.read(buffer),
                TriggerLogic.read(buffer), buffer.readBoolean());
    }
}
