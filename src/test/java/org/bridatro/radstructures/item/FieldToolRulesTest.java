/*
 * Drives one shared game run through scripted console commands to check the field tool's rules.
 * These cover region size and world bounds on copy and paste, how far knob edits reach, mirrored
 * and reflected pastes, undo and corners kept per dimension, hiding markers by layer, isolation
 * and player view, and how each kind of knob steps. The run is started once for the class. Each
 * test first resets the player's position, view, held item and any pending /radbuild action. The
 * helpers read block states straight from the server overworld so they can be compared with what
 * the commands produced.
 */
package org.bridatro.radstructures.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.common.MinecraftForge;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.ModNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the field tool rests on: how big a region may be and how far an edit reaches, the
 * three mirror planes and reflecting across a face, undo and corners per dimension, the marker
 * layers, player view and isolation, and how each kind of knob steps.
 */
class FieldToolRulesTest {
    private static GameRun run;

    @BeforeAll
    static void start() {
        // Set before start() so the property is already in place for the whole run.
        System.setProperty("imgui.library.name", "absent");
        run = new GameRun().start();
    }

    @BeforeEach
    void fresh() {
        // Put the player back at the centre of block 0 64 0, looking level, holding the field tool
        // with nothing pending, so each test starts from the same pose whatever the previous one
        // did.
        run.run("sneak off", "move 0.5 64 0.5", "look 0 0", "hold radstructures:field_tool", "/radbuild cancel");
    }

    /**
     * Reads the block state at a position in the server overworld, not the client copy.
     */
    private static BlockState at(int x, int y, int z) {
        return run.game.overworld.m_8055_(new BlockPos(x, y, z));
    }

    /**
     * Compares only the kind of block and ignores its properties, for cases where a paste may
     * change a state's properties.
     */
    private static String name(BlockState state) {
        return state.m_60734_().toString();
    }

    @Test
    void regionsStayWithinTheBlockLimitAndTheWorldAndEditsWithin64Blocks() {
        // Corners 100..131 on each axis are 32 blocks inclusive, so 32 x 32 x 32 = 32768, exactly
        // the limit, which is still accepted.
        String out = run.run("attack 100 64 100", "use 131 95 131 up", "/radbuild copy");
        assertTrue(out.contains("Copied 32 x 32 x 32 blocks (32768) including air"), out);
        // Moving one corner to x 132 makes the region 33 x 32 x 32 = 33792 blocks, one slice over
        // the limit, so it is refused.
        out = run.run("use 132 95 131 up", "/radbuild copy");
        assertTrue(out.contains("Selection exceeds the world's block modification limit (32768)"), out);
        out = run.run("attack 0 318 0", "use 0 320 0 up", "/radbuild copy");
        assertTrue(out.contains("Both ends must be inside loaded chunks and the world bounds"), out);

        // A paste reaching above the world changes nothing and stays armed for a better face.
        run.run("hold radstructures:concrete", "use 0 63 -20 up", "use 0 64 -20 up", "hold radstructures:field_tool",
                "attack 0 64 -20", "use 0 65 -20 up", "/radbuild copy", "/radbuild paste");
        // The copied column is two blocks tall (64..65), so pasting on the top face of y 318 would
        // place blocks above the top of the world; the whole paste is refused rather than clipped.
        out = run.run("use 0 318 -20 up");
        assertTrue(out.contains("Both ends must be inside loaded chunks and the world bounds"), out);
        // Nothing was written at y 319, which would have held the first block of the refused
        // paste.
        assertTrue(at(0, 319, -20).m_60795_());
        // The paste stayed armed after the refusal, and clicking a top face places the copy's
        // origin one block above the clicked block.
        out = run.run("use 0 63 -23 up");
        assertTrue(out.contains("Pasted at 0, 64, -23"), out);

        // Knob edits reach 64 blocks from the player.
        run.run("hold radstructures:fog_emitter", "use 0 63 -8 up", "hold radstructures:field_tool", "move 0.5 64 56.5");
        // The marker's centre is at z -7.5 and the player stands at z 56.5, exactly 64 blocks
        // away, so the edit is applied.
        ModNetwork.sendToServer(new FieldToolAdjustPacket(new BlockPos(0, 64, -8), 3, 1));
        assertTrue(run.run("tick 1").contains("[action bar] Density: 0.0600"));
        // At z 57.5 the distance is 65 blocks, one past the reach, so the same packet must be
        // ignored.
        run.run("move 0.5 64 57.5");
        ModNetwork.sendToServer(new FieldToolAdjustPacket(new BlockPos(0, 64, -8), 3, 1));
        assertFalse(run.run("tick 1").contains("Density"));
        // Removes the fog emitter so later tests in the shared world don't meet it.
        run.run("move 0.5 64 0.5", "hold air", "attack 0 64 -8");
    }

