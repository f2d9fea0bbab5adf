/*
 * Generates block loot tables for the mod's building blocks. Most blocks get a table from the
 * inherited m_245724_ helper. Slabs and vertical slabs get builders that account for their double
 * state. The hand-listed material sets and the sets, wool colors and concrete colors read from
 * BlockRegistry all follow the same pattern. getKnownBlocks tells the base class which registered
 * blocks are expected to receive a table from m_245660_.
 */
package org.bridatro.radstructures.datagen;

import java.util.Set;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.InvertedLootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.VerticalSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabType;
import org.bridatro.radstructures.registry.BlockRegistry;

public class ModBlockLootSubProvider extends BlockLootSubProvider {

    public ModBlockLootSubProvider() {
        super(Set.of(), FeatureFlags.f_244280_.m_247355_());
    }

    @Override
    protected void m_245660_() {
        // The preview glass is the only block passed to m_245644_; every other full block and
        // shape below goes through m_245724_.
        m_245644_(BlockRegistry.STRUCTURE_PREVIEW_GLASS.get());
        m_245724_(BlockRegistry.CONCRETE_1.get());
        m_245724_(BlockRegistry.CONCRETE_1_STAIRS.get());
        // m_246481_ registers whatever table the given function builds for the block; ordinary
        // slabs use m_247233_ so their double form is handled by that helper rather than by a
        // plain self-drop.
        m_246481_(BlockRegistry.CONCRETE_1_SLAB.get(), block -> m_247233_(block));
        m_245724_(BlockRegistry.CONCRETE_1_WALL.get());
        // Vertical slabs use the local builder because their double form is a value of
        // VerticalSlabBlock.TYPE, not the vanilla slab property, so the vanilla slab helper cannot
        // see it.
        m_246481_(BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get(), this::createVerticalSlabDrops);
        m_245724_(BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.CONCRETE_1_NUB.get());
        m_245724_(BlockRegistry.CONCRETE_1_PIPE.get());
        m_245724_(BlockRegistry.CONCRETE_2.get());
        m_245724_(BlockRegistry.CONCRETE_2_STAIRS.get());
        m_246481_(BlockRegistry.CONCRETE_2_SLAB.get(), block -> m_247233_(block));
        m_245724_(BlockRegistry.CONCRETE_2_WALL.get());
        m_246481_(BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get(), this::createVerticalSlabDrops);
        m_245724_(BlockRegistry.CONCRETE_2_VERTICAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.CONCRETE_2_HORIZONTAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.CONCRETE_2_NUB.get());
        m_245724_(BlockRegistry.CONCRETE_2_PIPE.get());
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR.get());
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get());
        m_246481_(BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get(), block -> m_247233_(block));
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get());
        m_246481_(BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get(), this::createVerticalSlabDrops);
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_NUB.get());
        m_245724_(BlockRegistry.ROUGH_BUNKER_FLOOR_PIPE.get());
        m_245724_(BlockRegistry.BUNKER_METAL_WALL.get());
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_STAIRS.get());
        m_246481_(BlockRegistry.BUNKER_METAL_WALL_SLAB.get(), block -> m_247233_(block));
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_WALL.get());
        m_246481_(BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get(), this::createVerticalSlabDrops);
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_VERTICAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB.get());
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_NUB.get());
        m_245724_(BlockRegistry.BUNKER_METAL_WALL_PIPE.get());

        // Each ported set covers the same nine shapes as the hand-listed sets above, with the same
        // helper per shape, so a new shape in FusionBlockSet needs a line here as well as in the
        // block state provider.
        for (BlockRegistry.FusionBlockSet set : BlockRegistry.PORTED_FUSION_SETS) {
            m_245724_(set.block().get());
            m_245724_(set.stairs().get());
            m_246481_(set.slab().get(), block -> m_247233_(block));
            m_245724_(set.wall().get());
            m_246481_(set.verticalSlab().get(), this::createVerticalSlabDrops);
            m_245724_(set.verticalHalfSlab().get());
            m_245724_(set.horizontalHalfSlab().get());
            m_245724_(set.nub().get());
            m_245724_(set.pipe().get());
        }

        // Only stairs and slab are handled per wool color, and stairs, slab and wall per concrete
        // color below; any other block in these variants would need its own line.
        for (BlockRegistry.WoolVariant variant : BlockRegistry.DYED_WOOL.values()) {
            m_245724_(variant.stairs().get());
            m_246481_(variant.slab().get(), block -> m_247233_(block));
        }

        for (BlockRegistry.ConcreteVariant variant : BlockRegistry.DYED_CONCRETE.values()) {
            m_245724_(variant.stairs().get());
            m_246481_(variant.slab().get(), block -> m_247233_(block));
            m_245724_(variant.wall().get());
        }
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // Every registry entry except liquid blocks and ShaderPortalBlock instances is reported,
        // so each remaining entry must get a table in m_245660_. Adding a block to
        // BlockRegistry.BLOCKS without adding it there, or without adding it to this filter,
        // breaks that match.
        return BlockRegistry.BLOCKS.getEntries()
                .stream()
                .map(RegistryObject::get)
                .filter(block -> !(block instanceof LiquidBlock) && !(block instanceof ShaderPortalBlock))::iterator;
    }

    // A double vertical slab drops two items, a single one drops one.
    private LootTable.Builder createVerticalSlabDrops(Block block) {
        // The condition is true only when TYPE is DOUBLE. The same builder is used twice below,
        // once as is and once wrapped in InvertedLootItemCondition, so the two entries are
        // complementary.
        LootItemBlockStatePropertyCondition.Builder doubleSlab = LootItemBlockStatePropertyCondition
                .m_81769_(block)
                .m_81784_(StatePropertiesPredicate.Builder.m_67693_()
                        .m_67697_(VerticalSlabBlock.TYPE, VerticalSlabType.DOUBLE));

        // One roll with two mutually exclusive entries means exactly one entry qualifies per
        // break. A DOUBLE vertical slab matches the first entry, whose count is set to 2, giving
        // two items; a NORTH one fails it, passes the inverted check and drops one item. Both
        // entries pass through m_246108_; the casts through Object only adapt the builder types
        // that helper takes and returns.
        return LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_()
                        .m_165133_(ConstantValue.m_165692_(1.0F))
                        .m_79076_((LootPoolEntryContainer.Builder) (Object) m_246108_(block,
                                (FunctionUserBuilder) (Object) LootItem.m_79579_(block)
                                        .m_79078_(SetItemCountFunction.m_165412_(ConstantValue.m_165692_(2.0F)))
                                        .m_79080_(doubleSlab)))
                        .m_79076_(((LootPoolSingletonContainer.Builder) m_246108_(block, LootItem.m_79579_(block)))
                                .m_79080_(InvertedLootItemCondition.m_81694_(doubleSlab))));
    }

}
