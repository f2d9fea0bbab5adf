/*
 * Generates JSON files for the resource pack: a .mcmeta file for each of ten block textures, and a
 * family of block and item models for each of the same ten base names. m_213708_ queues every
 * write, collects the returned futures in one list, and returns a future that completes once all
 * of them have completed. writeBlockSet decides which models a base name gets, and a set of
 * helpers builds the JSON: parentModel for models that inherit a template, cutBox for single-box
 * partial blocks, and genericBlockItemModel for item models. Every block model starts from
 * baseModelRoot, which adds the "fusion:model" loader and "base" type; item models do not.
 */
package org.bridatro.radstructures.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Direction;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public class FusionModelProvider implements DataProvider {

	/**
	 * Kept so writeTextureMeta can build a path under the textures folder, which neither of the
	 * two path providers covers.
	 */
	private final PackOutput output;
	private final PackOutput.PathProvider blockModelPathProvider;
	private final PackOutput.PathProvider itemModelPathProvider;

	public FusionModelProvider(PackOutput output) {
		this.output = output;
		// Both providers are created from the same output with the RESOURCE_PACK target;
		// writeModel uses the "models/block" one and writeItemModel uses the "models/item" one.
		this.blockModelPathProvider = output.m_245269_(PackOutput.Target.RESOURCE_PACK, "models/block");
		this.itemModelPathProvider = output.m_245269_(PackOutput.Target.RESOURCE_PACK, "models/item");
	}

	@Override
	public CompletableFuture<?> m_213708_(CachedOutput cachedOutput) {
		List<CompletableFuture<?>> futures = new ArrayList<>();

		// Arguments are (name, rows, columns), so rough_bunker_floor gets rows 5 and columns 6.
		// This list names the same ten textures as the writeBlockSet calls below, but the code
		// does not tie the two lists together, so a new set must be added to both.
		futures.add(writeTextureMeta(cachedOutput, "concrete_1", 4, 5));
		futures.add(writeTextureMeta(cachedOutput, "concrete_2", 4, 5));
		futures.add(writeTextureMeta(cachedOutput, "rough_bunker_floor", 5, 6));
		futures.add(writeTextureMeta(cachedOutput, "bunker_metal_wall", 4, 5));
		futures.add(writeTextureMeta(cachedOutput, "concrete", 4, 8));
		futures.add(writeTextureMeta(cachedOutput, "concrete_tiles", 4, 4));
		futures.add(writeTextureMeta(cachedOutput, "large_concrete_tiles", 4, 4));
		futures.add(writeTextureMeta(cachedOutput, "small_concrete_tiles", 4, 4));
		futures.add(writeTextureMeta(cachedOutput, "checkered_concrete_tiles", 4, 4));
		futures.add(writeTextureMeta(cachedOutput, "grimy_tiles", 8, 8));

		writeBlockSet(cachedOutput, futures, "concrete_1");
		writeBlockSet(cachedOutput, futures, "concrete_2");
		writeBlockSet(cachedOutput, futures, "rough_bunker_floor");
		writeBlockSet(cachedOutput, futures, "bunker_metal_wall");
		writeBlockSet(cachedOutput, futures, "concrete");
		writeBlockSet(cachedOutput, futures, "concrete_tiles");
		writeBlockSet(cachedOutput, futures, "large_concrete_tiles");
		writeBlockSet(cachedOutput, futures, "small_concrete_tiles");
		writeBlockSet(cachedOutput, futures, "checkered_concrete_tiles");
		writeBlockSet(cachedOutput, futures, "grimy_tiles");

		// The returned future completes only after every queued write has completed, and it
		// completes exceptionally if any single write fails.
		return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
	}

	private static final String BASE_LOADER = "fusion:model";
	private static final String BASE_TYPE = "base";

	/**
	 * A non-tinted set writes 25 files: 11 standard models, 4 slab boxes, 4 slab and nub items, 2
	 * nub boxes, 3 pipe models and 1 pipe item. The tinted "concrete" set skips the 11 standard
	 * models and writes 14.
	 */
	private void writeBlockSet(CachedOutput cachedOutput, List<CompletableFuture<?>> futures, String baseName) {
		String texturePath = "radstructures:block/" + baseName;
		// Only the "concrete" set is tinted. It gets no standard models, but its slab and nub
		// shapes are written with faces carrying tint index 0.
		boolean tinted = baseName.equals("concrete");

		if (!tinted) {
			writeStandardModels(cachedOutput, futures, baseName, texturePath);
		}

		// Vertical and horizontal slab models
		futures.add(writeModel(cachedOutput, baseName + "_vertical_slab", cutBox(texturePath, 0, 16, 16, tinted)));
		// cutBox takes (yStart, yEnd, zEnd) and always spans x from 0 to 8. So vertical_slab is
		// 8x16x16, vertical_half_slab cuts z to 8, horizontal_half_slab cuts y to 0..8, and the
		// _top variant moves that to 8..16.
		futures.add(writeModel(cachedOutput, baseName + "_vertical_half_slab", cutBox(texturePath, 0, 16, 8, tinted)));
		futures.add(writeModel(cachedOutput, baseName + "_horizontal_half_slab", cutBox(texturePath, 0, 8, 16, tinted)));
		futures.add(writeModel(cachedOutput, baseName + "_horizontal_half_slab_top", cutBox(texturePath, 8, 16, 16, tinted)));

		// Block item models (all sets)
		for (String itemSuffix : List.of("_vertical_slab", "_vertical_half_slab", "_horizontal_half_slab", "_nub")) {
			// Item models exist only for these four suffixes plus the pipe. Each item names its
			// block model as parent, so a block model renamed here must also be renamed in the
			// item.
			futures.add(writeItemModel(cachedOutput, baseName + itemSuffix, genericBlockItemModel(baseName + itemSuffix)));
		}

		// Nub models
		futures.add(writeModel(cachedOutput, baseName + "_nub", cutBox(texturePath, 0, 8, 8, tinted)));
		// A nub is one 8x8x8 eighth of a block, in the low corner or, for _nub_top, raised to y
		// 8..16.
		futures.add(writeModel(cachedOutput, baseName + "_nub_top", cutBox(texturePath, 8, 16, 8, tinted)));

		// Pipe models
		for (String piece : List.of("core", "arm", "inventory")) {
			// Pipe pieces inherit shared template models and only fill in the texture, so they
			// never carry tint indices, even in the tinted set.
			futures.add(writeModel(cachedOutput, baseName + "_pipe_" + piece, parentModel(
					"radstructures:block/template_pipe_" + piece,
					texture("all", texturePath),
					texture("particle", texturePath)
			)));
		}
		// The pipe item is drawn with the inventory piece, not with the core or arm.
		futures.add(writeItemModel(cachedOutput, baseName + "_pipe", genericBlockItemModel(baseName + "_pipe_inventory")));
	}

	private void writeStandardModels(CachedOutput cachedOutput, List<CompletableFuture<?>> futures, String baseName, String texturePath) {
		futures.add(writeModel(cachedOutput, baseName, parentModel("minecraft:block/cube_all", texture("all", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_stairs", parentModel("minecraft:block/stairs",
				texture("bottom", texturePath), texture("top", texturePath), texture("side", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_stairs_inner", parentModel("minecraft:block/inner_stairs",
				texture("bottom", texturePath), texture("top", texturePath), texture("side", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_stairs_outer", parentModel("minecraft:block/outer_stairs",
				texture("bottom", texturePath), texture("top", texturePath), texture("side", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_slab", parentModel("minecraft:block/slab",
				texture("bottom", texturePath), texture("top", texturePath), texture("side", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_slab_top", parentModel("minecraft:block/slab_top",
				texture("bottom", texturePath), texture("top", texturePath), texture("side", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_wall_post", parentModel("minecraft:block/template_wall_post",
				texture("wall", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_wall_side", parentModel("minecraft:block/template_wall_side",
				texture("wall", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_wall_side_tall", parentModel("minecraft:block/template_wall_side_tall",
				texture("wall", texturePath), texture("particle", texturePath))));
		futures.add(writeModel(cachedOutput, baseName + "_wall_inventory", parentModel("minecraft:block/wall_inventory",
				texture("wall", texturePath), texture("particle", texturePath))));

		// This is the same cube as the base model but adds an explicit particle texture; both
		// point at the same texture path.
		futures.add(writeModel(cachedOutput, baseName + "_vertical_slab_double", parentModel("minecraft:block/cube_all",
				texture("all", texturePath), texture("particle", texturePath))));
	}

	/**
	 * Writes {"fusion":{"type":"continuous","rows":r,"columns":c}} next to the PNG as
	 * <name>.png.mcmeta. The path is built by hand from the output root because the two path
	 * providers only resolve model folders.
	 */
	private CompletableFuture<?> writeTextureMeta(CachedOutput cachedOutput, String textureName, int rows, int columns) {
		JsonObject root = new JsonObject();
		JsonObject fusion = new JsonObject();
		fusion.addProperty("type", "continuous");
		fusion.addProperty("rows", rows);
		fusion.addProperty("columns", columns);
		root.add("fusion", fusion);

		Path path = output.m_245114_()
				.resolve("assets")
				.resolve("radstructures")
				.resolve("textures")
				.resolve("block")
				.resolve(textureName + ".png.mcmeta");
		return DataProvider.m_253162_(cachedOutput, root, path);
	}

	private CompletableFuture<?> writeModel(CachedOutput cachedOutput, String modelName, JsonObject json) {
		// The name becomes the path of an id in the radstructures namespace, for example
		// "concrete_nub", and the block path provider turns that id into the destination file.
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("radstructures", modelName);
		return DataProvider.m_253162_(cachedOutput, json, blockModelPathProvider.m_245731_(id));
	}

	private CompletableFuture<?> writeItemModel(CachedOutput cachedOutput, String modelName, JsonObject json) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("radstructures", modelName);
		return DataProvider.m_253162_(cachedOutput, json, itemModelPathProvider.m_245731_(id));
	}

	// Fusion model helpers

	private JsonObject parentModel(String parent, JsonObject... textures) {
		// Each texture() pair becomes one entry in "textures"; Gson's addProperty replaces an
		// existing key, so if a key is passed twice the later value wins.
		JsonObject json = baseModelRoot();
		json.addProperty("parent", parent);
		JsonObject texObj = new JsonObject();
		for (JsonObject entry : textures) {
			texObj.addProperty(entry.get("key").getAsString(), entry.get("value").getAsString());
		}
		json.add("textures", texObj);
		return json;
	}

	private JsonObject texture(String key, String value) {
		// This is only a key/value carrier read back by parentModel; it is never written out
		// as-is.
		JsonObject result = new JsonObject();
		result.addProperty("key", key);
		result.addProperty("value", value);
		return result;
	}

	private JsonObject genericBlockItemModel(String parentModelPath) {
		JsonObject json = new JsonObject();
		// The name is given without a namespace, and this line prefixes radstructures:block/.
		json.addProperty("parent", "radstructures:block/" + parentModelPath);
		json.add("display", defaultBlockItemDisplay());
		return json;
	}

	/**
	 * Faces on the outer edge of the block get a cullface, while faces inside the block never do.
	 * West (x=0) and north (z=0) are always on the edge, east at x=8 never is, and south, down and
	 * up depend on the cut. Example: the horizontal half slab top (8,16,16) culls up and south but
	 * not down, since y=8 lies inside the block.
	 */
	private JsonObject cutBox(String texture, int yStart, int yEnd, int zEnd, boolean tinted) {
		JsonObject json = baseModelRoot();
		JsonObject textures = new JsonObject();
		textures.addProperty("all", texture);
		textures.addProperty("particle", texture);
		json.add("textures", textures);

		JsonObject element = new JsonObject();
		element.add("from", vec3(0, yStart, 0));
		element.add("to", vec3(8, yEnd, zEnd));

		JsonObject faces = new JsonObject();
		for (Direction dir : Direction.values()) {
			// The switch expression covers all six Direction constants and has no default, so the
			// compiler requires it to stay exhaustive.
			boolean cull = switch (dir) {
				case WEST     -> true;
				case NORTH    -> true;
				case EAST     -> false;
				case SOUTH    -> zEnd == 16;
				case DOWN     -> yStart == 0;
				case UP       -> yEnd == 16;
			};

			JsonObject face = new JsonObject();
			face.addProperty("texture", "#all");
			// The same direction name is used both as the face key and as the cullface value, so
			// each face culls against its own side.
			if (cull) face.addProperty("cullface", dir.m_122433_());
			// Tint index 0 is added only for the tinted "concrete" set; other sets write
			// uncoloured faces.
			if (tinted) face.addProperty("tintindex", 0);
			faces.add(dir.m_122433_(), face);
		}
		element.add("faces", faces);

		JsonArray elements = new JsonArray();
		elements.add(element);
		json.add("elements", elements);
		return json;
	}

	private JsonObject baseModelRoot() {
		JsonObject json = new JsonObject();
		json.addProperty("loader", BASE_LOADER);
		json.addProperty("type", BASE_TYPE);
		return json;
	}

	/**
	 * Every generated item model shares these transforms. Each entry gives rotation in degrees,
	 * translation, and scale for one display context; for example, the GUI view is rotated 30 and
	 * 225 degrees and scaled to 0.625.
	 */
	private JsonObject defaultBlockItemDisplay() {
		JsonObject display = new JsonObject();
		display.add("thirdperson_righthand", displayTransform(
				vec3f(75, 45, 0),
				vec3f(0, 2.5f, 0),
				vec3f(0.375f, 0.375f, 0.375f)));
		display.add("thirdperson_lefthand", displayTransform(
				vec3f(75, 45, 0),
				vec3f(0, 2.5f, 0),
				vec3f(0.375f, 0.375f, 0.375f)));
		display.add("firstperson_righthand", displayTransform(
				vec3f(0, 45, 0),
				vec3f(0, 0, 0),
				vec3f(0.4f, 0.4f, 0.4f)));
		display.add("firstperson_lefthand", displayTransform(
				vec3f(0, 45, 0),
				vec3f(0, 0, 0),
				vec3f(0.4f, 0.4f, 0.4f)));
		display.add("gui", displayTransform(
				vec3f(30, 225, 0),
				vec3f(0, 0, 0),
				vec3f(0.625f, 0.625f, 0.625f)));
		display.add("ground", displayTransform(
				vec3f(0, 0, 0),
				vec3f(0, 3, 0),
				vec3f(0.25f, 0.25f, 0.25f)));
		display.add("fixed", displayTransform(
				vec3f(0, 0, 0),
				vec3f(0, 0, 0),
				vec3f(0.5f, 0.5f, 0.5f)));
		return display;
	}

	private JsonObject displayTransform(JsonArray rotation, JsonArray translation, JsonArray scale) {
		JsonObject json = new JsonObject();
		json.add("rotation", rotation);
		json.add("translation", translation);
		json.add("scale", scale);
		return json;
	}

	/**
	 * Integer form used for element corners, which stay within the 0..16 range of a block model;
	 * vec3f below is used for display transforms that need fractions.
	 */
	private JsonArray vec3(int x, int y, int z) {
		JsonArray array = new JsonArray();
		array.add(x);
		array.add(y);
		array.add(z);
		return array;
	}

	private JsonArray vec3f(float x, float y, float z) {
		JsonArray array = new JsonArray();
		array.add(x);
		array.add(y);
		array.add(z);
		return array;
	}

	@Override
	public String m_6055_() {
		return "RadStructures Fusion Models";
	}
}
