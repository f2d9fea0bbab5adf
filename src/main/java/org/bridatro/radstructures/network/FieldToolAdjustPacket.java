package org.bridatro.radstructures.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.Tunable;

/** Sent when a Field-Tool user shifts a block's tunable up or down: any
 *  non-negative direction arrives as {@code 1}, a negative one as {@code -1}. */
public record FieldToolAdjustPacket(BlockPos pos, int property, int direction) {

    public static void encode(FieldToolAdjustPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos());
        buffer.m_130130_(packet.property());
        buffer.writeByte(packet.direction());
    }

    public static FieldToolAdjustPacket decode(FriendlyByteBuf buffer) {
        return new FieldToolAdjustPacket(buffer.m_130135_(), buffer.m_130242_(),
                buffer.readByte() >= 0 ? 1 : -1);
    }

    public void handle(@Nullable ServerPlayer player) {
        Tunable knob = FieldToolEdits.resolve(player, pos, property);
        if (knob == null) return;
        knob.adjust(direction);
        // Re-read after the change so the reported value is the one now in effect.
        Tunable updated = FieldToolEdits.reread(player, pos, property);
        if (updated != null) {
            player.m_5661_(Component.m_237113_(updated.label() + ": " + updated.value()), true);
        }
    }
}
