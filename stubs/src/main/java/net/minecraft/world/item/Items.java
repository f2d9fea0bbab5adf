// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

/** The vanilla items this mod names, registered as minecraft:<name>. */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42446_ = register("bucket", new BucketItem(() -> Fluids.f_76191_, new Item.Properties().m_41487_(16)));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.registry(Registries.f_256913_).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
    }
}