    @Test
    void pastesMirrorAcrossEachPlaneAndReflectAcrossTheClickedFace() {
        // Stairs facing east with a slab on top, concrete east of them and a light shaft south.
        run.run("look -90 0", "hold radstructures:concrete_stairs", "use 50 63 0 up", "hold radstructures:concrete_slab",
                "use 50 64 0 up", "hold radstructures:concrete", "use 51 63 0 up", "use 50 63 1 up",
                "hold radstructures:light_shaft", "use 50 64 1 up", "hold radstructures:field_tool",
                "attack 50 64 0", "use 51 65 1 up", "/radbuild copy");
        // The 2 x 2 x 2 copy spans 50..51, 64..65, 0..1; these originals are what each mirrored
        // paste is compared against.
        BlockState stairs = at(50, 64, 0), slab = at(50, 65, 0), concrete = at(51, 64, 0);
        assertEquals(Direction.EAST, stairs.m_61143_(BlockStateProperties.f_61374_));

        // Mirroring across the yz plane flips x inside the region: the stairs move from offset 0
        // to 1 and turn to face west, while the concrete moves from offset 1 to 0.
        run.run("/radbuild paste yz", "use 60 63 0 up");
        assertEquals(stairs.m_61124_(BlockStateProperties.f_61374_, Direction.WEST), at(61, 64, 0));
        assertEquals(concrete, at(60, 64, 0));
        assertEquals(slab, at(61, 65, 0));
        assertEquals(concrete, at(61, 64, 1));

        // Mirroring across the xz plane flips y: the stairs turn upside down, the slab becomes a
        // top slab, and the two swap height. The light shaft moves from 50 65 1 to 60 64 6.
        run.run("/radbuild paste xz", "use 60 63 5 up");
        assertEquals(stairs.m_61124_(BlockStateProperties.f_61402_, Half.TOP), at(60, 65, 5));
        assertEquals(slab.m_61124_(BlockStateProperties.f_61397_, SlabType.TOP), at(60, 64, 5));
        assertEquals(concrete, at(61, 65, 5));
        assertEquals(90.0F, ((LightShaftBlockEntity) run.game.overworld.m_7702_(new BlockPos(60, 64, 6))).settings().pitchDegrees());

        // Mirroring across the xy plane flips z only, so the east-facing stairs keep their exact
        // state and just swap rows with the concrete that was south of them.
        run.run("/radbuild paste xy", "use 60 63 10 up");
        assertEquals(stairs, at(60, 64, 11));
        assertEquals(concrete, at(60, 64, 10));
        assertEquals(-180.0F, ((LightShaftBlockEntity) run.game.overworld.m_7702_(new BlockPos(60, 65, 10))).settings().yawDegrees());

        // Across the east face of the concrete: the copy lands beside it, back to back.
        String out = run.run("/radbuild reflect", "use 51 64 0 east");
        assertTrue(out.contains("Pasted at 52, 64, 0"), out);
        assertEquals(concrete, at(52, 64, 0));
        assertEquals(stairs.m_61124_(BlockStateProperties.f_61374_, Direction.WEST), at(53, 64, 0));
        // Only the block kind is checked for the slab, since its properties after a reflect are
        // not asserted here.
        assertEquals(name(slab), name(at(53, 65, 0)));
    }

