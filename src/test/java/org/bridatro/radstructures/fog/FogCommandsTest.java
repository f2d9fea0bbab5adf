/*
 * Drives the /radfog console commands and the FogController API against one shared GameRun whose
 * world ships three fog preset files, and checks the replies, the client's FogClientState and the
 * posted events. Methods run in @Order sequence and lean on what earlier ones left behind: the
 * global test:mist from order 2 is still in force after the restart in order 4, custom profile
 * test:c from order 4 is used in orders 5 to 7, and the event listeners added in order 6 stay
 * registered. Commands are followed by "tick n" steps so that sync and fades finish before client
 * state is read.
 */
package org.bridatro.radstructures.fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.api.fog.FogChangeEvent;
import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.client.FogClientState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;

/** Fog presets from datapacks, global and player fog, zones and custom profiles, through the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FogCommandsTest {
    /**
     * A well-formed preset with a three-part color and start below end; stored as fogs/mist.json
     * it becomes test:mist, the one datapack preset that order 1 expects to load.
     */
    private static final String MIST = """
            {"curve": "linear", "distance": "spherical", "color": [0.6, 0.65, 0.7], "start": 4, "end": 64}""";
    /**
     * Shared by every method, so the order annotations must stay: removing them would run later
     * checks against state they expect earlier methods to have set.
     */
    private static GameRun run;

    @BeforeAll
    static void start() {
        // broken.json has only two color components and odd.json an unknown curve "foo"; both are
        // expected missing from the list while startup still succeeds.
        run = new GameRun()
                .file("world/datapacks/test/data/test/fogs/mist.json", MIST)
                .file("world/datapacks/test/data/test/fogs/broken.json",
                        "{\"curve\": \"linear\", \"distance\": \"planar\", \"color\": [1, 1]}")
                .file("world/datapacks/test/data/test/fogs/odd.json",
                        "{\"curve\": \"foo\", \"distance\": \"planar\", \"color\": [1, 1, 1]}")
                .start();
    }

    @Test
    @Order(1)
    void presetsLoadFromDatapacksAndBadFilesAreSkipped() {
        String out = run.run("/radfog list");
        // The list holds the built-in radstructures:none as well as the datapack preset.
        assertTrue(out.contains("radstructures:none") && out.contains("test:mist"), out);
        assertFalse(out.contains("test:broken") || out.contains("test:odd"), out);
    }

    @Test
    @Order(2)
    void globalFogReachesTheClientAndFadesIn() {
        // The trailing 20 is the server's transition length; the reply starts by naming the new
        // global fog.
        assertTrue(run.run("/radfog global set test:mist 20").startsWith("Global fog: test:mist"));
        // Two ticks are enough for the target stack to reach the client, while the fade has only
        // begun, so the blend is still below 1.
        run.run("tick 2");
        assertEquals(List.of(new ResourceLocation("test", "mist")), FogClientState.target().ids());
        assertTrue(FogClientState.interpolatedBlend(0) < 1.0F);
        // Client fades take at least 100 ticks, however short the server's transition.
        run.run("tick 110");
        // Exact equality: after 112 ticks the blend has settled at 1.0 rather than overshooting.
        assertEquals(1.0F, FogClientState.interpolatedBlend(0));
        // An unknown id is refused with a hint pointing to the list command.
        assertTrue(run.run("/radfog global set nope:nope")
                .contains("Unknown fog profile: nope:nope. Use /radfog list."));
        // Removing an id that is not on the stack is reported rather than ignored.
        assertTrue(run.run("/radfog global remove radstructures:none")
                .contains("radstructures:none is not part of the global fog stack"));
    }

    @Test
    @Order(3)
    void playerOverrideAndInherit() {
        // @s matches only the running player, so the reply counts one; "off" overrides the global
        // stack with no fog, hence the empty target after the fade.
        assertTrue(run.run("/radfog player @s off").contains("1 player(s)"));
        run.run("tick 110");
        assertTrue(FogClientState.target().ids().isEmpty());
        // Status looked up by player name marks a per-player setting as an override.
        assertTrue(run.run("/radfog status Player").contains("(override)"));
        // Inheriting brings back the global stack, which still holds test:mist from order 2.
        assertTrue(run.run("/radfog player @s inherit").contains("Now inheriting global fog: 1 player(s)"));
        run.run("tick 2");
        assertEquals(List.of(new ResourceLocation("test", "mist")), FogClientState.target().ids());
        // A name with no online player gives an error reply, not an exception.
        assertTrue(run.run("/radfog status Nobody").contains("No player was found"));
    }

    @Test
    @Order(4)
    void zonesCustomProfilesAndGlobalFogSurviveARestart() {
        // The reply echoes the dimension and both corners of the zone box.
        assertTrue(run.run("/radfog zone create test:a test:mist 0 0 0 15 15 15")
                .contains("Created fog zone test:a in minecraft:overworld [0 0 0 .. 15 15 15]"));
        assertTrue(run.run("/radfog zone delete test:b").contains("No fog zone named test:b"));
        assertTrue(run.run("/radfog custom create test:c").contains("Created custom fog profile test:c"));
        // Range 10 5 is refused since the end must be greater than the start; test:c keeps its
        // earlier range.
        assertTrue(run.run("/radfog custom edit test:c range 10 5").contains("Fog end must be greater than fog start"));
        assertTrue(run.run("/radfog custom edit test:c color 8090a0").contains("Updated test:c"));
        // radstructures:none is reserved, so no custom profile can take its id.
        assertTrue(run.run("/radfog custom create radstructures:none").contains("radstructures:none is reserved"));

        // After the restart the zone, the custom color and the global stack set in order 2 are all
        // still present, so all three are saved with the world.
        run.restart();
        assertTrue(run.run("/radfog zone list").contains("test:a"));
        String show = run.run("/radfog custom show test:c");
        assertTrue(show.contains("(custom)") && show.contains("color=8090a0"), show);
        assertTrue(run.run("/radfog status").contains("test:mist"));
    }

    @Test
    @Order(5)
    void zoneFogIsResentOnEnteringAndLeavingAndOverridesWin() {
        // Empties the global stack with no transition, so from here only the zone or a player
        // override can give the client any fog.
        FogController.applyGlobalStack(run.game.server, List.of(), 0);
        // The zone box spans 100..131 on x and z; "tick 110" lets earlier fades settle so the
        // target starts empty.
        run.run("/radfog zone create test:z test:mist 100 48 100 131 95 131", "/radfog zone transition test:z 0",
                "tick 110");
        assertTrue(FogClientState.target().ids().isEmpty());
        // 110 64 110 lies inside the box; the 25 ticks give the server time to notice the entry
        // and resend the stack.
        run.run("move 110 64 110", "tick 25");
        assertEquals(List.of(new ResourceLocation("test", "mist")), FogClientState.target().ids());
        // The server's effective stack for the player matches what the client received.
        assertEquals(List.of(new ResourceLocation("test", "mist")), new RadFogAccess().effectiveStack(run.game.player).ids());
        // A player override wins over the zone the player stands in.
        run.run("/radfog player @s set test:c 0", "tick 110");
        assertEquals(List.of(new ResourceLocation("test", "c")), FogClientState.target().ids());
        // Inheriting with no transition and walking back outside the box leaves nothing, since the
        // global stack is still empty.
        run.run("/radfog player @s inherit 0", "move 0.5 64 0.5", "tick 130");
        assertTrue(FogClientState.target().ids().isEmpty());
    }

    @Test
    @Order(6)
    void fogChangesPostEventsAndACancelledPreChangesNothing() {
        var server = run.game.server;
        List<FogChangeEvent> seen = new java.util.ArrayList<>();
        // Records every Pre and cancels only a change whose layers are exactly [test:c]; other
        // changes, such as those in order 7, pass through.
        java.util.function.Consumer<FogChangeEvent.Pre> veto = event -> {
            seen.add(event);
            event.setCanceled(event.getLayers().equals(List.of(new ResourceLocation("test", "c"))));
        };
        // Both listeners go on the global Forge bus and are never removed, so they stay active for
        // the methods after this one.
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                FogChangeEvent.Pre.class, veto);
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false,
                FogChangeEvent.Post.class, seen::add);
        assertTrue(run.run("/radfog global set test:c").contains("Fog change was cancelled by an event handler"));
        // The cancelled change left the global layers as order 5 set them: empty.
        assertEquals(List.of(), FogController.globalLayers(server));
        // applyGlobal returns true once the change went through.
        assertTrue(FogController.applyGlobal(server, new ResourceLocation("test", "mist"), 5000));
        // The last recorded event is the Post of that change, since its Pre was recorded before
        // it.
        FogChangeEvent post = seen.get(seen.size() - 1);
        assertTrue(post instanceof FogChangeEvent.Post && post.isGlobal());
        // The requested 5000 ticks arrive as 1200, so transition lengths are capped at 1200.
        assertEquals(1200, post.getTransitionTicks());
    }

    @Test
    @Order(7)
    void stacksHoldAtMostFourLayersAndUnknownPresetsAreRefused() {
        var server = run.game.server;
        // Three more custom profiles make five known ids, one above the stack limit.
        run.run("/radfog custom create test:d", "/radfog custom create test:e", "/radfog custom create test:f");
        List<ResourceLocation> five = List.of(new ResourceLocation("test", "mist"), new ResourceLocation("test", "c"),
                new ResourceLocation("test", "d"), new ResourceLocation("test", "e"), new ResourceLocation("test", "f"));
        // A stack of five layers is refused outright by applyGlobalStack.
        assertThrows(IllegalArgumentException.class, () -> FogController.applyGlobalStack(server, five, 0));
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
                () -> FogController.applyGlobal(server, new ResourceLocation("x", "y"), 0));
        // applyGlobal checks the id is known before changing anything.
        assertEquals("Unknown fog preset: x:y", unknown.getMessage());
        // Adding a fifth layer rolls the oldest off instead.
        FogController.applyGlobalStack(server, five.subList(0, 4), 0);
        run.run("/radfog global add test:f 0");
        // Worked example: stack [mist, c, d, e] plus f drops mist, leaving [c, d, e, f].
        assertEquals(five.subList(1, 5), FogController.globalLayers(server));
    }

    @Test
    @Order(8)
    void belowLevelTwoTheModsCommandsAreUnknown() {
        for (String command : List.of("/radfog list", "/radtrigger index", "/radportal list", "/radramp solve", "/biofog status")) {
            // At permission 0 each of these root commands, including those of other features, is
            // unknown; at level 2 it is known.
            assertTrue(run.run("permission 0", command).startsWith("Unknown or incomplete command"), command);
            assertFalse(run.run("permission 2", command).startsWith("Unknown or incomplete command"), command);
        }
    }
}
