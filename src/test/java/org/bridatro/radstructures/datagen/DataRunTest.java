/*
 * Runs the start in data mode once, writing into a "generated" folder inside a temporary game
 * directory, and then reads the JSON it produced. Each test checks one kind of output: blockstates
 * and models, loot tables, or tags. SETS names the ten block families and SHAPES the nine
 * suffixes, and joining one of each gives a block id. Every helper resolves its paths against the
 * shared static out, so the helpers only work after dataRun has filled it.
 */
package org.bridatro.radstructures.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bridatro.radstructures.example.Start;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start's data mode runs the mod's providers; the files they write follow the mod's rules. */
class DataRunTest {
    /**
     * Of these ten families, the tests treat only "concrete" as tinted.
     */
    static final List<String> SETS = List.of("concrete_1", "concrete_2", "rough_bunker_floor", "bunker_metal_wall", "concrete",
            "concrete_tiles", "large_concrete_tiles", "small_concrete_tiles", "checkered_concrete_tiles", "grimy_tiles");
    /**
     * The empty suffix stands for the full block, so "concrete_1" plus "" is the block itself, and
     * "concrete_1" plus "_nub" is its nub.
     */
    static final List<String> SHAPES = List.of("", "_stairs", "_slab", "_wall", "_vertical_slab", "_vertical_half_slab",
            "_horizontal_half_slab", "_nub", "_pipe");
    /**
     * This is set once by dataRun and read by every helper.
     */
    static Path out;

    @BeforeAll
    static void dataRun() throws Exception {
        Path dir = Files.createTempDirectory("radstructures-data");
        out = dir.resolve("generated");
        // The game directory and the output folder are passed as command-line flags, the same way
        // a real data run would receive them.
        Start.main(new String[] {"--game-dir", dir.toString(), "--data", out.toString()});
    }

    @Test
    void dataRunWritesBlockstatesModelsLootTablesAndTags() {
        // A vertical slab has four single facings plus a double state.
        JsonObject variants = json("assets/radstructures/blockstates/concrete_1_vertical_slab.json").getAsJsonObject("variants");
        assertEquals(Set.of("type=north", "type=south", "type=west", "type=east", "type=double"), variants.keySet());
        for (String set : SETS) {
            assertTrue(Files.exists(out.resolve("assets/radstructures/models/block/" + set + "_nub.json")), set);
            // Each pipe arm model is loaded through "fusion:model", and each family texture
            // declares a continuous fusion type.
            assertEquals("fusion:model", json("assets/radstructures/models/block/" + set + "_pipe_arm.json").get("loader").getAsString());
            assertEquals("continuous", json("assets/radstructures/textures/block/" + set + ".png.mcmeta")
                    .getAsJsonObject("fusion").get("type").getAsString());
        }
        // The first entry of the vertical slab table is the double one, which drops two.
        assertEquals(2.0F, count(entries("concrete_1_vertical_slab").get(0)));
        assertTrue(tag("minecraft", "mineable/pickaxe").containsAll(List.of("radstructures:concrete_1", "radstructures:concrete_1_vertical_slab")));
    }

