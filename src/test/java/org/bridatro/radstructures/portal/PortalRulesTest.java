/*
 * Tests the portal rules against one game that every test shares, started once in start(). Each
 * test builds portal cells at its own coordinates and sets profiles and trigger logic. It then
 * drives the game with scripted run(...) steps and checks the output text, captured stderr,
 * block-entity state and the RAN list. Setup writes one usable and three malformed profile files
 * into a test datapack. It also registers a "note" command, so any trigger command that calls it
 * leaves a record of when it ran.
 */
package org.bridatro.radstructures.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.PortalOpening;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.config.RadStructuresConfig;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules portals rest on: the opening's fill, transition timing and cooldown, profile files and exports. */
class PortalRulesTest {
    /**
     * Holds entries "start@N" or "exit@N", where N is what server.m_129921_() returned when note
     * ran; the list is shared by every test, so each checked phase clears it first.
     */
    private static final List<String> RAN = new ArrayList<>();
    private static GameRun run;

    @BeforeAll
    static void start() {
        // plain.json sets only an out-of-range transition_ticks, while short_tint, odd and list
        // each fail in a different way; badProfileFilesAreLoggedWithTheirReasonAndSkipped relies
        // on all four.
        run = new GameRun()
                .file("world/datapacks/test/data/test/portals/plain.json", "{\"transition_ticks\": 9999}")
                .file("world/datapacks/test/data/test/portals/short_tint.json", "{\"tint\": [1, 1]}")
                .file("world/datapacks/test/data/test/portals/odd.json", "{\"surface\": \"foo\"}")
                .file("world/datapacks/test/data/test/portals/list.json", "[]")
                .start();
        // A command that notes when a portal ran it.
        run.game.server.m_129892_().m_82094_().register(Commands.m_82127_("note")
                .then(Commands.m_82127_("start").executes(context -> note("start")))
                .then(Commands.m_82127_("exit").executes(context -> note("exit"))));
    }

    /**
     * Returns 1 as the Brigadier command result, after recording which subcommand ran and when.
     */
    private static int note(String what) {
        RAN.add(what + "@" + run.game.server.m_129921_());
        return 1;
    }

    /**
     * Cells of one block join an opening only when their AXIS matches, so the axis is part of the
     * state callers compare.
     */
    private static BlockState cell(Direction.Axis axis) {
        return BlockRegistry.CLOUD_RIFT_PORTAL.get().m_49966_().m_61124_(ShaderPortalBlock.AXIS, axis);
    }

    private static void put(int x, int y, int z, BlockState state) {
        run.game.overworld.m_7731_(new BlockPos(x, y, z), state, 2);
    }

    @Test
    void theFillFollowsOnePlaneWithinItsReachAndCellCap() {
        // A row of 70 cells reaches 64 past its origin; a diagonal cell joins, one at another
        // depth or of another axis or block does not.
        for (int x = 0; x < 70; x++) put(x, 100, 0, cell(Direction.Axis.X));
        // Touches (0, 100, 0) only across an edge, yet it is expected to join the opening.
        put(-1, 101, 0, cell(Direction.Axis.X));
        // Differs in z, the plane's depth for an X-axis opening, so it stays out.
        put(-1, 99, 1, cell(Direction.Axis.X));
        // Same block but another axis: excluded, as the count of 66 shows.
        put(1, 101, 0, cell(Direction.Axis.Z));
        put(2, 101, 0, BlockRegistry.ROSE_WARP_PORTAL.get().m_49966_());
        PortalOpening row = PortalOpening.at(run.game.overworld, new BlockPos(0, 100, 0), cell(Direction.Axis.X));
        // 66 is the 65 row cells within reach (x 0 to 64; x 65 to 69 are too far) plus the
        // diagonal cell at x -1.
        assertEquals(66, row.cells().size());
        assertEquals(66, row.width());
        // The anchor takes the smallest x (-1, from the diagonal cell) and the smallest y (100,
        // from the row).
        assertEquals(new BlockPos(-1, 100, 0), row.anchor());
        // No cell was placed at (-1, 100, 0), so contains is expected to cover the opening's span
        // in its plane, not just the filled cells.
        assertTrue(row.contains(new BlockPos(-1, 100, 0)) && !row.contains(new BlockPos(0, 100, 1)));
        // A floor of 80 x 80 cells stops filling once 4096 are found.
        for (int x = 0; x < 80; x++) {
            for (int z = 0; z < 80; z++) put(x, 120, z, cell(Direction.Axis.Y));
        }
        int cells = PortalOpening.at(run.game.overworld, new BlockPos(40, 120, 40), cell(Direction.Axis.Y)).cells().size();
        // The fill may stop a few cells past MAX_CELLS, so up to 8 extra are accepted; the message
        // prints the count found.
        assertTrue(cells >= PortalOpening.MAX_CELLS && cells <= PortalOpening.MAX_CELLS + 8, "" + cells);
    }