    @Test
    void undoAndCornersBelongToTheirDimension() {
        ServerLevel overworld = run.game.overworld;
        // A second dimension is needed to show that selections and paste history are tracked
        // separately for each level.
        ServerLevel nether = run.game.server.createLevel(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("minecraft", "the_nether")), null, null);
        // Leaves an undoable paste of one concrete block at 75 64 0 in the overworld.
        run.run("hold radstructures:concrete", "use 70 63 0 up", "hold radstructures:field_tool",
                "attack 70 64 0", "use 70 64 0 up", "/radbuild copy", "/radbuild paste", "use 75 63 0 up");
        // In the nether each of the commands that follow has nothing from this dimension to act
        // on, so each answers with its per-dimension refusal.
        run.game.player.changeLevel(nether);
        String out = run.run("/radbuild undo", "/radbuild copy", "/radbuild reflect", "use 0 63 0 up", "attack 1 64 1");
        assertTrue(out.contains("No paste to undo in this dimension"), out);
        assertTrue(out.contains("Pick two corners in this dimension first"), out);
        assertTrue(out.contains("Reflect in the dimension you copied from"), out);
        // A corner picked here drops the other dimension's selection.
        assertTrue(out.contains("First corner set - half-picked at 1 64 1"), out);
        // Back in the overworld, the paste made there is still available to undo.
        run.game.player.changeLevel(overworld);
        out = run.run("/radbuild undo");
        assertTrue(out.contains("Restored the previous destination"), out);
        // Undo put back what the destination held before, which was air.
        assertTrue(at(75, 64, 0).m_60795_());

