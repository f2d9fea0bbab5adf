/*
 * Holds tag keys for mod blocks, items and entity types. A key only names a tag; which entries
 * belong to it comes from tag data loaded with resources, so membership checks against these keys
 * work only after that data is loaded.
 */
package org.bridatro.radstructures.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {

    public static final TagKey<Block> VERTICAL_SLABS_BLOCK = BlockTags.create(
            ResourceLocation.fromNamespaceAndPath("radstructures", "vertical_slabs")
    );

    /**
     * Shares its id with the block tag above but is a separate item tag, so the two lists are kept
     * in step by data, not by code.
     */
    public static final TagKey<Item> VERTICAL_SLABS_ITEM = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("radstructures", "vertical_slabs")
    );

    public static final TagKey<Block> DISSOLVED_BY_ACID = BlockTags.create(
            ResourceLocation.fromNamespaceAndPath("radstructures", "dissolved_by_acid")
    );

    public static final TagKey<Item> ACID_IMMUNE_ITEMS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("radstructures", "acid_immune")
    );

    /**
     * Shares the "acid_immune" id with the item tag but targets entity types, so it is built
     * through the general TagKey factory.
     */
    public static final TagKey<EntityType<?>> ACID_IMMUNE_ENTITIES = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("radstructures", "acid_immune")
    );

    private ModTags() {
    }
}
