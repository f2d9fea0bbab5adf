// Stand-in for Minecraft's StructurePlacementType: a registered kind of structure placement, giving its codec.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public interface StructurePlacementType<SP extends StructurePlacement> {
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD = register("random_spread", () -> RandomSpreadStructurePlacement.CODEC);

    /** A placement type by its registry id (registry Registries.f_256888_). */
    Codec<StructurePlacementType<?>> CODEC = Codec.STRING.comapFlatMap(name -> {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null) {
            return DataResult.error(() -> "Not a valid resource location: " + name);
        }
        return registry().m_6612_(id).map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + Registries.f_256888_ + ": " + id));
    }, type -> String.valueOf(registry().m_7981_(type)));

    Codec<SP> codec();

    private static MappedRegistry<StructurePlacementType<?>> registry() {
        return BuiltInRegistries.registry(Registries.f_256888_);
    }

    /** The codec is read when first used: the placement classes may still be initialising when this registers. */
    private static <SP extends StructurePlacement> StructurePlacementType<SP> register(String name, Supplier<Codec<SP>> codec) {
        StructurePlacementType<SP> type = () -> codec.get();
        registry().register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
