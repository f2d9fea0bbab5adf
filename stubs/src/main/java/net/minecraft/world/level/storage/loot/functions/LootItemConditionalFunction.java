// Stand-in for Minecraft's LootItemConditionalFunction: an item function with its own conditions.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Writes the function id, then any conditions, then its own fields; unlike Minecraft's class, it
 * never tests those conditions or changes a stack.
 */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    private final List<LootItemCondition> predicates;

    protected LootItemConditionalFunction(List<LootItemCondition> predicates) {
        this.predicates = List.copyOf(predicates);
    }

    /** The function id, such as "minecraft:set_count". */
    protected abstract String type();

    /** Adds the function's own fields. */
    protected abstract void serializeFields(JsonObject json);

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("function", type());
        if (!predicates.isEmpty()) {
            JsonArray conditions = new JsonArray();
            predicates.forEach(c -> conditions.add(c.serialize()));
            json.add("conditions", conditions);
        }
        serializeFields(json);
        return json;
    }

    /** simpleBuilder(constructor): a builder collecting conditions for a function built from them. */
    protected static Builder<?> simpleBuilder(Function<List<LootItemCondition>, LootItemFunction> constructor) {
        return new DummyBuilder(constructor);
    }

    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder, ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return getThis();
        }

        @Override
        public final T unwrap() {
            return getThis();
        }

        protected abstract T getThis();

        protected List<LootItemCondition> getConditions() {
            return conditions;
        }
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final Function<List<LootItemCondition>, LootItemFunction> constructor;

        DummyBuilder(Function<List<LootItemCondition>, LootItemFunction> constructor) {
            this.constructor = constructor;
        }

        @Override
        protected DummyBuilder getThis() {
            return this;
        }

        @Override
        public LootItemFunction build() {
            return constructor.apply(getConditions());
        }
    }
}
