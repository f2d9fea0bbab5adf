package org.bridatro.radstructures.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.Tunable;

/** Sent to set a tunable precisely — a number for Range knobs, text for
 *  Text knobs. The property id selects the knob and its concrete type on
 *  the server decides which payload is honored, so a mismatch is ignored. */
public record FieldToolEditPacket(BlockPos pos, int property, boolean text, float value, String string) {

    /** Maximum length of a text payload. */
    public static final int MAX_TEXT = 256;

    public static FieldToolEditPacket number(BlockPos pos, int property, float value) {
        return new FieldToolEditPacket(pos, property, false, value, "");
    }

    public static FieldToolEditPacket text(BlockPos pos, int property, String value) {
        return new FieldToolEditPacket(pos, property, true, 0f, value);
    }

    public static void encode(FieldToolEditPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos());
        buffer.m_130130_(packet.property());
        buffer.writeBoolean(packet.text());
        if (packet.text()) buffer.m_130072_(packet.string(), MAX_TEXT);
        else buffer.writeFloat(packet.value());
    }

    public static FieldToolEditPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        int property = buffer.m_130242_();
        return buffer.readBoolean()
                ? text(pos, property, buffer.m_130136_(MAX_TEXT))
                : number(pos, property, buffer.readFloat());
    }

    public void handle(@Nullable ServerPlayer player) {
        Tunable knob = FieldToolEdits.resolve(player, pos, property);
        if (knob == null) return;
        // The payload must match the knob's kind; a mismatch changes nothing.
        if (text && knob instanceof Tunable.Text text) text.setText(string);
        else if (!text && knob instanceof Tunable.Range range) range.set(value);
        else return;
        Tunable updated = FieldToolEdits.reread(player, pos, property);
        if (updated != null) {
            player.m_5661_(Component.m_237113_(updated.label() + ": " + updated.value()), true);
        }
    }
}
