// Stand-in for Minecraft's NumberProvider: a number in a loot table.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public interface NumberProvider {
    JsonElement serialize();
}
