// Stand-in for Minecraft's LootPoolEntryContainer: an entry of a loot pool, with its conditions.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Keeps an entry's conditions only to write them as JSON under its type; unlike Minecraft's class,
 * it cannot test those conditions or expand into loot.
 */
public abstract class LootPoolEntryContainer {
    private final List<LootItemCondition> conditions;

    protected LootPoolEntryContainer(List<LootItemCondition> conditions) {
        this.conditions = List.copyOf(conditions);
    }

    /** The entry type, such as "minecraft:item". */
    protected abstract String type();

    protected void serializeFields(JsonObject json) {
        if (!conditions.isEmpty()) {
            JsonArray array = new JsonArray();
            conditions.forEach(c -> array.add(c.serialize()));
            json.add("conditions", array);
        }
    }

    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type());
        serializeFields(json);
        return json;
    }

    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        protected abstract T getThis();

        protected List<LootItemCondition> getConditions() {
            return conditions;
        }

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        @Override
        public final T unwrap() {
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
