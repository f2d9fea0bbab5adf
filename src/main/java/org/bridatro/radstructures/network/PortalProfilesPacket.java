/*
 * Serializes the profile list as a count followed by each profile, with MAX_PROFILES applied when
 * writing and again when reading.
 */
package org.bridatro.radstructures.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.bridatro.radstructures.portal.PortalProfile;

/** Snapshot of the server's portal profiles sent to the client.
 *  The decoder caps hostile profile counts before allocating. */
public record PortalProfilesPacket(List<PortalProfile> profiles) {

    private static final int MAX_PROFILES = 4096;

    public static void encode(PortalProfilesPacket packet, FriendlyByteBuf buffer) {
        List<PortalProfile> profiles = packet.profiles();
        // Extra profiles are dropped silently: with 5000 profiles only the first 4096 are written
        // and the count says 4096.
        int count = Math.min(profiles.size(), MAX_PROFILES);
        buffer.m_130130_(count);
        for (int index = 0; index < count; index++) profiles.get(index).write(buffer);
    }

    public static PortalProfilesPacket decode(FriendlyByteBuf buffer) {
        // A negative count gives capacity 0 through Math.max and a loop that never runs, so the
        // result is an empty list.
        int count = Math.min(buffer.m_130242_(), MAX_PROFILES);
        List<PortalProfile> profiles = new ArrayList<>(Math.max(0, count));
        for (int index = 0; index < count; index++) profiles.add(PortalProfile.read(buffer));
        return new PortalProfilesPacket(List.copyOf(profiles));
    }
}
