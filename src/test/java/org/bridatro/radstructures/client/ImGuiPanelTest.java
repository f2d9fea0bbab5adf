package org.bridatro.radstructures.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.bridatro.radstructures.GameRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

/**
 * The field tool controls key where ImGui's natives load (they are on the tests' classpath): it
 * opens the panel's screen, pinned to the marker aimed at, and the controls screen when none is
 * aimed. The panel
 * itself is drawn on each frame's RenderTickEvent through GLFW and OpenGL, which the windowless
 * start does not post.
 */
class ImGuiPanelTest {
    /** imgui-java ships its natives for x86-64 Linux only. */
    @Test
    @EnabledOnOs(value = OS.LINUX, architectures = "amd64")
    void theKeyOpensThePanelPinnedToTheAimedMarkerAndTheControlsWithoutOne() {
        GameRun run = new GameRun().start();
        run.run("hold radstructures:light_shaft", "use 2 63 0 up", "hold radstructures:field_tool", "aim 2 64 0");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String out;
        try {
            out = run.run("key F7");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("ImGui available: 1.86"), log.toString());
        assertTrue(out.contains("[screen] ImGuiScreen"), out);
        assertEquals(new BlockPos(2, 64, 0), ((ImGuiScreen) Minecraft.m_91087_().f_91080_).pinned());
        // The key does nothing while a screen is open; closed, with no marker aimed, it opens the
        // controls screen.
        out = run.run("key F7", "look 0 -90");
        assertFalse(out.contains("[screen]"), out);
        Minecraft.m_91087_().f_91080_.m_7379_();
        out = run.run("key F7");
        assertTrue(out.contains("[screen closed]") && out.contains("[screen] BuilderScreen"), out);
    }
}
