/*
 * Carries a player's fog fields to the client as a count followed by each field's own serialized
 * form; decode reads them back in that order and refuses any count outside zero to
 * FogFieldManager.MAX_FIELDS_PER_PLAYER.
 */
package org.bridatro.radstructures.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldManager;

record FogFieldsSyncPacket(List<FogField> fields) {

    static void encode(FogFieldsSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.fields.size());
        packet.fields.forEach(field -> field.write(buffer));
    }

    static FogFieldsSyncPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // Checked before the list is sized, so a bogus count cannot allocate a huge array; the
        // exception ends decoding of this packet.
        if (count < 0 || count > FogFieldManager.MAX_FIELDS_PER_PLAYER) {
            throw new IllegalArgumentException("Invalid fog-field count: " + count);
        }
        List<FogField> fields = new ArrayList<>(count);
        for (int i = 0; i < count; i++) fields.add(FogField.read(buffer));
        return new FogFieldsSyncPacket(List.copyOf(fields));
    }
}
