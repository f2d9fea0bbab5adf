// Stand-in for Minecraft's StructureSet: structures placed together by one placement (as in structure_set JSON).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    /** The key of the structure set registry (BuiltInRegistries.registry(REGISTRY_KEY) holds the sets a run loads). */
    public static final ResourceKey<Registry<StructureSet>> REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "worldgen/structure_set"));

    /**
     * Only checks the id's form: the game reads "structure" as a holder of a registered structure,
     * so an unknown structure fails there but passes here.
     */
    static final Codec<ResourceLocation> ID_CODEC = Codec.STRING.comapFlatMap(s -> {
        ResourceLocation id = ResourceLocation.m_135820_(s);
        return id == null ? DataResult.error(() -> "Not a valid resource location: " + s) : DataResult.success(id);
    }, ResourceLocation::toString);

    public static final Codec<StructureSet> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)
    ).apply(instance, StructureSet::new));

    /** One structure of the set (by id) with its weight. */
    public record StructureSelectionEntry(ResourceLocation structure, int weight) {
        public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ID_CODEC.fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                Codec.intRange(1, Integer.MAX_VALUE).fieldOf("weight").forGetter(StructureSelectionEntry::weight)
        ).apply(instance, StructureSelectionEntry::new));
    }
}
