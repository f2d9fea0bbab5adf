// Stand-in for Minecraft's BlockTags: the tags this mod uses, plus Forge's create.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** STAIRS. */
    public static final TagKey<Block> f_13030_ = vanilla("stairs");
    /** SLABS. */
    public static final TagKey<Block> f_13031_ = vanilla("slabs");
    /** WALLS. */
    public static final TagKey<Block> f_13032_ = vanilla("walls");
    /** LEAVES. */
    public static final TagKey<Block> f_13035_ = vanilla("leaves");
    /** WOOL. */
    public static final TagKey<Block> f_13089_ = vanilla("wool");
    /** LOGS. */
    public static final TagKey<Block> f_13106_ = vanilla("logs");
    /** MINEABLE_WITH_PICKAXE. */
    public static final TagKey<Block> f_144282_ = vanilla("mineable/pickaxe");
    /** NEEDS_STONE_TOOL. */
    public static final TagKey<Block> f_144286_ = vanilla("needs_stone_tool");
    /** DAMPENS_VIBRATIONS. */
    public static final TagKey<Block> f_215836_ = vanilla("dampens_vibrations");

    private BlockTags() {
    }

    /** Forge: create(id). */
    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.m_203882_(Registries.f_256747_, id);
    }

    private static TagKey<Block> vanilla(String path) {
        return create(new ResourceLocation("minecraft", path));
    }
}