        // An undo never overwrites what changed since the paste.
        run.run("/radbuild paste", "use 75 63 0 up", "hold air", "attack 75 64 0", "hold radstructures:field_tool");
        // The pasted block was broken after this second paste, so the destination no longer
        // matches what was pasted and the undo is refused.
        out = run.run("/radbuild undo");
        assertTrue(out.contains("The destination has changed since this paste. Undo would overwrite those changes"), out);
    }

    @Test
    void markersHideByLayerInPlayerViewAndWhenAnotherIsIsolated() {
        // Three markers sit three blocks from the player: the fog emitter east at 3 64 0, the
        // ambient sound north at 0 64 -3 and the particle volume south at 0 64 3.
        run.run("hold radstructures:fog_emitter", "use 3 63 0 up", "hold radstructures:ambient_sound", "use 0 63 -3 up",
                "hold radstructures:particle_volume", "use 0 63 3 up", "hold radstructures:field_tool");
        // The sound layer hides the sound marker, not the particle volume; the wheel leaves a hidden one alone.
        assertTrue(run.run("aim 0 64 -3").contains("[hud] Ambient sound"));
        // Panel button 6 turns the sound layer off, as the later checks show. Scrolling on the now
        // hidden marker changes no knob, so no action bar line appears.
        String out = run.run("key F7", "press 1", "press 6", "press 12", "scroll 1");
        assertTrue(out.contains("[hud] nothing") && !out.contains("[action bar]"), out);
        // Nor is the hidden marker outlined under the crosshair.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(Minecraft.m_91087_().f_91063_.m_109153_(),
                (BlockHitResult) Minecraft.m_91087_().f_91077_, 0.0F)));
        // Hiding the sound layer leaves the particle volume visible.
        assertTrue(run.run("aim 0 64 3").contains("[hud] Particle volume"));
        // Button 6 again turns the sound layer back on, and button 7 hides the particle layer.
        out = run.run("key F7", "press 1", "press 6", "press 7", "press 12");
        assertTrue(out.contains("[hud] nothing"), out);
        assertTrue(run.run("aim 0 64 -3").contains("[hud] Ambient sound"));
        // Turns the particle layer back on so every layer is visible before the isolation checks.
        run.run("key F7", "press 1", "press 7", "press 12");

        // Isolating the aimed marker hides the others, until all are shown again.
        run.run("aim 3 64 0", "key F7", "press 1", "press 11", "press 12");
        assertTrue(run.run("aim 0 64 3").contains("[hud] nothing"));
        assertTrue(run.run("aim 3 64 0").contains("[hud] Fog Emitter"));
        // Pressing button 11 again ends isolation, and the particle volume shows again.
        out = run.run("key F7", "press 1", "press 11", "press 12", "aim 0 64 3");
        assertTrue(out.contains("[hud] Particle volume"), out);

        // Player view hides every marker and the selection, and ends with the session.
        run.run("attack 5 63 5");
        assertEquals(24, FieldToolJobsTest.linesDrawnInATick(run));
        // Button 10 turns on player view.
        out = run.run("key F7", "press 1", "press 10", "press 12", "aim 3 64 0");
        assertTrue(out.contains("[hud] nothing") && !out.contains("[hud] Fog"), out);
        // With player view on, nothing is drawn at all: no marker outlines and no selection.
        assertEquals(0, FieldToolJobsTest.linesDrawnInATick(run));
        run.run("hold air", "attack 3 64 0", "attack 0 64 -3", "attack 0 64 3");
        // Restarting ends the session; a freshly placed marker is visible again, so player view
        // was not kept.
        run.restart();
        out = run.run("hold radstructures:fog_emitter", "use 3 63 0 up", "hold radstructures:field_tool", "aim 3 64 0");
        assertTrue(out.contains("[hud] Fog Emitter"), out);
        run.run("hold air", "attack 3 64 0");
    }

    @Test
    void knobsStepClampWrapAndCycleByKind() {
        run.run("hold radstructures:light_shaft", "use -3 63 0 up", "hold radstructures:particle_volume",
                "use -3 63 -3 up", "hold radstructures:field_tool", "aim -3 64 0");
        // Sneak-scrolling back from the first knob wraps to the last.
        FieldToolJobsTest.select(run, "Length");
        // While sneaking, the wheel moves between knobs instead of changing a value. Length is the
        // first knob, so stepping back wraps round to Blue, the last one.
        run.run("sneak on");
        assertTrue(run.run("scroll -1").contains("> Blue: 84%"));
        run.run("sneak off");
        // Without sneaking, the same scroll changes Blue's value one step down, from 84% to 78%.
        assertTrue(run.run("scroll -1").contains("[action bar] Blue: 78%"));
        FieldToolJobsTest.select(run, "Red");
        // Colour knobs clamp at 100% instead of wrapping.
        assertTrue(run.run("scroll 1").contains("[action bar] Red: 100%"));
        FieldToolJobsTest.select(run, "Pitch");
        // Pitch clamps at its lower end of -90 degrees.
        assertTrue(run.run("scroll -1").contains("[action bar] Pitch: -90 deg"));
        FieldToolJobsTest.select(run, "Slats");
        // The slat count stops at 1, and the next step up gives 2.
        assertTrue(run.run("scroll -1").contains("[action bar] Slats: 1"));
        assertTrue(run.run("scroll 1").contains("[action bar] Slats: 2"));
        FieldToolJobsTest.select(run, "Style");
        // Style is a choice knob, so one step back lands on the previous style.
        assertTrue(run.run("scroll -1").contains("[action bar] Style: fluorescent"));
        FieldToolJobsTest.select(run, "Yaw");
        String out = "";
        // Yaw wraps instead of clamping, in the same way withYaw turns 190 into -170, so enough
        // steps upward carry it past +180 into negative angles.
        for (int i = 0; i < 13; i++) out = run.run("scroll 1");
        assertTrue(out.contains("[action bar] Yaw: -165 deg"), out);

        // A text knob with choices cycles through them; the wheel goes to the knob highlighted.
        run.run("aim -3 64 -3");
        FieldToolJobsTest.select(run, "Particle:");
        out = run.run("scroll 1");
        // The particle knob starts on minecraft:ash, so one step forward must show a different id.
        assertTrue(out.contains("[action bar] Particle: ") && !out.contains("Particle: minecraft:ash"), out);
        // Breaks both markers so the shared world is left empty for the next test.
        run.run("hold air", "attack -3 64 0", "attack -3 64 -3");
    }
}