    @Test
    void commandsRunOnEnteringAfterTheTransitionAndNotDuringTheCooldown() {
        MinecraftServer server = run.game.server;
        BlockPos pos = new BlockPos(5, 64, 9);
        put(5, 64, 9, cell(Direction.Axis.X));
        ShaderSurfaceBlockEntity portal = (ShaderSurfaceBlockEntity) run.game.overworld.m_7702_(pos);
        ResourceLocation id = new ResourceLocation("test", "timed");
        // Transition 3 ticks, cooldown 5 ticks.
        PortalProfiles.put(server, timed(id, 3, 5));
        portal.setProfileId(id);
        portal.setLogic(new TriggerLogic("note start", "note exit"));
        String in = "move 5.5 64 9.5";
        String out = "move 5.5 64 12.5";

        run.run(in);
        long entered = server.m_129921_();
        run.run("tick 3", out);
        // Start runs on the entering tick; with transition 3 the exit note lands at entered + 2,
        // before the player moves out.
        assertEquals(List.of("start@" + entered, "exit@" + (entered + 2)), RAN);
        // Back in at once: nothing during the five ticks of cooldown, then it starts again.
        RAN.clear();
        run.run(in, "tick 4");
        // Four ticks after re-entering are still inside the five-tick cooldown.
        assertEquals(List.of(), RAN);
        run.run("tick 1");
        assertEquals(List.of("start@" + server.m_129921_()), RAN);
        // Leaving before the transition ends runs no exit command and leaves no cooldown.
        RAN.clear();
        run.run(out, in, "tick 1", out, in);
        long now = server.m_129921_();
        // The expected ticks imply each step advances the clock by one: in at now - 3, tick, out
        // at now - 1, in at now; the second start shows the early exit left no cooldown.
        assertEquals(List.of("start@" + (now - 3), "start@" + now), RAN);

        // Without a transition both commands run at once.
        RAN.clear();
        // The player leaves before the profile is replaced, so the next "in" is a fresh entry
        // under the zero-tick profile.
        run.run(out);
        PortalProfiles.put(server, timed(id, 0, 0));
        run.run(in);
        assertEquals(List.of("start@" + server.m_129921_(), "exit@" + server.m_129921_()), RAN);
        // portalCommands=false silences them.
        RAN.clear();
        RadStructuresConfig.portalCommands = false;
        run.run(out, in, "tick 2", out);
        // Restored before the assertion, so a failed check does not leave commands off for later
        // tests.
        RadStructuresConfig.portalCommands = true;
        assertEquals(List.of(), RAN);
    }

    /**
     * Builds a profile that differs between calls only in transition and cooldown; the other
     * arguments are fixed.
     */
    private static PortalProfile timed(ResourceLocation id, int transition, int cooldown) {
        return new PortalProfile(id, PortalLook.INHERIT, 1, 1, 1, 1, PortalLook.INHERIT, transition, 1, cooldown,
                "", 1, 1, 100);
    }

