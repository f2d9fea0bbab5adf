/*
 * Loads the mod into a fresh folder and checks its registries, its creative tabs and the config
 * files written there with their defaults. A second test starts a game, changes blocks, restarts
 * on the same world and checks what came back on the server and on the client.
 */
package org.bridatro.radstructures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.Registries;

import org.bridatro.radstructures.example.ModLoading;
import org.junit.jupiter.api.Test;

/** Starting the mod fills its registries and writes and loads both config files with their defaults. */
class StartTest {
    @Test
    void startFillsRegistriesAndLoadsDefaultConfigs() throws Exception {
        // A new temp folder, so both config files are written fresh with their defaults.
        Path gameDir = Files.createTempDirectory("radstructures-start");
        ModLoading mod = ModLoading.load(gameDir, List.of());

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        mod.printRegistries(new PrintStream(printed, true));
        String out = printed.toString();
        for (String id : List.of("radstructures:fog_emitter", "radstructures:field_tool",
                "radstructures:cloud_rift_portal", "radstructures:molten_lava_bucket", "radstructures:acid_bubble")) {
            assertTrue(out.contains(id), id + " missing from\n" + out);
        }
        // Each liquid registers two fluids, so 24 entries give 12.
        assertEquals(12, mod.modEntries(Registries.f_256808_).size() / 2, "a source and a flowing fluid each");
        // Both creative tabs are built; the liquids tab holds the twelve buckets.
        assertTrue(out.contains("Creative tab radstructures:radstructures \"RadStructures\": 190 items"
                + " radstructures:structure_preview_glass, radstructures:fog_purifier,"), out);
        assertTrue(out.contains("Creative tab radstructures:rad_liquids \"RadStructures Liquids\": 12 items"
                + " radstructures:molten_lava_bucket,"), out);
        // The placement type is only registered when Lost Cities is present.
        assertTrue(mod.modEntries(Registries.f_256888_).isEmpty());

        String common = Files.readString(gameDir.resolve("config/radstructures-common.toml"));
        assertTrue(common.contains("highwaySupportMaxDepth = 384"), common);
        assertTrue(common.contains("triggerCommands = true"), common);
        String client = Files.readString(gameDir.resolve("config/radstructures-client.toml"));
        assertTrue(client.contains("hiddenMarkerLayers = 0"), client);
    }

    @Test
    void stoppingSavesTheWorldsBlocksAndBlockEntities() {
        GameRun run = new GameRun().start();
        // Places a fog emitter on 5 63 5 so that it lands at 5 64 5, makes it a radius-8 sphere,
        // then attacks 5 63 4.
        run.run("hold radstructures:fog_emitter", "use 5 63 5 up", "/radfog block at 5 64 5 sphere 8", "attack 5 63 4");
        // A console line missing its word is refused and the run goes on.
        assertEquals("Unknown action: weather\n", run.run("weather"));
        // restart stops the server, which saves the world, then starts again from the same game
        // folder.
        run.restart();
        assertTrue(run.run("/radfog block at 5 64 5 info").contains("Fog emitter at 5 64 5: sphere (radius 8.00"));
        // 5 63 4 was attacked before the restart and is now read back from the reloaded world.
        assertTrue(run.game.overworld.m_8055_(new net.minecraft.core.BlockPos(5, 63, 4)).m_60795_());
        // The client level must receive the block entity loaded from the save.
        assertTrue(run.game.clientLevel.m_7702_(new net.minecraft.core.BlockPos(5, 64, 5)) != null, "the client gets the saved block entity");
    }
}
