// Stand-in for Minecraft's ItemPredicate: only the enchantment test loot tables use (e.g. silk touch).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class ItemPredicate {
    private final JsonArray enchantments;

    ItemPredicate(JsonArray enchantments) {
        this.enchantments = enchantments;
    }

    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        if (!enchantments.isEmpty()) {
            json.add("enchantments", enchantments.deepCopy());
        }
        return json;
    }

    public static class Builder {
        private final JsonArray enchantments = new JsonArray();

        public static Builder item() {
            return new Builder();
        }

        /** The item carries the enchantment at minLevel or more. */
        public Builder hasEnchantment(ResourceLocation enchantment, int minLevel) {
            // Takes an enchantment id and a minimum level, where Minecraft's builder takes an
            // EnchantmentPredicate.
            JsonObject entry = new JsonObject();
            entry.addProperty("enchantment", enchantment.toString());
            JsonObject levels = new JsonObject();
            levels.addProperty("min", minLevel);
            entry.add("levels", levels);
            enchantments.add(entry);
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(enchantments.deepCopy());
        }
    }
}
