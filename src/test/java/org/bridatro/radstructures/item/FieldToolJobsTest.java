/*
 * Walks the field tool through what a player does with it, by driving GameRun console steps and
 * reading what the game prints, the world blocks and the vertices drawn: picking corners and their
 * outline, copying marker settings onto other markers, the HUD and sneak-scroll tuning, the
 * controls screen, the /radbuild commands and when markers are shown. The methods carry no order
 * annotations; fresh() runs before each to reset sneaking, position, held item and any pending
 * /radbuild action, and each method restores permission and game mode and breaks the markers it
 * placed. The ImGui property is set before startup so the controls screen falls back to its plain
 * form.
 */
package org.bridatro.radstructures.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import com.mojang.blaze3d.vertex.PoseStack;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.example.ClientRegistration;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The field tool as a player uses it at the start: corners and their outline, marker settings copied and
 * pasted, the HUD and the wheel, the controls screen (ImGui's natives left out, as at the start),
 * /radbuild, /radbuild effect and who sees markers.
 */
class FieldToolJobsTest {
    private static GameRun run;

    @BeforeAll
    static void start() {
        // The natives are on the tests' classpath for ImGuiPanelTest; here they fail to load, as at the start.
        System.setProperty("imgui.library.name", "absent");
        // Set before the game starts so the ImGui library fails to load in this run; m4m5 checks
        // the resulting log line.
        run = new GameRun().start();
    }

    /** Each job starts from a player at spawn, not sneaking, holding the tool with nothing pending. */
    @BeforeEach
    void fresh() {
        // The cancel drops any select, paste or aim left pending by an earlier method.
        run.run("sneak off", "move 0.5 64 0.5", "hold radstructures:field_tool", "/radbuild cancel");
    }

    /** Line vertices the client drew in one tick. */
    static int linesDrawnInATick(GameRun run) {
        // Reads the game's own buffer source, so the difference before and after one tick counts
        // only that tick's vertices.
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        int before = buffers.drawnVertices(RenderType.m_110504_());
        run.run("tick 1");
        return buffers.drawnVertices(RenderType.m_110504_()) - before;
    }

    /** Sneak-scrolls until the HUD highlights the knob, and answers what was printed. */
    static String select(GameRun run, String knob) {
        run.run("sneak on");
        StringBuilder out = new StringBuilder();
        // Sneaking makes the scroll move the highlight instead of changing a value; up to 20
        // steps, stopping once "> knob" is printed, and the assertion fails if it never was.
        for (int i = 0; i < 20 && !out.toString().contains("> " + knob); i++) out.append(run.run("scroll 1"));
        run.run("sneak off");
        assertTrue(out.toString().contains("> " + knob), out.toString());
        return out.toString();
    }

    @Test
    void m1CornersAreSetClearedAndOutlinedForBuildersOnly() {
        // With the tool, a left click marks a corner instead of mining.
        String out = run.run("attack -6 63 -6");
        assertTrue(out.contains("[action bar] First corner set - half-picked at -6 63 -6"), out);
        assertEquals(Blocks.f_50652_, run.game.overworld.m_8055_(new BlockPos(-6, 63, -6)).m_60734_());
        // One box outline: 12 edges of 2 vertices each gives 24.
        assertEquals(24, linesDrawnInATick(run));
        out = run.run("use -4 64 -5 up");
        // Corners -6 63 -6 and -4 64 -5 span 3 on x, 2 on y and 2 on z, so 3 x 2 x 2 = 12 blocks.
        assertTrue(out.contains("[action bar] Second corner set - 3 x 2 x 2 blocks (12)"), out);
        // Both corners and the box between them.
        assertEquals(72, linesDrawnInATick(run));
        out = run.run("sneak on", "attack -6 63 -6", "sneak off");
        assertTrue(out.contains("[action bar] Selection cleared"), out);
        assertEquals(0, linesDrawnInATick(run));

        // A survival player without op: no corner, the left click mines the block.
        out = run.run("permission 0", "gamemode survival", "attack -6 63 -6", "use -4 64 -5 up", "sneak on",
                "use air", "sneak off", "permission 2", "gamemode creative");
        // Apart from HUD lines, nothing was printed.
        assertEquals("", out.replaceAll("(?m)^\\[hud].*\n", ""));
        // The held tool stack carries no bounds.
        assertFalse(FieldToolBounds.any(run.game.player.m_21205_()));
        assertTrue(run.game.overworld.m_8055_(new BlockPos(-6, 63, -6)).m_60795_(), "mined");
    }

    @Test
    void m2MarkerSettingsAreCopiedPastedAndForgotten() {
        // Two emitters and a light shaft in a row, with the first emitter's density changed so a
        // copy can be told apart from the defaults.
        run.run("hold radstructures:fog_emitter", "use 8 63 -8 up", "use 8 63 -5 up",
                "hold radstructures:light_shaft", "use 8 63 -2 up", "/radfog block at 8 64 -8 density 0.08",
                "hold radstructures:field_tool");
        String out = run.run("use 8 64 -5 up");
        assertTrue(out.contains("Nothing copied yet, sneak and right-click a marker first"), out);
        out = run.run("sneak on", "use 8 64 -8 up", "sneak off");
        assertTrue(out.contains("[action bar] Copied Fog Emitter"), out);
        // Pasting onto the second emitter carries density 0.08; the light shaft refuses emitter
        // settings.
        out = run.run("use 8 64 -5 up", "/radfog block at 8 64 -5 info", "use 8 64 -2 up");
        assertTrue(out.contains("[action bar] Pasted onto Fog Emitter"), out);
        assertTrue(out.contains("Fog emitter at 8 64 -5: sphere (radius 24.00, feather 6.00, density 0.0800"), out);
        assertTrue(out.contains("Copied settings are not for a Light Shaft"), out);
        // The first sneak-click in air forgets the copy; the second finds nothing left.
        out = run.run("sneak on", "use air", "use air", "sneak off");
        assertTrue(out.contains("Copied settings forgotten") && out.contains("[action bar] Nothing copied\n"), out);
        // An empty hand breaks the markers, leaving the world clear for other methods.
        run.run("hold air", "attack 8 64 -8", "attack 8 64 -5", "attack 8 64 -2");
    }

    @Test
    void m3TheHudListsTheAimedMarkersKnobsAndTheWheelTunesThem() {
        run.run("hold radstructures:fog_emitter", "use 0 63 3 up", "hold radstructures:field_tool");
        String out = run.run("aim 0 64 3");
        // Each "." stands for the character before a knob name, which marks the highlighted knob;
        // the color parts show the defaults 949ea8 as percents, e.g. 0x94 = 148, 148/255 ≈ 58%.
        assertTrue(out.matches("(?s).*\\[hud] Fog Emitter \\| . Shape: sphere \\| . Radius: 24.00 \\| . Feather: 6.00 \\|"
                + " . Density: 0.0550 \\| . Red: 58% \\| . Green: 62% \\| . Blue: 66% \\| . Group: \\(none\\)  \\(text\\)\n.*"), out);
        select(run, "Density");
        // One unsneaked scroll step raises density from 0.055 to 0.06, and the HUD, action bar and
        // stored block agree.
        out = run.run("scroll 1", "/radfog block at 0 64 3 info");
        assertTrue(out.contains("[action bar] Density: 0.0600"), out);
        assertTrue(out.contains("> Density: 0.0600"), out);
        assertTrue(out.contains("density 0.0600"), out);
        out = run.run("hold radstructures:concrete");
        assertTrue(out.contains("[hud] nothing"), out);
        run.run("hold air", "attack 0 64 3");
    }

    @Test
    void m4m5TheKeyOpensTheControlsScreenWhoseButtonsRunRadbuild() throws Exception {
        // Corners 20 64 20 and 21 64 21 give the 2 x 1 x 2 region copied later.
        run.run("attack 20 64 20", "use 21 64 21 up");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped only around the key press so the ImGui failure message can be
        // read; the finally puts it back even if the step throws.
        System.setErr(new PrintStream(log, true));
        String out;
        try {
            out = run.run("key F7");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("ImGui not available (UnsatisfiedLinkError), panel disabled"), log.toString());
        assertTrue(out.contains("[screen] BuilderScreen") && out.contains("  3: Copy selection\n"), out);
        out = run.run("press 3");
        // Pressing the Copy selection button copies the region and closes the screen.
        assertTrue(out.contains("Copied 2 x 1 x 2 blocks (4) including air") && out.contains("[screen closed]"), out);

        // The Visibility tab: the fog layer off, saved in the client config, and on again.
        out = run.run("key key.radstructures.field_tool_controls", "press 1", "press 2");
        // Hiding the fog marker layer is written to the client config as hiddenMarkerLayers = 1
        // and goes back to 0 once shown again.
        assertTrue(out.contains("fog  off | lights  on"), out);
        String config = Files.readString(run.gameDir.resolve("config/radstructures-client.toml"));
        assertTrue(config.contains("hiddenMarkerLayers = 1"), config);
        run.run("press 2", "press 12");
        config = Files.readString(run.gameDir.resolve("config/radstructures-client.toml"));
        assertTrue(config.contains("hiddenMarkerLayers = 0"), config);

        // Without op the region edits are greyed out.
        out = run.run("permission 0", "key F7", "permission 2");
        // Region edits are shown inactive without op, while corner selection stays available.
        assertTrue(out.contains("3: Copy selection (inactive)") && out.contains("2: Select corners\n"), out);
        run.run("press 10");
    }

    @Test
    void m6RadbuildCopiesPastesAndUndoes() {
        // Concrete at 30 64 30, 31 64 30 and 31 65 30.
        run.run("hold radstructures:concrete", "use 30 63 30 up", "use 31 63 30 up", "use 31 64 30 up");
        // The session starts empty, as after logging in.
        BuilderActions.forget(run.game.player);
        String out = run.run("hold radstructures:field_tool", "/radbuild paste");
        assertTrue(out.contains("Copy a selection first"), out);
        out = run.run("/radbuild copy");
        assertTrue(out.contains("Pick two corners in this dimension first"), out);
        run.run("attack 30 64 30", "use 32 65 30 up");
        out = run.run("/radbuild copy", "/radbuild paste", "use 40 63 40 up");
        // Corners 30 64 30 and 32 65 30 span 3 x 2 x 1 = 6 blocks, three of them air.
        assertTrue(out.contains("Copied 3 x 2 x 1 blocks (6) including air"), out);
        assertTrue(out.contains("Pasted at 40, 64, 40. Use Undo paste to restore the destination"), out);
        BlockState concrete = run.game.overworld.m_8055_(new BlockPos(30, 64, 30));
        assertFalse(concrete.m_60795_());
        // The region lands shifted by 10 on x and z, so 31 65 30 appears at 41 65 40, and the
        // client level matches.
        assertEquals(concrete, run.game.overworld.m_8055_(new BlockPos(41, 65, 40)));
        assertEquals(concrete, run.game.clientLevel.m_8055_(new BlockPos(40, 64, 40)));
        // 42 64 40 is air because the copied air at 32 64 30 overwrote the destination.
        assertTrue(run.game.overworld.m_8055_(new BlockPos(42, 64, 40)).m_60795_());
        out = run.run("/radbuild undo", "/radbuild undo");
        // Undo restores the destination once; a second undo finds nothing.
        assertTrue(out.contains("Restored the previous destination\nNo paste to undo in this dimension"), out);
        assertTrue(run.game.overworld.m_8055_(new BlockPos(41, 65, 40)).m_60795_());

        // A pending select takes the next right-click as the second corner; cancel drops a pending paste.
        out = run.run("/radbuild select", "use 33 64 31 up");
        // The pending select pairs the next right-click with the stored first corner 30 64 30: 4 x
        // 1 x 2 = 8.
        assertTrue(out.contains("Second corner set. 4 x 1 x 2 blocks (8)"), out);
        out = run.run("/radbuild paste", "/radbuild cancel", "use 40 63 40 up");
        assertTrue(out.contains("Field tool ready") && out.contains("[action bar] Second corner set"), out);
        // After the cancel the click only set a corner, so nothing was pasted.
        assertTrue(run.game.overworld.m_8055_(new BlockPos(40, 64, 40)).m_60795_());
        out = run.run("/radbuild aim", "use 0 63 0 up");
        // Aim accepts only light, fog, trigger, sound or particle markers.
        assertTrue(out.contains("Pick a light, fog, trigger, sound or particle marker"), out);
        // Aim: the marker, then the point its sphere reaches.
        out = run.run("hold radstructures:fog_emitter", "use 35 63 35 up", "hold radstructures:field_tool",
                "/radbuild aim", "use 35 64 35 up", "use 35 63 40 up", "/radfog block at 35 64 35 info");
        assertTrue(out.contains("Marker selected. Right-click the target surface\nUpdated the marker"), out);
        // The emitter's radius is recomputed from the chosen target, no longer the default 24.
        assertTrue(out.contains("sphere (radius 5.02"), out);
        out = run.run("hold air", "/radbuild copy");
        // Every /radbuild action requires the field tool in hand.
        assertTrue(out.contains("Hold the field tool to build"), out);
        // Breaks the concrete and the emitter placed here.
        run.run("attack 30 64 30", "attack 31 64 30", "attack 31 65 30", "attack 35 64 35");
    }

    @Test
    void m7RadbuildEffectSetsTheAimedSoundMarkersSound() {
        run.run("hold radstructures:ambient_sound", "use 3 63 0 up", "hold radstructures:field_tool",
                "look 0 0");
        String out = run.run("/radbuild effect minecraft:block.note_block.bell");
        // With the view level and not on the marker, no marker is aimed at.
        assertTrue(out.contains("Aim the field tool at a sound or particle marker"), out);
        out = run.run("aim 3 64 0", "/radbuild effect minecraft:block.note_block.bell", "tick 10");
        assertTrue(out.contains("Set Ambient sound to minecraft:block.note_block.bell"), out);
        // After 10 ticks the client starts the new sound at the marker block's centre.
        assertTrue(out.contains("[sound] minecraft:block.note_block.bell started at 3.5 64.5 0.5"), out);
        out = run.run("hold air", "attack 3 64 0", "hold radstructures:particle_volume", "use 3 63 0 up",
                "hold radstructures:field_tool", "/radbuild effect minecraft:dust");
        // A particle type that needs extra data is refused.
        assertTrue(out.contains("Choose a particle type that takes no extra data"), out);
        run.run("hold air", "attack 3 64 0", "tick 1");
    }

    @Test
    void m8MarkersAreShownAndSolidOnlyForBuildersHoldingATool() {
        run.run("hold radstructures:fog_emitter", "use -3 63 0 up", "aim -3 64 0");
        // The client-side copy of the placed marker, which the renderer draws.
        FogFieldBlockEntity marker = (FogFieldBlockEntity) run.game.clientLevel.m_7702_(new BlockPos(-3, 64, 0));
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<FogFieldBlockEntity> renderer = (BlockEntityRenderer<FogFieldBlockEntity>)
                ClientRegistration.get().blockEntityRenderers.get(BlockRegistry.FOG_FIELD_BLOCK_ENTITY.get());
        // The marker item counts as a builder's tool: the marker is drawn and the crosshair stops on it.
        assertTrue(drawn(renderer, marker) > 0);
        // Holding a marker item, the crosshair hit stops on the marker block.
        assertEquals(new BlockPos(-3, 64, 0), ((BlockHitResult) Minecraft.m_91087_().f_91077_).m_82425_());
        run.run("hold radstructures:concrete");
        assertEquals(0, drawn(renderer, marker));
        // The crosshair passes through to the ground behind it.
        assertEquals(new BlockPos(-4, 63, 0), ((BlockHitResult) Minecraft.m_91087_().f_91077_).m_82425_());
        run.run("hold radstructures:field_tool", "key F7", "press 1", "press 2");
        // Hiding the fog layer stops drawing even while the field tool is held.
        assertEquals(0, drawn(renderer, marker));
        run.run("press 2", "press 12");
        assertTrue(drawn(renderer, marker) > 0);
        run.run("hold air", "attack -3 64 0");
    }

    private static int drawn(BlockEntityRenderer<FogFieldBlockEntity> renderer, FogFieldBlockEntity marker) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Renders the marker once into a fresh buffer source, with partial tick 0 and zero light
        // and overlay, then flushes it so its vertices are counted.
        renderer.m_6922_(marker, 0.0F, new PoseStack(), buffers, 0, 0);
        buffers.m_109911_();
        return buffers.drawnVertices(RenderType.m_110504_());
    }
}
