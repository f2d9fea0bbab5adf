// Stand-in for Forge's BlockStateProvider: generates blockstates with their block and item models.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private static final String[] HORIZONTAL = {"north", "east", "south", "west"};

    protected final Map<Block, IGeneratedBlockState> registeredBlocks = new LinkedHashMap<>();
    private final String modid;
    private final PackOutput.PathProvider blockstatePathProvider;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.modid = modid;
        this.blockstatePathProvider = output.m_245269_(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    /** Writes the models, the item models and assets/<ns>/blockstates/<block>.json for every block given states. */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        blockModels.clear();
        itemModels.clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        writes.add(blockModels.generateAll(output));
        writes.add(itemModels.generateAll(output));
        registeredBlocks.forEach((block, state) ->
                writes.add(DataProvider.m_253162_(output, state.toJson(), blockstatePathProvider.m_245731_(key(block)))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() {
        return "Block States: " + modid;
    }

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation("minecraft", name);
    }

    private ResourceLocation key(Block block) {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(block);
        if (id == null) {
            throw new IllegalStateException("Block " + block + " is not registered");
        }
        return id;
    }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        IGeneratedBlockState existing = registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
        if (!(existing instanceof VariantBlockStateBuilder variants)) {
            throw new IllegalStateException("Block " + key(block) + " already has a multipart blockstate");
        }
        return variants;
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        IGeneratedBlockState existing = registeredBlocks.computeIfAbsent(block, MultiPartBlockStateBuilder::new);
        if (!(existing instanceof MultiPartBlockStateBuilder multipart)) {
            throw new IllegalStateException("Block " + key(block) + " already has a variants blockstate");
        }
        return multipart;
    }

    public void simpleBlock(Block block, ModelFile model) {
        getVariantBuilder(block).partialState().setModels(new ConfiguredModel(model));
    }

    /** An item model with the block model as parent. */
    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels().getBuilder(key(block).m_135815_()).parent(model);
    }

    /** Stairs models (stairs, inner, outer) from one texture, named after the block. */
    public void stairsBlock(StairBlock block, ResourceLocation texture) {
        String name = key(block).toString();
        stairsBlock(block, models().stairs(name, texture, texture, texture),
                models().stairsInner(name + "_inner", texture, texture, texture),
                models().stairsOuter(name + "_outer", texture, texture, texture));
    }

    /** Every facing, half and shape of the stairs (the stairs model points east). */
    public void stairsBlock(StairBlock block, ModelFile stairs, ModelFile stairsInner, ModelFile stairsOuter) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        for (String facing : HORIZONTAL) {
            for (String half : new String[] {"bottom", "top"}) {
                for (String shape : new String[] {"straight", "inner_left", "inner_right", "outer_left", "outer_right"}) {
                    // The facing turned clockwise, as a y rotation from south (0), west (90), north (180), east (270).
                    int yRot = switch (facing) {
                        case "north" -> 270;
                        case "east" -> 0;
                        case "south" -> 90;
                        default -> 180;
                    };
                    if (shape.endsWith("left")) {
                        yRot += 270;
                    }
                    if (!shape.equals("straight") && half.equals("top")) {
                        yRot += 90;
                    }
                    yRot %= 360;
                    ModelFile model = shape.equals("straight") ? stairs : shape.startsWith("inner") ? stairsInner : stairsOuter;
                    builder.partialState().with("facing", facing).with("half", half).with("shape", shape)
                            .setModels(new ConfiguredModel(model, half.equals("bottom") ? 0 : 180, yRot, yRot != 0 || half.equals("top"), 1));
                }
            }
        }
    }

    /** Slab models from one texture, named after the block; the double slab uses the given model. */
    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        String name = key(block).m_135815_();
        slabBlock(block, models().slab(name, texture, texture, texture), models().slabTop(name + "_top", texture, texture, texture),
                models().getExistingFile(doubleslab));
    }

    public void slabBlock(SlabBlock block, ModelFile bottom, ModelFile top, ModelFile doubleslab) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        builder.partialState().with("type", "bottom").setModels(new ConfiguredModel(bottom));
        builder.partialState().with("type", "top").setModels(new ConfiguredModel(top));
        builder.partialState().with("type", "double").setModels(new ConfiguredModel(doubleslab));
    }

    /** Wall models (post, side, tall side) from one texture, named after the block. */
    public void wallBlock(WallBlock block, ResourceLocation texture) {
        String name = key(block).toString();
        wallBlock(block, models().wallPost(name + "_post", texture), models().wallSide(name + "_side", texture),
                models().wallSideTall(name + "_side_tall", texture));
    }

    /** The post when "up", and a side (low or tall) turned to each connected direction. */
    public void wallBlock(WallBlock block, ModelFile post, ModelFile side, ModelFile sideTall) {
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block);
        builder.part().modelFile(post).addModel().condition("up", "true");
        for (int i = 0; i < HORIZONTAL.length; i++) {
            int yRot = i * 90;
            builder.part().modelFile(side).rotationY(yRot).uvLock(true).addModel().condition(HORIZONTAL[i], "low");
            builder.part().modelFile(sideTall).rotationY(yRot).uvLock(true).addModel().condition(HORIZONTAL[i], "tall");
        }
    }
}