    @Test
    void eachShapeGetsItsModels() {
        for (String set : SETS) {
            JsonObject vertical = json("assets/radstructures/blockstates/" + set + "_vertical_slab.json").getAsJsonObject("variants");
            assertEquals("radstructures:block/" + set + "_vertical_slab_double", model(vertical, "type=double"));
            // The four single halves turn one model, each its own way.
            List<String> singles = List.of("type=north", "type=south", "type=west", "type=east");
            assertTrue(singles.stream().allMatch(k -> model(vertical, k).equals("radstructures:block/" + set + "_vertical_slab")));
            // yRot counts a missing "y" as 0, so the four singles must still give four different
            // rotations.
            assertEquals(4, singles.stream().map(k -> yRot(vertical, k)).distinct().count());
            // A horizontal double slab reuses the family's full block model.
            assertEquals("radstructures:block/" + set, model(json("assets/radstructures/blockstates/" + set + "_slab.json")
                    .getAsJsonObject("variants"), "type=double"));
            JsonObject nub = json("assets/radstructures/blockstates/" + set + "_nub.json").getAsJsonObject("variants");
            assertEquals(8, nub.size());
            assertTrue(model(nub, "facing=east,half=top").endsWith("_nub_top") && model(nub, "facing=east,half=bottom").endsWith("_nub"));
            JsonArray pipe = json("assets/radstructures/blockstates/" + set + "_pipe.json").getAsJsonArray("multipart");
            // Seven parts: the first has no "when", so it always applies, and the other six are
            // the arms.
            assertEquals(7, pipe.size(), "a core and one arm per side");
            assertFalse(pipe.get(0).getAsJsonObject().has("when"));
            assertEquals("radstructures:block/" + set + "_pipe_inventory", json("assets/radstructures/models/item/" + set + "_pipe.json")
                    .get("parent").getAsString());
            // Only the concrete set is tinted and has no standard models.
            boolean tinted = set.equals("concrete");
            // A stairs model exists for every family except the tinted one.
            assertEquals(!tinted, Files.exists(out.resolve("assets/radstructures/models/block/" + set + "_stairs.json")), set);
            // Only the tinted family marks the nub's up face with a tintindex.
            assertEquals(tinted, json("assets/radstructures/models/block/" + set + "_nub.json").getAsJsonArray("elements").get(0)
                    .getAsJsonObject().getAsJsonObject("faces").getAsJsonObject("up").has("tintindex"), set);
            for (String shape : List.of("_vertical_slab", "_vertical_half_slab", "_horizontal_half_slab")) {
                String parent = json("assets/radstructures/models/item/" + set + shape + ".json").get("parent").getAsString();
                // A parent such as "radstructures:block/x" must exist as "models/block/x.json" in
                // the output.
                assertTrue(Files.exists(out.resolve("assets/radstructures/models/" + parent.substring("radstructures:".length()) + ".json")), parent);
            }
        }
        // Dyed slabs use the vanilla full block as their double slab.
        assertEquals("minecraft:block/red_wool", model(json("assets/radstructures/blockstates/red_wool_slab.json")
                .getAsJsonObject("variants"), "type=double"));
        assertEquals("block/stairs", json("assets/radstructures/models/block/red_wool_stairs.json").get("parent").getAsString());
    }

    @Test
    void lootDropsSelfTwoForDoubleSlabsAndGlassOnlyWithSilkTouch() {
        for (String set : SETS) {
            List<JsonObject> vertical = entries(set + "_vertical_slab");
            assertEquals(2, vertical.size());
            // The single entry's condition is "minecraft:inverted" around the same term as the
            // double entry, so exactly one of the two entries drops.
            JsonObject isDouble = vertical.get(0).getAsJsonArray("conditions").get(0).getAsJsonObject();
            assertEquals("double", isDouble.getAsJsonObject("properties").get("type").getAsString());
            assertEquals(2.0F, count(vertical.get(0)));
            JsonObject single = vertical.get(1).getAsJsonArray("conditions").get(0).getAsJsonObject();
            assertEquals("minecraft:inverted", single.get("condition").getAsString());
            assertEquals(isDouble, single.get("term"));
            assertEquals(1.0F, count(vertical.get(1)));

            // A horizontal slab uses one entry whose set_count of 2 applies only to the double
            // state.
            JsonObject slabCount = entries(set + "_slab").get(0).getAsJsonArray("functions").get(0).getAsJsonObject();
            assertEquals(2.0F, slabCount.get("count").getAsFloat());
            assertEquals("double", slabCount.getAsJsonArray("conditions").get(0).getAsJsonObject()
                    .getAsJsonObject("properties").get("type").getAsString());
            for (String shape : List.of("", "_nub", "_pipe", "_vertical_half_slab")) {
                assertEquals("radstructures:" + set + shape, entries(set + shape).get(0).get("name").getAsString());
                assertEquals(1.0F, count(entries(set + shape).get(0)));
            }
        }
        // The glass table only drops when the tool has silk touch.
        JsonObject glass = pool("structure_preview_glass");
        assertEquals("minecraft:match_tool", glass.getAsJsonArray("conditions").get(0).getAsJsonObject().get("condition").getAsString());
        assertEquals("minecraft:silk_touch", glass.getAsJsonArray("conditions").get(0).getAsJsonObject().getAsJsonObject("predicate")
                .getAsJsonArray("enchantments").get(0).getAsJsonObject().get("enchantment").getAsString());
        assertEquals(1.0F, count(entries("red_wool_stairs").get(0)));
        // Fluids and portals have no table.
        assertFalse(Files.exists(lootPath("cloud_rift_portal")));
        assertFalse(Files.exists(lootPath("molten_lava")));
    }

