/*
 * Registers one custom structure placement type, "lc_random_spread", under the mod namespace, so
 * placement data naming that type decodes into LostCitiesRandomSpread. register(eventBus) must be
 * called for the type to exist.
 */
package org.bridatro.radstructures.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.worldgen.LostCitiesRandomSpread;

public class PlacementRegistry {
    public static final DeferredRegister<StructurePlacementType<?>> PLACEMENT_TYPES =
            DeferredRegister.create(Registries.f_256888_, "radstructures");

    public static final RegistryObject<StructurePlacementType<LostCitiesRandomSpread>> LC_RANDOM_SPREAD =
            PLACEMENT_TYPES.register("lc_random_spread", () -> LostCitiesRandomSpread.CODEC::codec);

    public static void register(IEventBus eventBus) {
        PLACEMENT_TYPES.register(eventBus);
    }
}
