// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import io.netty.buffer.ByteBufOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag == null || tag.m_128456_() ? null : tag;
    }

    /** create(blockEntity): carries the block entity's update tag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
    }

    /** getPos(). */
    public BlockPos m_131703_() {
        return pos;
    }

    /** getTag(): null when the update tag was empty. */
    public CompoundTag m_131708_() {
        return tag;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        // Minecraft's packet writes the block entity type after the position and sends a null tag
        // as a single end byte. This stub writes no type and sends an empty compound instead.
        buffer.m_130064_(pos);
        try {
            NbtIo.write(tag == null ? new CompoundTag() : tag, (DataOutput) new ByteBufOutputStream(buffer));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.m_183623_(this);
    }
}
