/*
 * Applies the portal editor's save or detach request on the server after the same edit checks as
 * the Field Tool, storing the profile through PortalProfiles and pointing the portal at it by id.
 */
package org.bridatro.radstructures.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.portal.PortalProfile;
import org.bridatro.radstructures.portal.PortalProfiles;

/** Sent by the portal editor. A concrete portal stores the profile and
 *  references it by id; clear detaches the portal from its profile. */
public record PortalConfigPacket(BlockPos pos, PortalProfile profile,
                                 TriggerLogic logic, boolean clear) {

    /**
     * Field order here must match decode exactly: position, profile, trigger logic, then the clear
     * flag.
     */
    public static void encode(PortalConfigPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos());
        packet.profile().write(buffer);
        packet.logic().write(buffer);
        buffer.writeBoolean(packet.clear());
    }

    public static PortalConfigPacket decode(FriendlyByteBuf buffer) {
        return new PortalConfigPacket(buffer.m_130135_(), PortalProfile.read(buffer),
                TriggerLogic.read(buffer), buffer.readBoolean());
    }

    public void handle(@Nullable ServerPlayer player) {
        if (!FieldToolEdits.mayEdit(player, pos)) return;
        // Any other block entity at the position, or none, makes the packet a no-op.
        if (!(player.m_9236_().m_7702_(pos) instanceof ShaderSurfaceBlockEntity portal)) return;
        // Detach ignores the packet's profile and logic entirely; nothing is written to
        // PortalProfiles.
        if (clear) {
            portal.setProfileId(null);
            say(player, "Portal detached from its profile");
            return;
        }
        // The profile is stored and assigned even when the logic change below is refused.
        PortalProfiles.put(player.f_8924_, profile);
        portal.setProfileId(profile.id());
        // Only players with permission level 2 may change the trigger logic.
        boolean mayEditLogic = player.m_20310_(2);
        // Compared before setLogic so the warning appears only for a real change: a player without
        // permission who resends the portal's current logic just sees "Saved" and the id.
        boolean requestedLogicChange = !logic.equals(portal.logic());
        if (mayEditLogic) portal.setLogic(logic);
        say(player, !mayEditLogic && requestedLogicChange
                ? "Saved " + profile.id() + ", but its commands need permission level 2"
                : "Saved " + profile.id());
    }

    private static void say(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), true);
    }
}