    @Test
    void tagsHoldTheirBlocks() {
        List<String> pickaxe = tag("minecraft", "mineable/pickaxe");
        for (String set : SETS) {
            for (String shape : SHAPES) {
                assertTrue(pickaxe.contains("radstructures:" + set + shape), set + shape);
            }
            assertTrue(tag("minecraft", "stairs").contains("radstructures:" + set + "_stairs"));
            assertTrue(tag("minecraft", "walls").contains("radstructures:" + set + "_wall"));
        }
        assertTrue(pickaxe.containsAll(List.of("radstructures:red_concrete_stairs", "radstructures:red_concrete_slab",
                "radstructures:red_concrete_wall")));
        assertFalse(pickaxe.contains("radstructures:red_wool_slab"));
        // This compares lists, so the tag must also keep SETS' order.
        assertEquals(SETS.stream().map(set -> "radstructures:" + set + "_vertical_slab").toList(), tag("radstructures", "vertical_slabs"));
        // Four families times the nine SHAPES gives 36.
        assertEquals(36, tag("minecraft", "needs_stone_tool").size(), "the four plain families only");
        assertTrue(tag("minecraft", "wool").containsAll(List.of("radstructures:red_wool_stairs", "radstructures:red_wool_slab")));
        assertEquals(32, tag("minecraft", "dampens_vibrations").size());
        assertTrue(tag("minecraft", "slabs").containsAll(List.of("radstructures:grimy_tiles_slab", "radstructures:red_wool_slab",
                "radstructures:red_concrete_slab")));
    }

    /**
     * The IOException is rethrown unchecked so callers, including lambdas, need no throws clause.
     */
    static JsonObject json(String path) {
        try {
            return JsonParser.parseString(Files.readString(out.resolve(path))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String model(JsonObject variants, String key) {
        return variants.getAsJsonObject(key).get("model").getAsString();
    }

    static int yRot(JsonObject variants, String key) {
        JsonElement y = variants.getAsJsonObject(key).get("y");
        return y == null ? 0 : y.getAsInt();
    }

    static Path lootPath(String block) {
        return out.resolve("data/radstructures/loot_tables/blocks/" + block + ".json");
    }

    /**
     * Fails the test unless the table has exactly one pool.
     */
    static JsonObject pool(String block) {
        JsonArray pools = json("data/radstructures/loot_tables/blocks/" + block + ".json").getAsJsonArray("pools");
        assertEquals(1, pools.size());
        return pools.get(0).getAsJsonObject();
    }

    static List<JsonObject> entries(String block) {
        List<JsonObject> entries = new ArrayList<>();
        pool(block).getAsJsonArray("entries").forEach(e -> entries.add(e.getAsJsonObject()));
        return entries;
    }

    /** The count an entry drops: its set_count, else one. */
    static float count(JsonObject entry) {
        // The first set_count found wins, and an entry with no functions counts as one.
        JsonArray functions = entry.has("functions") ? entry.getAsJsonArray("functions") : new JsonArray();
        for (JsonElement function : functions) {
            if (function.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) {
                return function.getAsJsonObject().get("count").getAsFloat();
            }
        }
        return 1.0F;
    }

    /**
     * Reads data/<namespace>/tags/blocks/<path>.json and returns its values in file order.
     */
    static List<String> tag(String namespace, String path) {
        List<String> values = new ArrayList<>();
        json("data/" + namespace + "/tags/blocks/" + path + ".json").getAsJsonArray("values").forEach(v -> values.add(v.getAsString()));
        return values;
    }
}
