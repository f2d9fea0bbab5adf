// Stand-in for Minecraft's LootItemBlockStatePropertyCondition: the broken block state has some property values.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Writes the block's registry id and any properties; unlike Minecraft's condition, it never checks
 * a broken block's state.
 */
public class LootItemBlockStatePropertyCondition implements LootItemCondition {
    private final Block block;
    private final StatePropertiesPredicate properties;

    LootItemBlockStatePropertyCondition(Block block, StatePropertiesPredicate properties) {
        this.block = block;
        this.properties = properties;
    }

    /** hasBlockStateProperties(block). */
    public static Builder m_81769_(Block block) {
        return new Builder(block);
    }

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:block_state_property");
        json.addProperty("block", String.valueOf(BuiltInRegistries.registry(Registries.f_256747_).m_7981_(block)));
        if (!properties.isEmpty()) {
            json.add("properties", properties.serialize());
        }
        return json;
    }

    public static class Builder implements LootItemCondition.Builder {
        private final Block block;
        private StatePropertiesPredicate properties = StatePropertiesPredicate.Builder.m_67693_().build();

        Builder(Block block) {
            this.block = block;
        }

        /** setProperties(properties). */
        public Builder m_81784_(StatePropertiesPredicate.Builder properties) {
            this.properties = properties.build();
            return this;
        }

        @Override
        public LootItemCondition build() {
            return new LootItemBlockStatePropertyCondition(block, properties);
        }
    }
}
