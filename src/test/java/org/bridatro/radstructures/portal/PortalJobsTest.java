/*
 * Runs portal behaviour in a fixed order on one shared game, because each test builds on the state
 * the previous one left. The 2 x 2 opening placed in the first test, the test:gate profile saved
 * in the second and the player's position inside or outside the opening all carry forward.
 * Coverage runs from openings sharing knobs, through the editor screen, on-enter commands, the
 * overlay fade, /radportal export and remove, and detaching, to profiles reaching the client and
 * surviving a restart. The last test starts its own game with three profiles to time ambient
 * sounds for each opening.
 */
package org.bridatro.radstructures.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.PortalOpening;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.client.PortalConfigScreen;
import org.bridatro.radstructures.client.PortalOverlayState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Portal blocks, the editor, transitions, profiles, /radportal and the overlay, through the start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PortalJobsTest {
    /**
     * The lower-left cell of the 2 x 2 opening, which spans x 0..1 and y 64..65 in the plane z =
     * 3.
     */
    private static final BlockPos CELL = new BlockPos(0, 64, 3);
    /**
     * Each use targets the top face of the block below, so the cells land at y 64 and 65.
     */
    private static final String[] PLACE_2X2 = {"hold radstructures:cloud_rift_portal",
            "use 0 63 3 up", "use 1 63 3 up", "use 0 64 3 up", "use 1 64 3 up"};
    private static GameRun run;

    @BeforeAll
    static void start() {
        // The datapack file is written before the world starts so it loads test:pack, with a
        // five-tick transition that the editor later shows.
        run = new GameRun().file("world/datapacks/test/data/test/portals/pack.json",
                "{\"surface\": \"rose_warp\", \"tint\": [1, 0.5, 0], \"transition_ticks\": 5}").start();
    }

    /**
     * Reads a cell's block entity in the opening's plane z = 3.
     */
    private static ShaderSurfaceBlockEntity cell(int x, int y) {
        return (ShaderSurfaceBlockEntity) run.game.overworld.m_7702_(new BlockPos(x, y, 3));
    }

    @Test
    @Order(1)
    void cellsSideBySideFormOneOpeningThatSharesItsKnobsAndProfile() {
        run.run(PLACE_2X2);
        // Builds the opening from the connected cells around CELL; all four count.
        PortalOpening opening = PortalOpening.at(run.game.overworld, CELL, run.game.overworld.m_8055_(CELL));
        assertEquals(4, opening.cells().size());
        assertEquals(2, opening.width());
        assertEquals(2, opening.height());
        // Profile steps from none to the one known id, on every cell; Form makes every cell solid.
        cell(0, 64).tunables().get(0).adjust(1);
        cell(0, 64).tunables().get(1).adjust(1);
        assertEquals(new ResourceLocation("test", "pack"), cell(1, 65).profileId());
        assertTrue(run.game.overworld.m_8055_(new BlockPos(1, 65, 3)).m_61143_(ShaderPortalBlock.SOLID));
        assertEquals("test:pack", cell(1, 65).tunables().get(0).value());
        // A cell placed beside the opening joins its profile; one placed against a cell takes its form.
        run.run("use 2 63 3 up", "use 1 65 3 up");
        assertEquals(new ResourceLocation("test", "pack"), cell(2, 64).profileId());
        assertTrue(run.game.overworld.m_8055_(new BlockPos(1, 66, 3)).m_61143_(ShaderPortalBlock.SOLID));
        // Steps Form once more before Faces is tested.
        cell(0, 64).tunables().get(1).adjust(1);
        // Faces steps from both to the positive face of the normal alone, then back.
        cell(0, 64).tunables().get(2).adjust(1);
        // The opening lies in the xy plane, so its normal runs along z and the positive face is
        // the south one.
        assertEquals("south only", cell(2, 64).tunables().get(2).value());
        cell(0, 64).tunables().get(2).adjust(-1);
        assertEquals("both", cell(2, 64).tunables().get(2).value());
    }

    @Test
    @Order(2)
    void theFieldToolOpensTheEditorAndSaveStoresTheProfile() {
        // Using the field tool on a cell opens the editor screen; the console lists its controls,
        // with 16 being Save.
        String opened = run.run("hold radstructures:field_tool", "use 0 64 3 north");
        assertTrue(opened.contains("[screen] PortalConfigScreen") && opened.contains("16: Save"), opened);
        assertTrue(opened.contains("\"test:pack\"") && opened.contains("Transition: 5 ticks"), opened);
        // Field 0 takes the profile id, slider 4 the transition (10 of 0..600 ticks) and field 14
        // the on-enter command; button 16 saves.
        String saved = run.run("type 0 test:gate", "slide 4 10/600", "type 14 radfog global set radstructures:none",
                "press 16");
        assertTrue(saved.contains("4: Transition: 10 ticks"), saved);
        assertTrue(saved.contains("[action bar] Saved test:gate") && saved.contains("[screen closed]"), saved);
        // The cell added on top at 1 66 3 also switches to the saved profile, so Save applies to
        // the whole opening.
        assertEquals(new ResourceLocation("test", "gate"), cell(1, 66).profileId());
        assertEquals("radfog global set radstructures:none", cell(1, 64).logic().startCommand());
        // The editor started from the cell's profile, test:pack.
        assertTrue(run.run("/radportal list").contains("[world] test:gate: look rose_warp, tint ff8000 at 1.00,"
                + " overlay inherit at 1.00 over 10 tick(s)"));
    }

    @Test
    @Order(3)
    void walkingInRunsTheOnEnterCommand() {
        // Sets the global fog to something other than none, so the on-enter command's change to
        // none can be seen.
        run.run("/radfog custom create test:c", "/radfog global set test:c");
        // 0.5 64 3.5 stands inside the opening's cells, which triggers the on-enter command.
        run.run("move 0.5 64 3.5", "tick 2");
        assertTrue(run.run("/radfog status").contains("Global fog: radstructures:none"));
    }

    @Test
    @Order(4)
    void theOverlayRisesInsideAndFadesOutside() {
        // Still inside: the transition of 10 ticks fills it, and each frame draws it over the HUD.
        String inside = run.run("tick 10");
        assertEquals(1.0F, PortalOverlayState.opacity(1.0F));
        String overlay = "[overlay] radstructures:portal_overlay, texture radstructures:textures/effect/warp_noise.png, alpha ";
        assertTrue(inside.contains(overlay + "0.40\n" + overlay + "0.50\n") && inside.endsWith(overlay + "1.00\n"), inside);
        // Straight after leaving, the interpolated opacity is between full and empty.
        String leaving = run.run("move 0.5 64 0.5");
        float opacity = PortalOverlayState.opacity(1.0F);
        assertTrue(opacity > 0.0F && opacity < 1.0F, "" + opacity);
        leaving += run.run("tick 6");
        assertFalse(PortalOverlayState.visible());
        // On the way out the alpha falls in steps of about 0.17 until nothing is drawn.
        assertTrue(leaving.startsWith(overlay + "0.83\n") && leaving.endsWith(overlay + "0.17\n[overlay] nothing\n"), leaving);
        run.run("move 0.5 64 3.5");
        // Re-entering starts the rise again from one 0.1 step.
        assertEquals(0.1F, PortalOverlayState.opacity(1.0F), 1.0E-6F);
    }

    @Test
    @Order(5)
    void radportalExportsAndRemoves() {
        // The export goes to a datapack under the world folder, and the file must exist there.
        String exported = run.run("/radportal export test:gate");
        assertTrue(exported.contains("Exported test:gate to datapacks/radstructures_exports/data/test/portals/gate.json"
                + " - run /reload to pick it up"), exported);
        assertTrue(Files.isRegularFile(run.gameDir.resolve(
                "world/datapacks/radstructures_exports/data/test/portals/gate.json")));
        // An unknown id and a profile from a datapack are each refused with their own message.
        assertTrue(run.run("/radportal remove nope:x").contains("No portal profile named nope:x"));
        assertTrue(run.run("/radportal remove test:pack")
                .contains("test:pack comes from a datapack and cannot be removed here"));
    }

    @Test
    @Order(6)
    void theEditorChecksItsFieldsAndDetaches() {
        // Moves out and waits for the overlay to clear before opening the editor again.
        run.run("move 0.5 64 0.5", "tick 50", "use 0 64 3 north");
        // An empty profile id is refused before anything is saved.
        assertTrue(run.run("type 0", "press 16").contains("Enter a profile ID, e.g. radstructures:gate_a"));
        // "a b" contains a space, so it is not accepted as a sound id.
        assertTrue(run.run("type 0 test:gate", "type 13 a b", "press 16")
                .contains("Enter a sound ID or leave the sound empty"));
        // Button 18 closes without saving, and the profile stays test:gate.
        assertTrue(run.run("press 18").contains("[screen closed]"));
        assertEquals(new ResourceLocation("test", "gate"), cell(0, 64).profileId());
        run.run("use 0 64 3 north");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof PortalConfigScreen);
        // Button 17 detaches the opening, clearing the profile on every cell.
        assertTrue(run.run("press 17").contains("[action bar] Portal detached from its profile"));
        assertEquals(null, cell(1, 65).profileId());
        // Without a profile there is no overlay.
        assertFalse(run.run("move 0.5 64 3.5", "tick 10", "move 0.5 64 0.5").contains("[overlay]"));
    }

    @Test
    @Order(7)
    void profilesReachTheClientAndWorldProfilesSurviveARestart() {
        // The client receives the profile ids sorted.
        assertEquals(java.util.List.of(new ResourceLocation("test", "gate"), new ResourceLocation("test", "pack")),
                PortalProfiles.ids(run.game.clientLevel));
        // After a restart the world-saved test:gate is still listed next to test:pack from the
        // datapack.
        run.restart();
        String list = run.run("/radportal list");
        assertTrue(list.contains("[world] test:gate") && list.contains("[pack] test:pack: look rose_warp, tint ff8000"),
                list);
    }

    @Test
    @Order(8)
    void eachOpeningPlaysItsProfilesAmbientSoundOnceEveryInterval() {
        // A separate game with three profiles: hum and whirr have ambient sounds with 40- and
        // 25-tick intervals, and quiet has none.
        String pack = "world/datapacks/test/data/test/portals/";
        GameRun sounds = new GameRun()
                .file(pack + "hum.json", "{\"ambient\": {\"sound\": \"minecraft:block.portal.ambient\", \"volume\": 0.6,"
                        + " \"pitch\": 0.8, \"interval\": 40}}")
                .file(pack + "quiet.json", "{\"surface\": \"rose_warp\"}")
                .file(pack + "whirr.json", "{\"ambient\": {\"sound\": \"minecraft:block.beacon.ambient\", \"interval\": 25}}")
                .start();
        // A 2x2 opening on test:hum, a single cell on test:whirr and one on test:quiet (ids sorted).
        sounds.run(PLACE_2X2);
        // Ids sort as hum, quiet, whirr, so one, two and three profile steps from none pick them
        // in that order.
        sounds.run("use 4 63 3 up", "use -2 63 3 up", "hold radstructures:field_tool", "aim 0 64 3", "scroll 1",
                "aim -2 64 3", "scroll 1", "scroll 1", "move 2.5 64 1.5", "aim 4 64 3", "scroll 1", "scroll 1", "scroll 1");
        // Collects, for each distinct sound line, the ticks on which it was printed.
        Map<String, List<Integer>> heard = new TreeMap<>();
        for (int tick = 0; tick < 300; tick++) {
            for (String line : sounds.run("tick 1").lines().filter(line -> line.startsWith("[sound]")).toList()) {
                heard.computeIfAbsent(line, key -> new ArrayList<>()).add(tick);
            }
        }
        // The 2 x 2 opening plays once from its centre, 1.0 65.0 3.5, rather than once per cell,
        // and test:quiet plays nothing.
        assertEquals(Set.of(
                "[sound] minecraft:block.portal.ambient started at 1.0 65.0 3.5, volume 0.60",
                "[sound] minecraft:block.beacon.ambient started at 4.5 64.5 3.5, volume 1.00"), heard.keySet());
        heard.forEach((line, ticks) -> {
            int interval = line.contains("portal") ? 40 : 25;
            // 300 ticks give 300 / 40 = 7.5 plays for hum and 300 / 25 = 12 for whirr, allowing
            // one either way for where the first play falls.
            assertEquals(300.0 / interval, ticks.size(), 1.0, line + " " + ticks);
            // Consecutive plays must be exactly one interval apart.
            for (int i = 1; i < ticks.size(); i++) assertEquals(interval, ticks.get(i) - ticks.get(i - 1), line + " " + ticks);
        });
    }
}
