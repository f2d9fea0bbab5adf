/*
 * Declares the mod's items through one Forge deferred register under the "radstructures"
 * namespace: a block item for the preview glass, a single field tool, and one bucket per mod
 * fluid. Each entry is a supplier, so no item, block or fluid is looked up until Forge fires item
 * registration, and the blocks and fluids these suppliers reach for must be registered by then.
 * register(bus) attaches the register to the mod event bus and must be called during mod setup.
 * registerBlockItem lets other classes in this package add block items to the same register before
 * that event fires.
 */
package org.bridatro.radstructures.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.item.FieldToolItem;

public final class ItemRegistry {

    /**
     * Shared by every entry below and by registerBlockItem; Forge rejects entries added after the
     * registration event has fired.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "radstructures");

    public static final RegistryObject<Item> STRUCTURE_PREVIEW_GLASS_ITEM = ITEMS.register(
            "structure_preview_glass",
            () -> new BlockItem(BlockRegistry.STRUCTURE_PREVIEW_GLASS.get(), new Item.Properties())
    );

    public static final RegistryObject<Item> FIELD_TOOL = ITEMS.register(
            "field_tool",
            () -> new FieldToolItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))
    );

    public static final RegistryObject<Item> MOLTEN_LAVA_BUCKET = ITEMS.register(
            "molten_lava_bucket",
            () -> new BucketItem(FluidRegistry.MOLTEN_LAVA_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> CRUSTED_LAVA_BUCKET = ITEMS.register(
            "crusted_lava_bucket",
            () -> new BucketItem(FluidRegistry.CRUSTED_LAVA_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> MOLTEN_SLAG_BUCKET = ITEMS.register(
            "molten_slag_bucket",
            () -> new BucketItem(FluidRegistry.MOLTEN_SLAG_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> BLOOD_LAVA_BUCKET = ITEMS.register(
            "blood_lava_bucket",
            () -> new BucketItem(FluidRegistry.BLOOD_LAVA_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> CORROSIVE_ACID_BUCKET = ITEMS.register(
            "corrosive_acid_bucket",
            () -> new BucketItem(FluidRegistry.CORROSIVE_ACID_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> VOID_BUCKET = ITEMS.register(
            "void_bucket",
            () -> new BucketItem(FluidRegistry.VOID_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> EXIT_FLUID_BUCKET = ITEMS.register(
            "exit_fluid_bucket",
            () -> new BucketItem(FluidRegistry.EXIT_FLUID_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> SEWAGE_WATER_BUCKET = ITEMS.register(
            "sewage_water_bucket",
            () -> new BucketItem(FluidRegistry.SEWAGE_WATER_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> MURKY_WATER_BUCKET = ITEMS.register(
            "murky_water_bucket",
            () -> new BucketItem(FluidRegistry.MURKY_WATER_SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> GLACIAL_BRINE_BUCKET = ITEMS.register(
            "glacial_brine_bucket",
            () -> new BucketItem(FluidRegistry.GLACIAL_BRINE.source(), new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> FERRIC_RUNOFF_BUCKET = ITEMS.register(
            "ferric_runoff_bucket",
            () -> new BucketItem(FluidRegistry.FERRIC_RUNOFF.source(), new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    public static final RegistryObject<Item> LUMINOUS_COOLANT_BUCKET = ITEMS.register(
            "luminous_coolant_bucket",
            () -> new BucketItem(FluidRegistry.LUMINOUS_COOLANT.source(), new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1))
    );

    /**
     * Holds only static members, so no instance is ever needed.
     */
    private ItemRegistry() {
    }

    public static void register(IEventBus bus) {
        // Without this call none of the entries are ever registered, including those added through
        // registerBlockItem.
        ITEMS.register(bus);
    }

    static void registerBlockItem(String name, RegistryObject<Block> block) {
        // Package-private so other registries in this package can pair a block with its item. The
        // block is fetched only when the item supplier runs, and a name already used in this
        // register is rejected.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
}
