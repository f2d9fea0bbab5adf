// Stand-in for Forge's ModelProvider: generates models in one folder (block or item) and writes them to models/.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    public static final String BLOCK_FOLDER = "block";
    public static final String ITEM_FOLDER = "item";

    protected final String modid;
    protected final String folder;
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();
    private final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    private final PackOutput.PathProvider pathProvider;

    protected ModelProvider(PackOutput output, String modid, String folder, BiFunction<ResourceLocation, ExistingFileHelper, T> factory,
                            ExistingFileHelper existingFileHelper) {
        // Unlike Forge, whose constructor rejects a null output, modid, folder, factory or helper
        // with Preconditions.checkNotNull, this stub stores a null modid, folder, factory or
        // helper without complaint.
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
        this.pathProvider = output.m_245269_(PackOutput.Target.RESOURCE_PACK, "models");
    }

    protected abstract void registerModels();

    /** The builder of the model at path (in this provider's folder unless the path has one), created on first use. */
    public T getBuilder(String path) {
        ResourceLocation location = extendWithFolder(path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(modid, path));
        existingFileHelper.trackGenerated(location, ModelFile.MODEL);
        return generatedModels.computeIfAbsent(location, loc -> factory.apply(loc, existingFileHelper));
    }

    private ResourceLocation extendWithFolder(ResourceLocation location) {
        return location.m_135815_().contains("/") ? location : new ResourceLocation(location.m_135827_(), folder + "/" + location.m_135815_());
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation("minecraft", name);
    }

    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        ModelFile.ExistingModelFile file = new ModelFile.ExistingModelFile(extendWithFolder(path), existingFileHelper);
        file.assertExistence();
        return file;
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    public T singleTexture(String name, ResourceLocation parent, String textureKey, ResourceLocation texture) {
        return withExistingParent(name, parent).texture(textureKey, texture);
    }

    public T sideBottomTop(String name, ResourceLocation parent, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return withExistingParent(name, parent).texture("side", side).texture("bottom", bottom).texture("top", top);
    }

    public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, mcLoc(BLOCK_FOLDER + "/stairs"), side, bottom, top);
    }

    public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, mcLoc(BLOCK_FOLDER + "/inner_stairs"), side, bottom, top);
    }

    public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, mcLoc(BLOCK_FOLDER + "/outer_stairs"), side, bottom, top);
    }

    public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, mcLoc(BLOCK_FOLDER + "/slab"), side, bottom, top);
    }

    public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, mcLoc(BLOCK_FOLDER + "/slab_top"), side, bottom, top);
    }

    public T wallPost(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/template_wall_post"), "wall", wall);
    }

    public T wallSide(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/template_wall_side"), "wall", wall);
    }

    public T wallSideTall(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/template_wall_side_tall"), "wall", wall);
    }

    public T wallInventory(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc(BLOCK_FOLDER + "/wall_inventory"), "wall", wall);
    }

    protected void clear() {
        generatedModels.clear();
    }

    /** Writes every generated model to assets/<ns>/models/<path>.json. */
    CompletableFuture<?> generateAll(CachedOutput output) {
        // This method is package-private here, so subclasses in other packages cannot override it,
        // unlike Forge, where generateAll is protected.
        return CompletableFuture.allOf(generatedModels.values().stream()
                .map(model -> DataProvider.m_253162_(output, model.toJson(), pathProvider.m_245731_(model.getUncheckedLocation())))
                .toArray(CompletableFuture[]::new));
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        clear();
        registerModels();
        return generateAll(output);
    }
}
