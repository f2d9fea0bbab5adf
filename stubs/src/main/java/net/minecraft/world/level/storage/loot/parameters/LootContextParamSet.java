// Stand-in for Minecraft's LootContextParamSet: the kind of context a loot table is used in (its "type").
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSet {
    private final ResourceLocation name;

    public LootContextParamSet(ResourceLocation name) {
        this.name = name;
    }

    /** The id written as a loot table's "type". */
    public ResourceLocation getName() {
        return name;
    }
}
