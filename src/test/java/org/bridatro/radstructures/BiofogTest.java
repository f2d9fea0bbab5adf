/*
 * End-to-end tests that load the mod once, then start an integrated game per test from a written
 * config file, a chosen biome and a rain flag, drive it with console lines and ticks, and check
 * the printed replies, the fog ids and fields held by the client state, and the saved weather
 * data. start and run share one print buffer, and each test's game is stopped afterwards so the
 * next test starts clean.
 */
package org.bridatro.radstructures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.bridatro.radstructures.client.FogClientState;
import org.bridatro.radstructures.client.FogFieldClientState;
import org.bridatro.radstructures.example.IntegratedGame;
import org.bridatro.radstructures.example.ModLoading;
import org.bridatro.radstructures.fog.AtmosphereWeatherData;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogPreviews;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The automatic Biohazard atmosphere and /biofog, through the start. */
class BiofogTest {
    /**
     * Shared by all tests: start writes the config file under it and creates each game folder
     * inside it.
     */
    private static Path gameDir;
    /**
     * Loaded once for the class; every start reuses it.
     */
    private static ModLoading mod;
    /**
     * Collects everything the game prints; run clears it before each batch.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The running test's game, null until start and replaced when a test starts a second one.
     */
    private IntegratedGame game;

    @BeforeAll
    static void load() throws Exception {
        gameDir = Files.createTempDirectory("radstructures-biofog");
        mod = ModLoading.load(gameDir, List.of());
    }

    @AfterEach
    void stop() {
        // Only tests that started a game have one to stop; a test that restarts leaves its last
        // game here.
        if (game != null) game.stop();
    }

    /** Writes config/biohazard-radfog.properties and starts a world in a fresh folder (or the given one). */
    private IntegratedGame start(String properties, String biome, boolean rain, Path dir) throws Exception {
        // The file is rewritten before every start, so an empty string drops settings an earlier
        // test wrote.
        Files.writeString(gameDir.resolve("config/biohazard-radfog.properties"), properties);
        IntegratedGame.Options options = new IntegratedGame.Options();
        options.biome = new ResourceLocation(biome);
        options.raining = rain;
        // Passing a directory lets a test reopen the same world to read what was saved.
        game = IntegratedGame.start(mod, dir != null ? dir : Files.createTempDirectory(gameDir, "game"),
                options, new PrintStream(printed, true));
        return game;
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        // Cleared first so the returned text holds only these lines' output.
        printed.reset();
        for (String line : lines) game.run(line);
        return printed.toString();
    }

    private static String clientFog() {
        // The ids of the fog stack the client currently targets, printed as a list, "[]" when
        // there is none.
        return FogClientState.target().ids().toString();
    }

    @Test
    void swampAfterRainGivesUnauthoredPlayerAGeneratedLayerAndWeatherIsSaved() throws Exception {
        Path dir = Files.createTempDirectory(gameDir, "game");
        // A 10-second minimum is 200 ticks, so 300 ticks of rain is long enough to count.
        start("minimumRainSeconds=10\n", "minecraft:swamp", true, dir);
        run("tick 300");
        assertEquals("[]", clientFog(), "no mist while it rains");
        // Clearing the weather ends the rain, and 400 more ticks let the wetland mist appear.
        run("weather clear", "tick 400");
        assertEquals("[biohazardchanges:atmosphere/wetland]", clientFog());
        assertTrue(run("/biofog status").contains("automatic=Look[kind=WETLAND"));
        // A new stack waits until the running fade (at least 100 ticks) settles.
        run("/radfog player @s off", "tick 120");
        assertEquals("[]", clientFog(), "an authored player gets no automatic fog");

        // The rain end is read, the game stopped and the same folder started again with no config
        // and no rain, so a matching value can only come from saved data.
        long rainEnd = AtmosphereWeatherData.get(game.overworld).weather.rainEnd;
        assertTrue(rainEnd > 0);
        game.stop();
        start("", "minecraft:swamp", false, dir);
        assertEquals(rainEnd, AtmosphereWeatherData.get(game.overworld).weather.rainEnd);
    }

    @Test
    void biofogHelpListStatusAndEnabled() throws Exception {
        start("", "minecraft:plains", false, null);
        assertTrue(run("/biofog").contains("/biofog list | status | test <type>"));
        String list = run("/biofog list");
        assertTrue(list.contains("wetland 1, river 0.8, forest 0.7, charred 1, ash 0.4, sewer 1, clear"), list);
        assertTrue(list.contains("radstructures:none"), list);
        String status = run("/biofog status");
        assertTrue(status.contains("RadFog atmosphere enabled=true; ready=true; raining=false"), status);
        assertTrue(status.contains("preview=none; dimension=minecraft:overworld"), status);
        assertTrue(run("/biofog enabled false").contains("Automatic RadFog disabled until restart"));
        assertTrue(run("/biofog status").contains("enabled=false; ready=true"));
    }

