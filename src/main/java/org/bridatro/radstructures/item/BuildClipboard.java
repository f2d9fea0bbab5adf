package org.bridatro.radstructures.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * The construction clipboard: a captured region frozen into unsaved structure template NBT, which can be
 * placed again, optionally reflected across one axis.
 */
public record BuildClipboard(ResourceKey<Level> dimension, BlockPos origin, Vec3i size, CompoundTag data) {

    /**
     * Whether a box is acceptable: non-empty, within the world's block modification limit, and with both
     * ends inside the world bounds, the world border and loaded chunks.
     */
    public static void checkArea(ServerLevel level, BlockPos low, Vec3i size) {
        int limit = level.m_46469_().m_46215_(GameRules.f_263760_);
        // The zero checks come first, so the division never divides by zero. The test x*y >
        // limit/z in long arithmetic equals x*y*z > limit without overflowing. For example, with
        // limit 32768, 32x32x32 passes (1024 > 1024 is false) but 33x32x32 fails.
        if (size.m_123341_() <= 0 || size.m_123342_() <= 0 || size.m_123343_() <= 0
                || (long) size.m_123341_() * size.m_123342_() > (long) limit / size.m_123343_()) {
            throw new IllegalArgumentException("Selection exceeds the world's block modification limit (" + limit + ")");
        }
        // The far corner is inclusive: a 1x1x1 box has high equal to low.
        BlockPos high = low.m_7918_(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1);
        // Only the two corners are tested individually against the bounds and the border.
        boolean ok = level.m_46739_(low)
                && level.m_46739_(high)
                && level.m_6857_().m_61937_(low)
                && level.m_6857_().m_61937_(high)
                && level.m_46832_(low, high);
        if (!ok) {
            throw new IllegalArgumentException("Both ends must be inside loaded chunks and the world bounds");
        }
    }

    /** Freeze the selection into a clipboard. Both ends must be inside loaded chunks and the world bounds. */
    public static BuildClipboard capture(ServerLevel world, BlockPos low, Vec3i size) {
        checkArea(world, low, size);
        StructureTemplate template = new StructureTemplate();
        template.m_163802_(world, low, size, false, null);
        return new BuildClipboard(world.m_46472_(), low.m_7949_(), size, template.m_74618_(new CompoundTag()));
    }

    /**
     * Place the captured state at {@code target}, reflecting block states, positions and marker data
     * along the reflection's axis. Throws if the template could not be placed.
     */
    public void place(ServerLevel world, BlockPos target, BuildReflection mirror) {
        // The target box gets the same checks before anything is written, so a bad target throws
        // before placement.
        checkArea(world, target, size);
        HolderLookup.RegistryLookup<Block> blocks = world.m_9598_()
                .m_175515_(Registries.f_256747_)
                .m_255303_();
        CompoundTag source = data.m_6426_();
        if (mirror != BuildReflection.NONE) {
            // 10 = compound tag type
            ListTag palette = source.m_128437_("palette", 10);
            // Palette entries are replaced in place, so block indices in "blocks" still refer to
            // the same slots.
            for (int i = 0; i < palette.size(); i++) {
                BlockState state = NbtUtils.m_247651_(blocks, palette.m_128728_(i));
                palette.set(i, NbtUtils.m_129202_(mirror.state(state)));
            }
            int axis = mirror.axis;
            int mirroredAxisLength = switch (axis) {
                case 0 -> size.m_123341_();
                case 1 -> size.m_123342_();
                default -> size.m_123343_();
            };
            for (Tag rawBlock : source.m_128437_("blocks", 10)) {
                CompoundTag blockData = (CompoundTag) rawBlock;
                // 3 = int tag type
                ListTag position = blockData.m_128437_("pos", 3);
                // Offset p becomes length-1-p. With length 5, 0 becomes 4 and 4 becomes 0, so the
                // blocks keep the same box.
                position.set(axis, IntTag.m_128679_(mirroredAxisLength - 1 - position.m_128763_(axis)));
                if (blockData.m_128425_("nbt", 10)) {
                    mirror.marker(blockData.m_128469_("nbt"));
                }
            }
        }

        StructureTemplate template = new StructureTemplate();
        template.m_246595_(blocks, source);
        // A false result throws even though checkArea passed.
        boolean placed = template.m_230328_(world, target, target, new StructurePlaceSettings()
                .m_74392_(true)
                .m_163782_(false), world.f_46441_, 2);
        if (!placed) {
            throw new IllegalArgumentException("The template could not be placed");
        }
    }
}
