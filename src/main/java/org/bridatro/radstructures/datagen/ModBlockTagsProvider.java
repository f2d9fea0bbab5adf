/*
 * Generates the mod's block tag data by adding blocks to tag builders fetched by tag key. Four
 * base materials (two concretes, rough bunker floor and bunker metal wall) are listed by hand with
 * nine shape variants each. All 36 of those blocks go into the pickaxe and stone-tool lists, and
 * each material's stairs, slab, wall and vertical slab go into the shape tags. Loops then add the
 * fusion sets, dyed wool and dyed concrete. The loops reuse the stairs, slabs and walls builders
 * kept in locals here, or fetch a builder for the same tag again.
 */
package org.bridatro.radstructures.datagen;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.ModTags;

/**
 * Block tags for the mod's blocks: mining tags, the stairs/slab/wall tags and
 * the mod's own vertical slab tag.
 *
 * <p>The fusion-set blocks are tagged in one pass over
 * {@link BlockRegistry#PORTED_FUSION_SETS}, and the dyed wool and dyed
 * concrete variants in passes over their own maps.</p>
 */
public class ModBlockTagsProvider extends BlockTagsProvider {

    public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, @Nullable ExistingFileHelper existingFileHelper) {
        // The string is the namespace the tag data is written under. It matches the modid used by
        // the mod's event subscribers.
        super(output, lookupProvider, "radstructures", existingFileHelper);
    }

    @Override
    protected void m_6577_(HolderLookup.Provider provider) {
        // The list holds 9 variants for each of 4 materials, so 36 blocks. A new base material
        // needs all nine of its variants added here.
        var pickaxeMineable = m_206424_(BlockTags.f_144282_);
        pickaxeMineable.m_255179_(
            BlockRegistry.CONCRETE_1.get(),
            BlockRegistry.CONCRETE_1_STAIRS.get(),
            BlockRegistry.CONCRETE_1_SLAB.get(),
            BlockRegistry.CONCRETE_1_WALL.get(),
            BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get(),
            BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_1_NUB.get(),
            BlockRegistry.CONCRETE_1_PIPE.get(),
            BlockRegistry.CONCRETE_2.get(),
            BlockRegistry.CONCRETE_2_STAIRS.get(),
            BlockRegistry.CONCRETE_2_SLAB.get(),
            BlockRegistry.CONCRETE_2_WALL.get(),
            BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get(),
            BlockRegistry.CONCRETE_2_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_2_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_2_NUB.get(),
            BlockRegistry.CONCRETE_2_PIPE.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_NUB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_PIPE.get(),
            BlockRegistry.BUNKER_METAL_WALL.get(),
            BlockRegistry.BUNKER_METAL_WALL_STAIRS.get(),
            BlockRegistry.BUNKER_METAL_WALL_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_WALL.get(),
            BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_NUB.get(),
            BlockRegistry.BUNKER_METAL_WALL_PIPE.get());

        // This is the same 36 blocks in the same order as the pickaxe list. Keep the two lists in
        // step when adding or removing a block.
        var stoneToolRequired = m_206424_(BlockTags.f_144286_);
        stoneToolRequired.m_255179_(
            BlockRegistry.CONCRETE_1.get(),
            BlockRegistry.CONCRETE_1_STAIRS.get(),
            BlockRegistry.CONCRETE_1_SLAB.get(),
            BlockRegistry.CONCRETE_1_WALL.get(),
            BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get(),
            BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_1_NUB.get(),
            BlockRegistry.CONCRETE_1_PIPE.get(),
            BlockRegistry.CONCRETE_2.get(),
            BlockRegistry.CONCRETE_2_STAIRS.get(),
            BlockRegistry.CONCRETE_2_SLAB.get(),
            BlockRegistry.CONCRETE_2_WALL.get(),
            BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get(),
            BlockRegistry.CONCRETE_2_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_2_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.CONCRETE_2_NUB.get(),
            BlockRegistry.CONCRETE_2_PIPE.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_NUB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_PIPE.get(),
            BlockRegistry.BUNKER_METAL_WALL.get(),
            BlockRegistry.BUNKER_METAL_WALL_STAIRS.get(),
            BlockRegistry.BUNKER_METAL_WALL_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_WALL.get(),
            BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_VERTICAL_HALF_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_NUB.get(),
            BlockRegistry.BUNKER_METAL_WALL_PIPE.get());

        // Only the stairs of the four materials go here. Half slabs, nubs and pipes get no shape
        // tag. This builder stays in a local because the dyed loops below add to it.
        var stairs = m_206424_(BlockTags.f_13030_);
        stairs.m_255179_(
            BlockRegistry.CONCRETE_1_STAIRS.get(),
            BlockRegistry.CONCRETE_2_STAIRS.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get(),
            BlockRegistry.BUNKER_METAL_WALL_STAIRS.get());

        var slabs = m_206424_(BlockTags.f_13031_);
        slabs.m_255179_(
            BlockRegistry.CONCRETE_1_SLAB.get(),
            BlockRegistry.CONCRETE_2_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_SLAB.get());

        var walls = m_206424_(BlockTags.f_13032_);
        walls.m_255179_(
            BlockRegistry.CONCRETE_1_WALL.get(),
            BlockRegistry.CONCRETE_2_WALL.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get(),
            BlockRegistry.BUNKER_METAL_WALL_WALL.get());

        // The mod's own tag, not a vanilla one. It takes only the full vertical slabs; the
        // vertical half slabs stay out.
        var verticalSlabs = m_206424_(ModTags.VERTICAL_SLABS_BLOCK);
        verticalSlabs.m_255179_(
            BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get(),
            BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get(),
            BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get(),
            BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get());

        // Fusion sets: every block is pickaxe-mineable, and the stairs, slab,
        // wall and vertical slab of each set get their shape tags.
        for (var set : BlockRegistry.PORTED_FUSION_SETS) {
            // The builder is fetched again on each pass but uses the same tag key as the pickaxe
            // list above, so the set blocks join that tag.
            var portedPickaxeMineable = m_206424_(BlockTags.f_144282_);
            // Every block the set reports through all() is added, shapes and base block alike.
            for (RegistryObject<Block> block : set.all()) {
                portedPickaxeMineable.m_255245_(block.get());
            }

            // Each set adds exactly one block to each shape tag. For example, three sets add three
            // stairs, three slabs, three walls and three vertical slabs.
            var setStairs = m_206424_(BlockTags.f_13030_);
            setStairs.m_255245_(set.stairs().get());

            var setSlabs = m_206424_(BlockTags.f_13031_);
            setSlabs.m_255245_(set.slab().get());

            var setWalls = m_206424_(BlockTags.f_13032_);
            setWalls.m_255245_(set.wall().get());

            var setVerticalSlabs = m_206424_(ModTags.VERTICAL_SLABS_BLOCK);
            setVerticalSlabs.m_255245_(set.verticalSlab().get());
        }

        // Dyed wool variants: stairs and slab get the shape tags and two
        // further vanilla tags.
        for (var variant : BlockRegistry.DYED_WOOL.values()) {
            // These add to the stairs and slabs builders from above rather than fetching new ones.
            stairs.m_255245_(variant.stairs().get());
            slabs.m_255245_(variant.slab().get());

            // The stairs and slab go in together. The next line does the same for the second tag,
            // so both blocks always land in both tags.
            m_206424_(BlockTags.f_13089_).m_255179_(variant.stairs().get(), variant.slab().get());

            m_206424_(BlockTags.f_215836_).m_255179_(variant.stairs().get(), variant.slab().get());
        }

        // Dyed concrete variants: pickaxe-mineable, plus the shape tags.
        for (var variant : BlockRegistry.DYED_CONCRETE.values()) {
            // Only the stairs, slab and wall of each dyed concrete variant are made
            // pickaxe-mineable here. No vertical slab is tagged for these variants.
            var concretePickaxeMineable = m_206424_(BlockTags.f_144282_);
            concretePickaxeMineable.m_255179_(
                variant.stairs().get(),
                variant.slab().get(),
                variant.wall().get());

            // Each variant adds one block to each of the three vanilla shape tags, matching the
            // base materials.
            stairs.m_255245_(variant.stairs().get());
            slabs.m_255245_(variant.slab().get());
            walls.m_255245_(variant.wall().get());
        }
    }
}
