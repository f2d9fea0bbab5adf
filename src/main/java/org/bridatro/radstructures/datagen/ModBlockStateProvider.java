/*
 * Generates block state and item model JSON for the mod's building blocks. Each material set
 * passes through registerBlockSet, which wires nine block shapes to models named by a shared base
 * name plus a fixed suffix. The models are referenced unchecked and not generated here, so their
 * JSON files must already exist under the mod's block model folder. Dyed wool and dyed concrete
 * variants instead build stairs, slabs and walls from vanilla textures through the inherited
 * helpers. The exception is white concrete, which points at mod models. The small private helpers
 * supply y rotations, single configured models and unchecked model references.
 */
package org.bridatro.radstructures.datagen;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.client.model.generators.MultiPartBlockStateBuilder;
import net.minecraftforge.client.model.generators.VariantBlockStateBuilder;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.bridatro.radstructures.block.HorizontalHalfSlabBlock;
import org.bridatro.radstructures.block.NubBlock;
import org.bridatro.radstructures.block.VerticalHalfSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabType;
import org.bridatro.radstructures.registry.BlockRegistry;

public class ModBlockStateProvider extends BlockStateProvider {

    /**
     * The namespace passed here is what modLoc resolves to. It must stay equal to the literal in
     * uncheckedBlockModel, or item parents and unchecked references will point at different
     * folders.
     */
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper exFileHelper) {
        super(output, "radstructures", exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // The last argument is the model name prefix: "concrete_1" makes the full block use
        // block/concrete_1, the stairs block/concrete_1_stairs, and so on for every suffix in
        // registerBlockSet.
        registerBlockSet(
                BlockRegistry.CONCRETE_1.get(),
                BlockRegistry.CONCRETE_1_STAIRS.get(),
                BlockRegistry.CONCRETE_1_SLAB.get(),
                BlockRegistry.CONCRETE_1_WALL.get(),
                BlockRegistry.CONCRETE_1_VERTICAL_SLAB.get(),
                BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get(),
                BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get(),
                BlockRegistry.CONCRETE_1_NUB.get(),
                BlockRegistry.CONCRETE_1_PIPE.get(),
                "concrete_1"
        );

        registerBlockSet(
                BlockRegistry.CONCRETE_2.get(),
                BlockRegistry.CONCRETE_2_STAIRS.get(),
                BlockRegistry.CONCRETE_2_SLAB.get(),
                BlockRegistry.CONCRETE_2_WALL.get(),
                BlockRegistry.CONCRETE_2_VERTICAL_SLAB.get(),
                BlockRegistry.CONCRETE_2_VERTICAL_HALF_SLAB.get(),
                BlockRegistry.CONCRETE_2_HORIZONTAL_HALF_SLAB.get(),
                BlockRegistry.CONCRETE_2_NUB.get(),
                BlockRegistry.CONCRETE_2_PIPE.get(),
                "concrete_2"
        );

        registerBlockSet(
                BlockRegistry.ROUGH_BUNKER_FLOOR.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_STAIRS.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_SLAB.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_WALL.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_SLAB.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_NUB.get(),
                BlockRegistry.ROUGH_BUNKER_FLOOR_PIPE.get(),
                "rough_bunker_floor"
        );

        registerBlockSet(
                BlockRegistry.BUNKER_METAL_WALL.get(),
                BlockRegistry.BUNKER_METAL_WALL_STAIRS.get(),
                BlockRegistry.BUNKER_METAL_WALL_SLAB.get(),
                BlockRegistry.BUNKER_METAL_WALL_WALL.get(),
                BlockRegistry.BUNKER_METAL_WALL_VERTICAL_SLAB.get(),
                BlockRegistry.BUNKER_METAL_WALL_VERTICAL_HALF_SLAB.get(),
                BlockRegistry.BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB.get(),
                BlockRegistry.BUNKER_METAL_WALL_NUB.get(),
                BlockRegistry.BUNKER_METAL_WALL_PIPE.get(),
                "bunker_metal_wall"
        );

        // Ported sets supply their own prefix through baseName(), so their model files follow the
        // same suffix scheme as the four hand-listed sets.
        for (BlockRegistry.FusionBlockSet set : BlockRegistry.PORTED_FUSION_SETS) {
            registerBlockSet(
                    set.block().get(),
                    set.stairs().get(),
                    set.slab().get(),
                    set.wall().get(),
                    set.verticalSlab().get(),
                    set.verticalHalfSlab().get(),
                    set.horizontalHalfSlab().get(),
                    set.nub().get(),
                    set.pipe().get(),
                    set.baseName()
            );
        }

        BlockRegistry.DYED_WOOL.forEach((color, variant) -> {
            String colorName = color.m_41065_();
            String baseName = colorName + "_wool";
            // The vanilla wool texture is used for every face of the generated stairs and slab
            // models.
            ResourceLocation wool = mcLoc("block/" + baseName);
            stairsBlock((StairBlock) variant.stairs().get(), wool);
            // The second argument is the model shown for the double slab state, so a doubled wool
            // slab displays the vanilla wool block model itself.
            slabBlock((SlabBlock) variant.slab().get(), mcLoc("block/" + baseName), wool);
            // The inherited stairs and slab helpers name their models after the block's registry
            // path. These parents therefore only resolve if the wool stairs and slab are
            // registered under the color name plus "_wool_stairs" and "_wool_slab".
            itemModels().withExistingParent(baseName + "_stairs", modLoc("block/" + baseName + "_stairs"));
            itemModels().withExistingParent(baseName + "_slab", modLoc("block/" + baseName + "_slab"));
        });

        for (Map.Entry<DyeColor, BlockRegistry.ConcreteVariant> entry : BlockRegistry.DYED_CONCRETE.entrySet()) {
            registerDyedConcreteVariant(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes block states and item models for one dyed concrete color. White uses ready-made mod
     * models for its stairs and wall. Every other color gets stairs, slab and wall models
     * generated from the vanilla concrete texture of that color.
     */
    private void registerDyedConcreteVariant(DyeColor color, BlockRegistry.ConcreteVariant variant) {
        String colorName = color.m_41065_();
        String baseName = colorName + "_concrete";
        ResourceLocation concrete = mcLoc("block/" + baseName);

        // For white, stairs and wall point at unchecked models in the mod namespace, so nothing is
        // generated for them and their JSON must exist. The early return keeps the generating
        // calls below from also running for this color.
        if (color == DyeColor.WHITE) {
            stairsBlock(
                    (StairBlock) variant.stairs().get(),
                    uncheckedBlockModel(baseName + "_stairs"),
                    uncheckedBlockModel(baseName + "_stairs_inner"),
                    uncheckedBlockModel(baseName + "_stairs_outer")
            );
            wallBlock(
                    (WallBlock) variant.wall().get(),
                    uncheckedBlockModel(baseName + "_wall_post"),
                    uncheckedBlockModel(baseName + "_wall_side"),
                    uncheckedBlockModel(baseName + "_wall_side_tall")
            );
            itemModels().withExistingParent(baseName + "_stairs", modLoc("block/" + baseName + "_stairs"));
            itemModels().withExistingParent(baseName + "_slab", modLoc("block/" + baseName + "_slab"));
            // The wall item uses a generated inventory model textured with the vanilla concrete,
            // unlike the stairs and slab items, which just parent their block models.
            itemModels().wallInventory(baseName + "_wall", concrete);
            return;
        }

        String stairsName = baseName + "_stairs";
        stairsBlock((StairBlock) variant.stairs().get(), concrete);
        itemModels().withExistingParent(stairsName, modLoc("block/" + stairsName));

        String slabName = baseName + "_slab";
        // As with wool, the doubled slab reuses the vanilla full concrete block model rather than
        // a generated one.
        slabBlock((SlabBlock) variant.slab().get(), mcLoc("block/" + baseName), concrete);
        itemModels().withExistingParent(slabName, modLoc("block/" + slabName));

        String wallName = baseName + "_wall";
        wallBlock((WallBlock) variant.wall().get(), concrete);
        // The inventory model is generated under the wall's name, so the wall item gets a model
        // even though no block model is written with that name.
        itemModels().wallInventory(wallName, concrete);
    }

    /**
     * The stairs, slab and wall arguments are cast to StairBlock, SlabBlock and WallBlock, so
     * passing another block type fails with a ClassCastException at generation time. Each
     * ModelFile is only a name, baseName plus a suffix, so renaming a model file means changing
     * the suffix here.
     */
    private void registerBlockSet(
            Block fullBlock,
            Block stairs,
            Block slab,
            Block wall,
            Block verticalSlab,
            Block verticalHalfSlab,
            Block horizontalHalfSlab,
            Block nub,
            Block pipe,
            String baseName
    ) {
        // Unchecked references skip the existence check, so a missing or misspelled model is not
        // reported while generating and only shows up when the game loads the block state.
        ModelFile fullModel = uncheckedBlockModel(baseName);
        ModelFile stairsModel = uncheckedBlockModel(baseName + "_stairs");
        ModelFile stairsInnerModel = uncheckedBlockModel(baseName + "_stairs_inner");
        ModelFile stairsOuterModel = uncheckedBlockModel(baseName + "_stairs_outer");
        ModelFile slabBottomModel = uncheckedBlockModel(baseName + "_slab");
        ModelFile slabTopModel = uncheckedBlockModel(baseName + "_slab_top");
        ModelFile wallPostModel = uncheckedBlockModel(baseName + "_wall_post");
        ModelFile wallSideModel = uncheckedBlockModel(baseName + "_wall_side");
        ModelFile wallSideTallModel = uncheckedBlockModel(baseName + "_wall_side_tall");
        ModelFile wallInventoryModel = uncheckedBlockModel(baseName + "_wall_inventory");
        ModelFile verticalSlabModel = uncheckedBlockModel(baseName + "_vertical_slab");
        ModelFile verticalSlabDoubleModel = uncheckedBlockModel(baseName + "_vertical_slab_double");
        ModelFile verticalHalfSlabModel = uncheckedBlockModel(baseName + "_vertical_half_slab");
        ModelFile horizontalHalfBottomModel = uncheckedBlockModel(baseName + "_horizontal_half_slab");
        ModelFile horizontalHalfTopModel = uncheckedBlockModel(baseName + "_horizontal_half_slab_top");
        simpleBlock(fullBlock, fullModel);
        // The full block's item reuses its block model directly instead of getting a separate item
        // model file.
        simpleBlockItem(fullBlock, fullModel);

        stairsBlock((StairBlock) stairs, stairsModel, stairsInnerModel, stairsOuterModel);
        simpleBlockItem(stairs, stairsModel);

        // The full block model also serves as the double slab state, so a doubled slab looks
        // exactly like the full block.
        slabBlock((SlabBlock) slab, slabBottomModel, slabTopModel, fullModel);
        simpleBlockItem(slab, slabBottomModel);

        wallBlock((WallBlock) wall, wallPostModel, wallSideModel, wallSideTallModel);
        // The wall item uses the dedicated _wall_inventory model, while the stairs and slab items
        // reuse their block models, the slab showing its bottom half.
        simpleBlockItem(wall, wallInventoryModel);

        registerVerticalSlabStates(verticalSlab, verticalSlabModel, verticalSlabDoubleModel);
        registerVerticalHalfSlabStates(verticalHalfSlab, verticalHalfSlabModel);
        registerHorizontalHalfSlabStates(horizontalHalfSlab, horizontalHalfBottomModel, horizontalHalfTopModel);

        // Two halves times four horizontal facings give eight variants; the top half swaps to the
        // _nub_top model and both halves take the same y rotation per facing.
        VariantBlockStateBuilder nubBuilder = getVariantBuilder(nub);
        for (Half half : Half.values()) {
            ModelFile model = uncheckedBlockModel(baseName + (half == Half.TOP ? "_nub_top" : "_nub"));
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                nubBuilder.partialState()
                        .with(NubBlock.HALF, half)
                        .with((Property) NubBlock.FACING, direction)
                        .setModels(configured(model, rotationFromNorth(direction)));
            }
        }

        MultiPartBlockStateBuilder pipeBuilder = getMultipartBuilder(pipe);
        // The core part has no condition, so it is drawn in every state; only the arms below
        // depend on connections.
        pipeBuilder.part()
                .modelFile(uncheckedBlockModel(baseName + "_pipe_core"))
                .addModel();

        // One arm per side, shown only while that side is connected.
        ModelFile pipeArm = uncheckedBlockModel(baseName + "_pipe_arm");
        for (Direction direction : Direction.values()) {
            // Up and down arms are tipped by x rotation alone (270 for UP, 90 for DOWN); every
            // other direction keeps x at 0 and is turned by y instead.
            int xRot = direction == Direction.UP ? 270 : direction == Direction.DOWN ? 90 : 0;
            // A y rotation is applied only when the direction's m_122434_ result reports
            // m_122479_; otherwise y stays 0.
            int yRot = direction.m_122434_().m_122479_() ? rotationFromNorth(direction) : 0;
            // uvLock keeps the arm's texture aligned to the world grid while the part is rotated.
            pipeBuilder.part()
                    .modelFile(pipeArm)
                    .rotationX(xRot)
                    .rotationY(yRot)
                    .uvLock(true)
                    .addModel()
                    .condition(PipeBlock.f_55154_.get(direction), true);
        }
    }

    /**
     * Adds 180 to the integer part of m_122435_ and wraps by 360. The result is shifted half a
     * turn from that value and lies in 0 to 359 whenever the value plus 180 is non-negative.
     */
    private static int rotationFromNorth(Direction direction) {
        return ((int) direction.m_122435_() + 180) % 360;
    }

    /**
     * The single model is drawn as the WEST slab, and the other sides are quarter turns of it:
     * NORTH 90, EAST 180, SOUTH 270. DOUBLE uses its own model with no rotation, so every TYPE
     * value gets one variant.
     */
    private void registerVerticalSlabStates(Block block, ModelFile single, ModelFile doubleModel) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        builder.partialState().with(VerticalSlabBlock.TYPE, VerticalSlabType.NORTH)
                .setModels(configured(single, 90));
        builder.partialState().with(VerticalSlabBlock.TYPE, VerticalSlabType.SOUTH)
                .setModels(configured(single, 270));
        builder.partialState().with(VerticalSlabBlock.TYPE, VerticalSlabType.WEST)
                .setModels(configured(single, 0));
        builder.partialState().with(VerticalSlabBlock.TYPE, VerticalSlabType.EAST)
                .setModels(configured(single, 180));
        builder.partialState().with(VerticalSlabBlock.TYPE, VerticalSlabType.DOUBLE)
                .setModels(configured(doubleModel, 0));
    }

    /**
     * Unlike the vertical slab, this model is drawn facing NORTH, so SOUTH is 180, WEST 270 and
     * EAST 90. Changing the model's authored orientation means shifting all four angles together.
     */
    private void registerVerticalHalfSlabStates(Block block, ModelFile model) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        builder.partialState().with((Property) VerticalHalfSlabBlock.FACING, Direction.NORTH).setModels(configured(model, 0));
        builder.partialState().with((Property) VerticalHalfSlabBlock.FACING, Direction.SOUTH).setModels(configured(model, 180));
        builder.partialState().with((Property) VerticalHalfSlabBlock.FACING, Direction.WEST).setModels(configured(model, 270));
        builder.partialState().with((Property) VerticalHalfSlabBlock.FACING, Direction.EAST).setModels(configured(model, 90));
    }

    /**
     * Eight calls give one variant per facing and half. The angles follow the vertical slab
     * convention, with WEST at 0 and NORTH at 90, and are the same for both halves; only the model
     * differs.
     */
    private void registerHorizontalHalfSlabStates(Block block, ModelFile bottom, ModelFile top) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        addHorizontalHalfState(builder, Direction.NORTH, false, bottom, top, 90);
        addHorizontalHalfState(builder, Direction.EAST, false, bottom, top, 180);
        addHorizontalHalfState(builder, Direction.SOUTH, false, bottom, top, 270);
        addHorizontalHalfState(builder, Direction.WEST, false, bottom, top, 0);
        addHorizontalHalfState(builder, Direction.NORTH, true, bottom, top, 90);
        addHorizontalHalfState(builder, Direction.EAST, true, bottom, top, 180);
        addHorizontalHalfState(builder, Direction.SOUTH, true, bottom, top, 270);
        addHorizontalHalfState(builder, Direction.WEST, true, bottom, top, 0);
    }

    /**
     * The boolean picks both the HALF value written into the state and the model, TOP with
     * topModel and BOTTOM with bottom, so the two cannot disagree.
     */
    private void addHorizontalHalfState(VariantBlockStateBuilder builder, Direction facing, boolean top, ModelFile bottom, ModelFile topModel, int yRotation) {
        builder.partialState()
                .with((Property) HorizontalHalfSlabBlock.FACING, facing)
                .with(HorizontalHalfSlabBlock.HALF, top ? Half.TOP : Half.BOTTOM)
                .setModels(configured(top ? topModel : bottom, yRotation));
    }

    private ConfiguredModel configured(ModelFile model, int yRotation) {
        // Only the y rotation is set, so x rotation and uvlock keep their defaults for every
        // variant built through this helper.
        return ConfiguredModel.builder().modelFile(model).rotationY(yRotation).buildLast();
    }

    private ModelFile uncheckedBlockModel(String path) {
        // Every reference lands under radstructures:block/, so callers pass only the file name
        // part, such as "concrete_1_slab_top".
        return new ModelFile.UncheckedModelFile(ResourceLocation.fromNamespaceAndPath("radstructures", "block/" + path));
    }
}
