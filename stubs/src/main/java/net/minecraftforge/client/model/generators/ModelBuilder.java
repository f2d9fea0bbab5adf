// Stand-in for Forge's ModelBuilder: a generated model (parent and textures) written as model JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    static final ExistingFileHelper.ResourceType TEXTURE = new ExistingFileHelper.ResourceType("assets", ".png", "textures");

    protected final ExistingFileHelper existingFileHelper;
    @Nullable
    protected ModelFile parent;
    protected final Map<String, String> textures = new LinkedHashMap<>();

    protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation);
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    protected boolean exists() {
        return true;
    }

    public T parent(ModelFile parent) {
        parent.assertExistence();
        this.parent = parent;
        return self();
    }

    /** A texture variable: "#other" refers to another variable; names without a namespace are in this model's. */
    public T texture(String key, String texture) {
        if (texture.startsWith("#")) {
            textures.put(key, texture);
            return self();
        }
        return texture(key, texture.contains(":") ? new ResourceLocation(texture) : new ResourceLocation(location.m_135827_(), texture));
    }

    public T texture(String key, ResourceLocation texture) {
        if (!existingFileHelper.exists(texture, TEXTURE)) {
            throw new IllegalArgumentException("Texture " + texture + " does not exist in any known resource pack");
        }
        textures.put(key, texture.toString());
        return self();
    }

    /**
     * This stub writes only the parent and the textures, unlike Forge's ModelBuilder, which also
     * writes any elements, display transforms, ambient occlusion and gui light that were set.
     */
    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (parent != null) {
            root.addProperty("parent", serializeLocOrKey(parent.getLocation().toString()));
        }
        if (!textures.isEmpty()) {
            JsonObject json = new JsonObject();
            textures.forEach((key, value) -> json.addProperty(key, serializeLocOrKey(value)));
            root.add("textures", json);
        }
        return root;
    }

    /** Vanilla locations are written without the "minecraft:" namespace. */
    private static String serializeLocOrKey(String value) {
        return value.startsWith("minecraft:") ? value.substring("minecraft:".length()) : value;
    }
}
