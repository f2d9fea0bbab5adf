/*
 * Registers two creative-menu tabs in the radstructures namespace through one deferred register:
 * one for the mod's blocks and tools, one for its fluid buckets. Each tab is built lazily by a
 * supplier, and its icon and contents are further lambdas. Because of this, registry objects are
 * resolved with .get() only when those lambdas run, not when this class loads. register must be
 * called with the mod event bus for either tab to exist, and the two RegistryObject fields are
 * what other code can hold onto.
 */
package org.bridatro.radstructures.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class CreativeTabRegistry {

    /**
     * Both tabs share this register. Entries added with register(...) below are only queued here
     * until register(IEventBus) attaches it to the bus, and only after that can the RegistryObject
     * fields be resolved.
     */
    private static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister
            .create(Registries.f_279569_, "radstructures");

    /**
     * This tab is registered under the path radstructures, so its id is
     * radstructures:radstructures. Its icon supplier builds a stack from CONCRETE_1, and
     * withTabsBefore places the tab after the given vanilla tab in the menu.
     */
    public static final RegistryObject<CreativeModeTab> RAD_BLOCKS_TAB = CREATIVE_MODE_TABS
            .register(
                    "radstructures",
                    () -> CreativeModeTab.builder()
                            .m_257941_(Component.m_237115_("creativetab.radstructures.rad_blocks"))
                            .m_257737_(() -> BlockRegistry.CONCRETE_1.get().m_5456_().m_7968_())
                            .withTabsBefore(CreativeModeTabs.f_256731_)
                            .m_257501_((displayParameters, output) -> {
                                // Each call adds one entry, and the tab shows entries in call
                                // order, so moving a line moves the item in the menu. ItemRegistry
                                // and BlockRegistry entries go through the same call.
                                output.m_246326_(ItemRegistry.STRUCTURE_PREVIEW_GLASS_ITEM.get());
                                output.m_246326_(BlockRegistry.FOG_PURIFIER.get());
                                output.m_246326_(BlockRegistry.FOG_EMITTER.get());
                                output.m_246326_(BlockRegistry.LIGHT_SHAFT.get());
                                output.m_246326_(BlockRegistry.AMBIENT_SOUND.get());
                                output.m_246326_(BlockRegistry.PARTICLE_VOLUME.get());
                                output.m_246326_(BlockRegistry.TRIGGER_FIELD.get());
                                output.m_246326_(ItemRegistry.FIELD_TOOL.get());
                                output.m_246326_(BlockRegistry.EXIT_GATE_PORTAL.get());
                                output.m_246326_(BlockRegistry.FOLDED_LATTICE_PORTAL.get());
                                output.m_246326_(BlockRegistry.PIXEL_TUNNEL_PORTAL.get());
                                output.m_246326_(BlockRegistry.COSMIC_WOUND_PORTAL.get());
                                output.m_246326_(BlockRegistry.AURORA_VEIL_PORTAL.get());
                                output.m_246326_(BlockRegistry.SIGNAL_GATE_PORTAL.get());
                                output.m_246326_(BlockRegistry.TIDAL_IRIS_PORTAL.get());
                                output.m_246326_(BlockRegistry.RADAR_SCOPE.get());
                                output.m_246326_(BlockRegistry.DIAGNOSTIC_TERMINAL.get());
                                output.m_246326_(BlockRegistry.SPECTRUM_ANALYZER.get());
                                output.m_246326_(BlockRegistry.CLOUD_RIFT_PORTAL.get());
                                output.m_246326_(BlockRegistry.ROSE_WARP_PORTAL.get());
                                // Four material families follow: CONCRETE_1, CONCRETE_2,
                                // ROUGH_BUNKER_FLOOR and BUNKER_METAL_WALL. Each has nine entries
                                // in the same order: base block, stairs, slab, wall, vertical
                                // slab, vertical half slab, horizontal half slab, nub and pipe.
                                // Adding a shape to one family alone breaks that pattern.
                                output.m_246326_(BlockRegistry.CONCRETE_1.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_STAIRS.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_WALL.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_NUB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_1_PIPE.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_STAIRS.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_WALL.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_VERTICAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_HORIZONTAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_NUB.get());
                                output.m_246326_(BlockRegistry.CONCRETE_2_PIPE.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_NUB.get());
                                output.m_246326_(BlockRegistry.ROUGH_BUNKER_FLOOR_PIPE.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_STAIRS.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_SLAB.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_WALL.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_VERTICAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_NUB.get());
                                output.m_246326_(BlockRegistry.BUNKER_METAL_WALL_PIPE.get());
                                // Each ported set contributes every block its all() returns, in
                                // that order. Sets added to PORTED_FUSION_SETS therefore show up
                                // here with no change to this lambda.
                                for (var set : BlockRegistry.PORTED_FUSION_SETS) {
                                    set.all().forEach(block -> output.m_246326_(block.get()));
                                }
                                // Dyed wool variants add only stairs and slab, with no wall, and
                                // the colour order follows the iteration of DYED_WOOL's values().
                                for (var variant : BlockRegistry.DYED_WOOL.values()) {
                                    output.m_246326_(variant.stairs().get());
                                    output.m_246326_(variant.slab().get());
                                }
                                // Dyed concrete variants add stairs, slab and wall, giving three
                                // entries per colour.
                                for (var variant : BlockRegistry.DYED_CONCRETE.values()) {
                                    output.m_246326_(variant.stairs().get());
                                    output.m_246326_(variant.slab().get());
                                    output.m_246326_(variant.wall().get());
                                }
                            })
                            .m_257652_());

    /**
     * The second tab has the id radstructures:rad_liquids. It uses the same withTabsBefore
     * ordering as the blocks tab, and its icon comes from MOLTEN_LAVA_BUCKET.
     */
    public static final RegistryObject<CreativeModeTab> RAD_LIQUIDS_TAB = CREATIVE_MODE_TABS.register(
            "rad_liquids",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.radstructures.rad_liquids"))
                    .m_257737_(() -> ItemRegistry.MOLTEN_LAVA_BUCKET.get().m_7968_())
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .m_257501_((displayParameters, output) -> {
                        // This tab holds twelve bucket items and nothing else, and its first entry
                        // is also the icon item.
                        output.m_246326_(ItemRegistry.MOLTEN_LAVA_BUCKET.get());
                        output.m_246326_(ItemRegistry.CRUSTED_LAVA_BUCKET.get());
                        output.m_246326_(ItemRegistry.MOLTEN_SLAG_BUCKET.get());
                        output.m_246326_(ItemRegistry.BLOOD_LAVA_BUCKET.get());
                        output.m_246326_(ItemRegistry.CORROSIVE_ACID_BUCKET.get());
                        output.m_246326_(ItemRegistry.VOID_BUCKET.get());
                        output.m_246326_(ItemRegistry.EXIT_FLUID_BUCKET.get());
                        output.m_246326_(ItemRegistry.SEWAGE_WATER_BUCKET.get());
                        output.m_246326_(ItemRegistry.MURKY_WATER_BUCKET.get());
                        output.m_246326_(ItemRegistry.GLACIAL_BRINE_BUCKET.get());
                        output.m_246326_(ItemRegistry.FERRIC_RUNOFF_BUCKET.get());
                        output.m_246326_(ItemRegistry.LUMINOUS_COOLANT_BUCKET.get());
                    })
                    .m_257652_());

    /**
     * Nothing can create an instance, since every member is static and each tab is created once
     * for the class.
     */
    private CreativeTabRegistry() {
    }

    public static void register(IEventBus modEventBus) {
        // Call this once, during mod construction, before the registry event fires. Without it
        // neither tab is registered, and get() on RAD_BLOCKS_TAB or RAD_LIQUIDS_TAB fails.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
