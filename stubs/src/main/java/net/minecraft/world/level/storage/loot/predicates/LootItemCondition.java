// Stand-in for Minecraft's LootItemCondition: a condition in a loot table (here: how it is written).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
    JsonObject serialize();

    interface Builder {
        LootItemCondition build();
    }
}
