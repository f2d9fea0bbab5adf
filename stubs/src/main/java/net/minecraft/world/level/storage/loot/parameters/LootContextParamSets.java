// Stand-in for Minecraft's LootContextParamSets: the context kinds data generation uses.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    /** ALL_PARAMS ("minecraft:generic"). */
    public static final LootContextParamSet f_81410_ = new LootContextParamSet(new ResourceLocation("minecraft", "generic"));
    /** BLOCK. */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(new ResourceLocation("minecraft", "block"));
}
