// Stand-in for Minecraft's BlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

/** Data attached to one block position; the world sets its level, loads, ticks and removes it. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }

    @Nullable
    public Level m_58904_() { return f_58857_; }

    public void m_142339_(Level level) { this.f_58857_ = level; }

    public boolean m_58898_() { return f_58857_ != null; }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    public void m_155250_(BlockState state) { this.blockState = state; }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** The saved data plus "id", as structure templates keep it. */
    public final CompoundTag m_187481_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        if (id == null) throw new IllegalStateException(getClass() + " is missing a mapping! This is a bug!");
        tag.m_128359_("id", id.toString());
        return tag;
    }

    /** The saved data plus "id" and the position, as chunks keep it. */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187481_();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** A block entity of the type named by the tag's "id", loaded from the tag; null when unknown or not valid for the state. */
    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        BlockEntityType<?> type = id == null ? null : ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id);
        BlockEntity entity = type == null ? null : type.create(pos, state);
        if (entity != null) entity.m_142466_(tag);
        return entity;
    }

    public void m_6596_() {
        if (f_58857_ != null && !blockState.m_60795_()) f_58857_.m_46717_(f_58858_, blockState.m_60734_());
    }

    public boolean m_58901_() { return f_58859_; }

    public void m_7651_() { this.f_58859_ = true; }

    public void m_6339_() { this.f_58859_ = false; }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    /** Forge: called when the block entity joins a level. */
    public void onLoad() {
    }

    /** Forge: the client applies the data of m_5995_ with this. */
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    /** Forge: the box the renderer culls this block entity's rendering by. */
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
}
