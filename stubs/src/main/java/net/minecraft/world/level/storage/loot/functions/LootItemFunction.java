// Stand-in for Minecraft's LootItemFunction: a function applied to dropped items (here: how it is written).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    JsonObject serialize();

    interface Builder {
        LootItemFunction build();
    }
}
