// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla items this mod names, registered as minecraft:<name>, and the few a player of this
 * host needs around them: the water and lava buckets and a set of iron armour.
 */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42446_ = register("bucket", new BucketItem(() -> Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket",
            new BucketItem(() -> Fluids.f_76193_, new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** LAVA_BUCKET */
    public static final Item f_42448_ = register("lava_bucket",
            new BucketItem(() -> Fluids.f_76195_, new Item.Properties().m_41495_(f_42446_).m_41487_(1)));

    static {
        register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(165)));
        register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(240)));
        register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties().m_41503_(225)));
        register("iron_boots", new ArmorItem(EquipmentSlot.FEET, new Item.Properties().m_41503_(195)));
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.registry(Registries.f_256913_).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
    }
}
