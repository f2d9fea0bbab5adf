// Stand-in for Minecraft's SetItemCountFunction: sets (or adds to) the count of the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Writes count and add; unlike Minecraft's function, it never changes a stack's count.
 */
public class SetItemCountFunction extends LootItemConditionalFunction {
    private final NumberProvider value;
    private final boolean add;

    SetItemCountFunction(List<LootItemCondition> conditions, NumberProvider value, boolean add) {
        super(conditions);
        this.value = value;
        this.add = add;
    }

    /** setCount(value). */
    public static LootItemConditionalFunction.Builder<?> m_165412_(NumberProvider value) {
        return simpleBuilder(conditions -> new SetItemCountFunction(conditions, value, false));
    }

    @Override
    protected String type() {
        return "minecraft:set_count";
    }

    @Override
    protected void serializeFields(JsonObject json) {
        json.add("count", value.serialize());
        json.addProperty("add", add);
    }
}
