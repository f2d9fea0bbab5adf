// Stand-in for Minecraft's InvertedLootItemCondition: passes when its term fails.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

/**
 * Only written as JSON; unlike Minecraft's condition, it never tests its term.
 */
public class InvertedLootItemCondition implements LootItemCondition {
    private final LootItemCondition term;

    InvertedLootItemCondition(LootItemCondition term) {
        this.term = term;
    }

    /** invert(term). */
    public static LootItemCondition.Builder m_81694_(LootItemCondition.Builder term) {
        return () -> new InvertedLootItemCondition(term.build());
    }

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:inverted");
        json.add("term", term.serialize());
        return json;
    }
}
