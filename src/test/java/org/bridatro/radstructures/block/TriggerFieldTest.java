/*
 * Runs in a fixed order on one game with a trigger field at 0 64 0 and a data pack fog test:mist,
 * so each test starts from the settings and commands the last one left. The player is moved in and
 * out of the field through console lines. misty reads whether test:mist is a global layer, signal
 * reads the field's redstone value, and field reads the server's block entity. Several tests end
 * by moving away and shrinking the field, so the next test starts outside it.
 */
package org.bridatro.radstructures.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.config.ModConfig;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.api.fog.FogController;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A trigger field placed at 0 64 0 and edited with /radtrigger; the player walks in and out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TriggerFieldTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final String AT = "/radtrigger at 0 64 0 ";
    private static GameRun run;

    @BeforeAll
    static void start() {
        // Written before start, so test:mist is loaded with the world.
        run = new GameRun().file("world/datapacks/test/data/test/fogs/mist.json",
                "{\"curve\": \"linear\", \"distance\": \"spherical\", \"color\": [1, 1, 1], \"start\": 4, \"end\": 64}")
                .start();
        run.run("hold radstructures:trigger_field", "use 0 63 0 up", "hold air", "move 8 64 8");
    }

    private static boolean misty() {
        return FogController.globalLayers(run.game.server).contains(new ResourceLocation("test", "mist"));
    }

    /**
     * The value the tests compare with 15, the same figure inspect prints as signal.
     */
    private static int signal() {
        BlockState state = run.game.overworld.m_8055_(POS);
        return state.m_60746_(run.game.overworld, POS, Direction.UP);
    }

    private static TriggerFieldBlockEntity field() {
        return (TriggerFieldBlockEntity) run.game.overworld.m_7702_(POS);
    }

    /**
     * Uses a sphere of radius 3 and a dwell of 5. Stepping to 0 64 1 runs the start command and
     * powers the field. After three more ticks both the start's global layer and the exit's player
     * override are present. Leaving unpowers the field.
     */
    @Test
    @Order(1)
    void enteringRunsTheStartCommandTheExitAfterTheDwellAndGivesRedstone() {
        run.run(AT + "sphere 3", AT + "dwell 5", AT + "run start radfog global set test:mist",
                AT + "run exit radfog player @s off");
        // The commands' own replies go nowhere: the player is shown only the fog the start command set.
        assertEquals("[fog] near 1000000.0 far 1000001.0, colour 0.75 0.85 1.00\n", run.run("move 0 64 1"));
        assertTrue(misty());
        assertTrue(run.run("inspect 0 64 0").contains("[powered=true], signal 15, comparator 1"));
        // Dwell 5: the exit command runs on the sixth pass inside, the tick after this command.
        run.run("tick 3");
        assertTrue(run.run("/radfog status Player").contains("(global)"));
        // @s is the player who walked in.
        assertTrue(run.run("/radfog status Player").contains("(override)"));
        run.run("move 8 64 8");
        assertTrue(run.run("inspect 0 64 0").contains("[powered=false], signal 0, comparator 0"));
        // The exit command's override fades the mod's fog out and vanilla fog comes back.
        assertTrue(run.run("tick 40").contains("[fog] near 0.0 far 192.0"));
    }

    @Test
    @Order(2)
    void editsTheFieldAndNamesTheMistakes() {
        assertEquals("Look at a trigger field, or give a position\n", run.run("/radtrigger info"));
        assertEquals("That block is not a trigger field\n", run.run("/radtrigger at 0 80 0 info"));
        // The block only has an outline while a marker tool is held.
        run.run("move 0.5 64 0.5", "look 0 90");
        assertEquals("That block is not a trigger field\n", run.run("/radtrigger info"));
        run.run("hold radstructures:trigger_field");
        assertTrue(run.run("/radtrigger name Gate").startsWith("Trigger at 0 64 0: \"Gate\" sphere (radius 3.00"));
        run.run("hold air", "look 0 0", "move 8 64 8");

        // An angle of −90 is stored as −90 + 360 = 270.
        assertTrue(run.run(AT + "vertical 4 1 2 -90")
                .contains("vertical_box (half 4.00 x 1.00 x 2.00, angle 270.0, exit after 5 ticks"));
        assertTrue(run.run(AT + "cylinder 3 1").contains("horizontal_cylinder (radius 3.00, half thickness 1.00"));
        assertTrue(run.run(AT + "region").startsWith("Pick both corners with the field tool first"));
        // x 0 to 257 spans 258 blocks, which is over 256.
        assertTrue(run.run(AT + "region 0 64 0 257 64 0").startsWith("That selection is more than 256 blocks"));
        // The corners can be given in either order. x 2..4, y 64..66 and z 2..5 make 3 x 3 x 4,
        // and the offset is the low corner minus the field's 0 64 0.
        assertTrue(run.run(AT + "region 4 66 5 2 64 2").contains("block_region (3 x 3 x 4 blocks, offset 2 0 2"));
        // The field tool's picks 1 64 1 and 3 65 3 give 3 x 2 x 3 at offset 1 0 1.
        run.run("hold radstructures:field_tool", "attack 1 64 1", "use 3 65 3 up");
        assertTrue(run.run(AT + "region").contains("block_region (3 x 2 x 3 blocks, offset 1 0 1"));
        run.run("hold air");
        assertTrue(run.run(AT + "cooldown 12001").contains("Integer must not be more than 12000"));
        assertTrue(run.run(AT + "cooldown 7").contains("exit after 5 ticks, cooldown 7)"));
        assertTrue(run.run(AT + "dwell 0").contains("exit on leaving"));
        assertTrue(run.run(AT + "name clear").contains("\"Trigger\""));
        // reset replaces the settings but keeps the commands.
        assertEquals("Trigger at 0 64 0: \"Trigger\" sphere (radius 8.00, exit on leaving, cooldown 0), "
                + "on enter: radfog global set test:mist, on exit: radfog player @s off\n", run.run(AT + "reset"));
    }

    @Test
    @Order(3)
    void commandsAreSavedInTheBlockEntityAndKeptFromTheClient() {
        // The leading slashes of //say bye are dropped, so the stored command is say bye.
        assertTrue(run.run(AT + "run exit //say bye").endsWith("on exit: say bye\n"));
        assertTrue(run.run(AT + "run clear").endsWith("sphere (radius 8.00, exit on leaving, cooldown 0), no commands\n"));
        run.run(AT + "run start radfog global set test:mist", AT + "sphere 2");

        // The client's copy gets the sphere's size 2.0 but no logic, so the commands stay on the
        // server.
        BlockEntity client = run.game.clientLevel.m_7702_(POS);
        assertEquals(2.0F, ((TriggerFieldBlockEntity) client).settings().sizeA());
        assertEquals(TriggerLogic.NONE, ((TriggerFieldBlockEntity) client).logic());
        // A block entity rebuilt from the server field's saved data gets the same logic and
        // settings back.
        BlockEntity copy = BlockEntity.m_155241_(POS, field().m_58900_(), field().m_187480_());
        assertEquals(field().logic(), ((TriggerFieldBlockEntity) copy).logic());
        assertEquals(field().settings(), ((TriggerFieldBlockEntity) copy).settings());
    }

    @Test
    @Order(4)
    void indexCountsFiledAndOversizedFields() {
        // The radius-2 sphere at 0 64 0 crosses the section borders at x 0, y 64 and z 0, so it is
        // filed in 2 × 2 × 2 = 8 sections.
        assertEquals("1 trigger(s): 1 filed across 8 section(s), 0 oversized\n", run.run("/radtrigger index"));
        // A second field at 40 64 40 is filed too, and the attack below removes it.
        run.run("hold radstructures:trigger_field", "use 40 63 40 up", "hold air");
        assertTrue(run.run("/radtrigger index").startsWith("2 trigger(s): 2 filed"));
        run.run("attack 40 64 40");
        // An oversized field is checked against every player, wherever they stand.
        run.run("move 100 64 0", AT + "sphere 40", "/radfog global set radstructures:none", "move 30 64 0");
        // At radius 40 the field is no longer filed by section; it is counted as oversized.
        assertEquals("1 trigger(s): 0 filed across 0 section(s), 1 oversized\n", run.run("/radtrigger index"));
        assertTrue(misty());
        run.run("move 100 64 0", AT + "sphere 2");
    }

    @Test
    @Order(5)
    void shapesTestTheirOwnAxes() {
        // This point is four blocks east of the field. sizeA 5 reaches it and sizeC 5 does not, so
        // the unturned box's sizeA runs along X.
        Vec3 east4 = new Vec3(4.5, 64.5, 0.5);
        TriggerFieldSettings box = TriggerFieldSettings.defaults().withSphere(1).withShape(TriggerFieldSettings.Shape.VERTICAL_BOX);
        assertTrue(box.withSizeA(5).contains(POS, east4));
        assertFalse(box.withSizeC(5).contains(POS, east4));
        // Turned a quarter, the box's depth lies along X and its width along Z.
        assertTrue(box.withSizeC(5).withRotation(90).contains(POS, east4));
        assertFalse(box.withSizeA(5).withRotation(90).contains(POS, east4));
        TriggerFieldSettings cylinder = box.withShape(TriggerFieldSettings.Shape.HORIZONTAL_CYLINDER).withSizeA(5);
        // At radius 5, the point 3.5 3.5 lies inside and 4.5 4.5 lies past the edge. Height 65.5
        // is inside and 66.0 is above.
        assertTrue(cylinder.contains(POS, new Vec3(3.5, 65.5, 3.5)));
        assertFalse(cylinder.contains(POS, new Vec3(3.5, 66.0, 3.5)));
        assertFalse(cylinder.contains(POS, new Vec3(4.5, 64.5, 4.5)));
        // Both region corners are whole blocks: the far block counts to its far face.
        TriggerFieldSettings region = box.withRegion(TriggerFieldSettings.Region.between(POS, new BlockPos(2, 64, 2),
                new BlockPos(4, 66, 5)));
        assertTrue(region.contains(POS, new Vec3(4.9, 66.9, 5.9)));
        // x 1.9 is west of the region's low x of 2.
        assertFalse(region.contains(POS, new Vec3(1.9, 64.5, 3)));
        // Turned 45 degrees, the box reaches 17 blocks east along its diagonal, past its largest size.
        run.run(AT + "vertical 12 1 12 45", "move 16.5 64 0.5");
        assertEquals(15, signal());
        run.run("move 100 64 0", AT + "sphere 2");
    }

    @Test
    @Order(6)
    void cooldownRunsFromLeavingAndAnEpisodeLeftEarlyStartsNone() {
        // Sets cooldown 10 and an exit command that clears the fog. Going in sets the mist, going
        // out clears it, and the cooldown starts at that exit.
        run.run(AT + "cooldown 10", AT + "run exit radfog global set radstructures:none",
                "/radfog global set radstructures:none");
        run.run("move 0 64 1");
        assertTrue(misty());
        run.run("move 8 64 8");
        assertFalse(misty());
        // Back in on the next pass: still cooling down, and the field stays powered meanwhile.
        run.run("move 0 64 1", "tick 8");
        assertFalse(misty());
        assertEquals(15, signal());
        // One more tick ends the cooldown, and the start command runs while the player is still
        // inside.
        run.run("tick 1");
        assertTrue(misty());

        // With a dwell, leaving before it runs neither the exit command nor a cooldown.
        run.run(AT + "dwell 5", "move 8 64 8", "/radfog global set radstructures:none", "move 0 64 1", "tick 3");
        assertTrue(misty());
        // The player left before the dwell ran out, so the exit command did not run and the mist
        // stays.
        run.run("move 8 64 8");
        assertTrue(misty());
        run.run("/radfog global set radstructures:none", "move 0 64 1");
        // Going straight back in runs the start again, because no cooldown was started.
        assertTrue(misty());
    }

    /**
     * Turns triggerCommands off by editing the common config on disk and reloading it. A command
     * can still be saved, with a warning, but entering runs none while the field still gives its
     * signal.
     */
    @Test
    @Order(7)
    void triggerCommandsOffSavesButRunsNothing() throws Exception {
        run.run("move 8 64 8", "tick 12", AT + "cooldown 0", "/radfog global set radstructures:none");
        ModConfig common = run.mod.configs.stream()
                .filter(config -> config.getFileName().equals("radstructures-common.toml")).findFirst().orElseThrow();
        Path file = run.gameDir.resolve("config").resolve(common.getFileName());
        Files.writeString(file, Files.readString(file).replace("triggerCommands = true", "triggerCommands = false"));
        common.reload();

        // The reply is split into lines: the field's summary first, then the warning.
        assertEquals(List.of("Trigger at 0 64 0: \"Trigger\" sphere (radius 2.00, exit after 5 ticks, cooldown 0), "
                        + "on enter: radfog list, on exit: radfog global set radstructures:none",
                "Saved, but triggerCommands is off in the config so nothing will run"),
                run.run(AT + "run start radfog list").lines().toList());
        run.run(AT + "run start radfog global set test:mist", "move 0 64 1");
        assertFalse(misty());
        assertEquals(15, signal());
    }
}
