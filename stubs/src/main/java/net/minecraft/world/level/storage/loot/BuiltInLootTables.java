// Stand-in for Minecraft's BuiltInLootTables: only the empty loot table id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    /** EMPTY: the id of blocks without a loot table. */
    public static final ResourceLocation f_78712_ = new ResourceLocation("minecraft", "empty");
}
