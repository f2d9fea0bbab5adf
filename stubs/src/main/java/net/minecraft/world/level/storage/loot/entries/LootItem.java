// Stand-in for Minecraft's LootItem: an entry dropping one item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    private final ItemLike item;

    LootItem(ItemLike item, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions, functions);
        this.item = item;
    }

    /** lootTableItem(item). */
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) {
        return new ItemBuilder(item);
    }

    @Override
    protected String type() {
        return "minecraft:item";
    }

    @Override
    protected void serializeFields(JsonObject json) {
        super.serializeFields(json);
        json.addProperty("name", String.valueOf(itemId(item)));
    }

    /** The item's id; a block without a registered item is named by its block id (its block item's id). */
    static ResourceLocation itemId(ItemLike like) {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256913_).m_7981_(like.m_5456_());
        // When the item id is missing, or its path is "air", and the argument is a Block, this
        // stub writes the block's own id. Minecraft's LootItem keeps the block's item instead, so
        // a block without an item comes out as minecraft:air there.
        if ((id == null || id.m_135815_().equals("air")) && like instanceof Block block) {
            ResourceLocation blockId = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(block);
            return blockId != null ? blockId : id;
        }
        return id;
    }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final ItemLike item;

        ItemBuilder(ItemLike item) {
            this.item = item;
        }

        @Override
        protected ItemBuilder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootItem(item, getConditions(), getFunctions());
        }
    }
}
