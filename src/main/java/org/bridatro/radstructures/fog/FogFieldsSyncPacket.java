/*
 * Carries a list of fog fields from server to client: encode writes the count and then each field,
 * and decode reads them back in the same order and returns an unmodifiable copy.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

record FogFieldsSyncPacket(List<FogField> fields) {

    static void encode(FogFieldsSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.fields.size());
        packet.fields.forEach(field -> field.write(buf));
    }

    static FogFieldsSyncPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The count is checked before any list is sized, so a negative count or one above
        // FogFieldManager.MAX_FIELDS_PER_PLAYER fails fast, while zero yields an empty list.
        if (count < 0 || count > FogFieldManager.MAX_FIELDS_PER_PLAYER) {
            throw new IllegalArgumentException("Invalid fog-field count: " + count);
        }

        List<FogField> fields = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            fields.add(FogField.read(buf));
        }
        return new FogFieldsSyncPacket(List.copyOf(fields));
    }
}
