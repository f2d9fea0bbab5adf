// Stand-in for Minecraft's StructureTemplate: a captured box of blocks (with block entity data), saved, loaded and placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;

/** Entities are not captured: the template holds blocks only. */
public class StructureTemplate {
    /** The data version of Minecraft 1.20.1, written into saved templates. */
    private static final int DATA_VERSION = 3465;

    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    /** A block of the template: its offset from the template's origin, its state and its block entity data (or null). */
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }

    /** fillFromWorld(level, origin, size, withEntities, toIgnore): copies the box, skipping blocks of toIgnore. */
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        if (size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return;
        }
        List<StructureBlockInfo> plain = new ArrayList<>();
        List<StructureBlockInfo> withBlockEntity = new ArrayList<>();
        for (int x = 0; x < size.m_123341_(); x++) {
            for (int y = 0; y < size.m_123342_(); y++) {
                for (int z = 0; z < size.m_123343_(); z++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (toIgnore != null && state.m_60713_(toIgnore)) {
                        continue;
                    }
                    BlockEntity blockEntity = level.m_7702_(pos);
                    BlockPos relative = new BlockPos(x, y, z);
                    if (blockEntity != null) {
                        // With its "id" and without its position, so a template can be read for its kind.
                        CompoundTag nbt = blockEntity.m_187481_();
                        withBlockEntity.add(new StructureBlockInfo(relative, state, nbt));
                    } else {
                        plain.add(new StructureBlockInfo(relative, state, null));
                    }
                }
            }
        }
        blocks.clear();
        // Blocks with block entities go last, so their neighbours exist when they load.
        blocks.addAll(plain);
        blocks.addAll(withBlockEntity);
        this.size = size;
    }

    /** save(tag): writes "palette", "blocks", "entities", "size" and "DataVersion" into the tag and returns it. */
    public CompoundTag m_74618_(CompoundTag tag) {
        Map<BlockState, Integer> ids = new LinkedHashMap<>();
        ListTag blockList = new ListTag();
        for (StructureBlockInfo info : blocks) {
            int id = ids.computeIfAbsent(info.state(), s -> ids.size());
            CompoundTag block = new CompoundTag();
            block.m_128365_("pos", intList(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()));
            block.m_128405_("state", id);
            if (info.nbt() != null) {
                block.m_128365_("nbt", info.nbt().m_6426_());
            }
            blockList.add(block);
        }
        ListTag palette = new ListTag();
        ids.keySet().forEach(state -> palette.add(NbtUtils.m_129202_(state)));
        tag.m_128365_("palette", palette);
        tag.m_128365_("blocks", blockList);
        tag.m_128365_("entities", new ListTag());
        tag.m_128365_("size", intList(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128405_("DataVersion", DATA_VERSION);
        return tag;
    }

    /** load(blocks, tag): reads a template saved by m_74618_ (block ids resolved through the lookup). */
    public void m_246595_(HolderGetter<Block> blockLookup, CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = sizeTag.size() == 3 ? new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2)) : Vec3i.f_123288_;
        ListTag paletteTag = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(blockLookup, paletteTag.m_128728_(i)));
        }
        ListTag blockList = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.m_128728_(i);
            ListTag pos = block.m_128437_("pos", 3);
            int id = block.m_128451_("state");
            if (pos.size() != 3 || id < 0 || id >= palette.size()) {
                continue;
            }
            CompoundTag nbt = block.m_128425_("nbt", 10) ? block.m_128469_("nbt") : null;
            blocks.add(new StructureBlockInfo(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), palette.get(id), nbt));
        }
    }

    /**
     * placeInWorld(level, pos, pivot, settings, random, flags): sets every block of the template at pos plus its offset
     * and loads the saved block entity data into the block entities there (also when the block was already in
     * place). False when there is nothing to place.
     */
    public boolean m_230328_(LevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty() || size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return false;
        }
        for (StructureBlockInfo info : blocks) {
            BlockPos target = pos.m_7918_(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_());
            BlockState state = info.state();
            if (settings.shouldKeepLiquids() && state.m_61138_(BlockStateProperties.f_61362_)) {
                FluidState existing = level.m_6425_(target);
                if (existing.m_76170_() && existing.m_205070_(FluidTags.f_13131_)) {
                    state = state.m_61124_(BlockStateProperties.f_61362_, true);
                }
            }
            level.m_7731_(target, state, flags);
            if (info.nbt() == null) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(target);
            if (blockEntity != null) {
                CompoundTag nbt = info.nbt().m_6426_();
                nbt.m_128405_("x", target.m_123341_());
                nbt.m_128405_("y", target.m_123342_());
                nbt.m_128405_("z", target.m_123343_());
                blockEntity.m_142466_(nbt);
                blockEntity.m_6596_();
            }
        }
        return true;
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int value : values) {
            list.add(IntTag.m_128679_(value));
        }
        return list;
    }
}
