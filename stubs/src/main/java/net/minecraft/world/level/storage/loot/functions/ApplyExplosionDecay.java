// Stand-in for Minecraft's ApplyExplosionDecay: an explosion destroys part of the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Only written as JSON; unlike Minecraft's function, it never thins out a stack.
 */
public class ApplyExplosionDecay extends LootItemConditionalFunction {
    ApplyExplosionDecay(List<LootItemCondition> conditions) {
        super(conditions);
    }

    /** explosionDecay(). */
    public static LootItemConditionalFunction.Builder<?> m_80943_() {
        return simpleBuilder(ApplyExplosionDecay::new);
    }

    @Override
    protected String type() {
        return "minecraft:explosion_decay";
    }

    @Override
    protected void serializeFields(JsonObject json) {
    }
}
