// Stand-in for Minecraft's MatchTool: the tool used matches an item predicate.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.ItemPredicate;

/**
 * Only written as JSON; unlike Minecraft's condition, it never tests a tool.
 */
public class MatchTool implements LootItemCondition {
    private final ItemPredicate predicate;

    MatchTool(ItemPredicate predicate) {
        this.predicate = predicate;
    }

    /** toolMatches(predicate). */
    public static LootItemCondition.Builder m_81997_(ItemPredicate.Builder predicate) {
        return () -> new MatchTool(predicate.build());
    }

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:match_tool");
        json.add("predicate", predicate.serialize());
        return json;
    }
}
