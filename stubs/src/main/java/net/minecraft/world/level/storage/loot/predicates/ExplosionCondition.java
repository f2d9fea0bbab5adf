// Stand-in for Minecraft's ExplosionCondition: the drop survives an explosion (by its explosion chance).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public class ExplosionCondition implements LootItemCondition {
    /** survivesExplosion(). */
    public static LootItemCondition.Builder m_81661_() {
        return ExplosionCondition::new;
    }

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:survives_explosion");
        return json;
    }
}