    @Test
    void biofogTestAndPresetPreviewUntilExpiryOrReset() throws Exception {
        start("", "minecraft:plains", false, null);
        // 30 seconds is 600 ticks: nothing ends within 580, and the end message appears in the
        // next 40.
        assertTrue(run("/biofog test wetland 1 30").contains(
                "Biofog test wetland; strength=1.0; floor=64 for 30s. /biofog reset restores normal fog."));
        assertEquals("[biohazardchanges:atmosphere/wetland]", clientFog());
        assertFalse(run("tick 580").contains("Biofog preview ended"));
        assertTrue(run("tick 40").contains("Biofog preview ended; normal fog restored."));
        assertEquals("[]", clientFog());

        assertTrue(run("/biofog test foo").contains("Unknown Biofog test 'foo'. Use /biofog list."));
        assertTrue(run("/biofog preset x:y").contains("Unknown RadFog preset 'x:y'. Use /biofog list."));
        assertTrue(run("/biofog preset radstructures:none 10").contains("Biofog preset radstructures:none for 10s"));

        // The sewer preview shows up as a single fog field with a preview id; after reset it fades
        // out within 50 ticks.
        run("/biofog test sewer", "tick 10");
        List<FogField> fields = FogFieldClientState.fields();
        assertEquals(1, fields.size());
        assertEquals("biohazardchanges:preview/sewer", fields.get(0).id().toString());
        assertTrue(run("/biofog reset").contains("Biofog preview cleared"));
        run("tick 50");
        assertTrue(FogFieldClientState.fields().isEmpty(), "faded out");
    }

    @Test
    void previewEndsOnDimensionChangeAndLogout() throws Exception {
        start("", "minecraft:plains", false, null);
        run("/biofog test river");
        // The nether level is created directly and the player moved into it; the preview ends
        // within 20 ticks.
        ServerLevel nether = game.server.createLevel(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("minecraft", "the_nether")), null, null);
        game.player.changeLevel(nether);
        assertTrue(run("tick 20").contains("Biofog preview ended; normal fog restored."));

        run("/biofog test forest");
        assertTrue(FogPreviews.status(game.player).startsWith("preview=forest"));
        // The logout event is posted by hand, and the player's preview stack is gone straight
        // after.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(game.player));
        assertNull(FogPreviews.stack(game.player));
    }

    @Test
    void sewerMistTakesTheThreeNearestCellsUnderACeiling() throws Exception {
        start("", "city3d:sewers", false, null);
        // Water with air above and a ceiling over it; x=8 shares x=4's cell, x=0 z=-4 has no ceiling.
        for (int x : new int[] {4, 8, -8, 20, -24}) {
            game.overworld.m_46597_(new BlockPos(x, 64, 0), Blocks.f_49990_.m_49966_());
            game.overworld.m_46597_(new BlockPos(x, 74, 0), Blocks.f_50652_.m_49966_());
        }
        game.overworld.m_46597_(new BlockPos(0, 64, -4), Blocks.f_49990_.m_49966_());
        run("tick 120");
        // Every field must belong to the sewer mist group; centers are compared as sorted x,y
        // strings.
        List<String> centers = FogFieldClientState.fields().stream()
                .peek(field -> assertEquals("biohazard_sewer_mist", field.group()))
                .map(field -> field.center().f_82479_ + "," + field.center().f_82480_).sorted().toList();
        // Of the four covered cells, x=-24, the farthest, is left out; each center is the column's
        // x plus 0.5 at y 65.5, one above the water at 64, and the shared cell takes x=4.
        assertEquals(List.of("-7.5,65.5", "20.5,65.5", "4.5,65.5"), centers);
        assertTrue(run("/biofog status").contains("local pockets=3"));
    }

    @Test
    void badPropertiesTurnTheAtmosphereOffAndRangesClamp() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer so the log can be read, and restored in finally even
        // if a start fails.
        System.setErr(new PrintStream(log, true));
        try {
            // 5000 seconds is out of range and is logged as clamped to 900 seconds.
            start("wetlandMistSeconds=5000\n", "minecraft:plains", false, null);
            assertTrue(log.toString().contains("wetland after-rain duration=900s"), log.toString());
            game.stop();
            // A non-numeric value cannot be parsed, which turns the atmosphere off for this game:
            // status then reports ready=false and tests are refused.
            start("minimumRainSeconds=ten\n", "minecraft:swamp", false, null);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains(
                "Biohazard RadFog atmosphere disabled after configuration or runtime failure"), log.toString());
        assertTrue(run("/biofog status").contains("ready=false"));
        assertTrue(run("/biofog test wetland").contains(
                "RadFog is unavailable. Check /biofog status and the server log."));
    }
}