    @Test
    void aPlayerBelowLevelTwoSavesTheProfileButNotItsCommands() {
        BlockPos pos = new BlockPos(7, 64, 2);
        put(7, 64, 2, cell(Direction.Axis.X));
        // The command is typed at level 2; the player is de-opped before saving.
        run.run("hold radstructures:field_tool", "use 7 64 2 north", "type 0 test:nonop", "type 14 note start");
        // Permission drops to 0 before the save press, so the save happens below level 2 while the
        // typed command is still in the editor.
        String out = run.run("permission 0", "press 16");
        assertTrue(out.contains("Saved test:nonop, but its commands need permission level 2"), out);
        ShaderSurfaceBlockEntity portal = (ShaderSurfaceBlockEntity) run.game.overworld.m_7702_(pos);
        assertEquals(new ResourceLocation("test", "nonop"), portal.profileId());
        // The profile id was stored but the trigger logic was left empty.
        assertTrue(portal.logic().isEmpty());
        // Opened below level 2, the editor's command boxes are locked.
        out = run.run("use 7 64 2 north", "press 18", "permission 2");
        assertTrue(out.contains("14: Command when a player enters = \"\" (read-only)"), out);
    }

    @Test
    void badProfileFilesAreLoggedWithTheirReasonAndSkipped() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures stderr so the load errors can be read; the finally block restores it even if
        // reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            run.run("reload");
        } finally {
            System.setErr(err);
        }
        String logged = log.toString();
        assertTrue(logged.contains("Could not load portal profile test:short_tint")
                && logged.contains("tint must contain exactly three values"), logged);
        assertTrue(logged.contains("Could not load portal profile test:odd")
                && logged.contains("Unknown surface value: foo"), logged);
        assertTrue(logged.contains("Could not load portal profile test:list"), logged);
        // Only plain loaded, so each of the three bad files was skipped rather than
        // half-registered.
        assertEquals(List.of(new ResourceLocation("test", "plain")), PortalPresetRegistry.ids());
        // Missing fields take their defaults; values out of range are clamped.
        assertEquals(600, PortalPresetRegistry.find(new ResourceLocation("test", "plain")).orElseThrow().transitionTicks());
        // plain.json gave transition_ticks 9999 and no cooldown: 600 is the clamped value, and 40
        // the default cooldown.
        assertEquals(40, PortalPresetRegistry.find(new ResourceLocation("test", "plain")).orElseThrow().cooldownTicks());
    }

    @Test
    void exportsLandInTheWorldPackUnderTheirIdsPathAndLoadBack() throws Exception {
        ResourceLocation id = new ResourceLocation("test", "caves/deep");
        // The path "caves/deep" becomes nested folders under portals in the exported pack.
        PortalProfiles.put(run.game.server, new PortalProfile(id, PortalLook.TIDAL_IRIS, 0.2F, 0.4F, 0.6F, 0.8F,
                PortalLook.ROSE_WARP, 30, 0.5F, 60, "minecraft:ambient.cave", 2, 1.5F, 80));
        // Taken before export, so it can be compared with the copy loaded back from the pack.
        String described = PortalProfiles.resolve(run.game.overworld, id).describe();
        String exported = run.run("/radportal export test:caves/deep");
        assertTrue(exported.contains("Exported test:caves/deep to datapacks/radstructures_exports/data/test/portals/caves/deep.json"),
                exported);
        Path pack = run.gameDir.resolve("world/datapacks/radstructures_exports");
        // Export also writes the pack's pack.mcmeta.
        assertTrue(Files.readString(pack.resolve("pack.mcmeta")).contains("\"pack_format\": 15"));
        assertTrue(Files.isRegularFile(pack.resolve("data/test/portals/caves/deep.json")));
        assertTrue(run.run("/radportal export nope:x").contains("No portal profile named nope:x"));
        // Loaded back from the pack, the profile reads as it was written.
        run.run("reload", "/radportal remove test:caves/deep");
        String list = run.run("/radportal list");
        // After reload and removal of the world copy, the listing shows the pack copy with the
        // same description and no world entry.
        assertTrue(list.contains("[pack] " + described), list);
        assertFalse(list.contains("[world] test:caves/deep"), list);
        // With every world profile exported and removed, there is nothing left to export.
        run.run("/radportal export all", "reload");
        // After "export all" and reload, every remaining custom id has a pack copy and can be
        // removed.
        for (ResourceLocation custom : PortalProfiles.customIds(run.game.server)) run.run("/radportal remove " + custom);
        assertTrue(run.run("/radportal export all").contains("Nothing to export: every profile already comes from a datapack"));
    }
}
