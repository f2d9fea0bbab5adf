package org.bridatro.radstructures.client;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiConfigFlags;
import imgui.flag.ImGuiInputTextFlags;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;
import imgui.type.ImFloat;
import imgui.type.ImInt;
import imgui.type.ImString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.bridatro.radstructures.block.Tunable;

/**
 * All direct ImGui calls live here, so {@link ImGuiCompat} can be loaded without ImGui present.
 */
final class ImGuiHooks {
    private static final String GLSL_VERSION = "#version 150";

    private static final ImGuiImplGlfw GLFW_IMPL = new ImGuiImplGlfw();
    private static final ImGuiImplGl3 GL3_IMPL = new ImGuiImplGl3();

    /**
     * One editable string per field index, kept across frames so typing is not reset. Cleared
     * whenever the panel switches to another block.
     */
    private static final Map<Integer, ImString> FIELDS = new HashMap<>();
    private static BlockPos fieldsFor;

    private ImGuiHooks() {
    }

    /**
     * Touches ImGui once; throws if its classes or natives are missing.
     */
    static String probe() {
        return ImGui.getVersion();
    }

    static void start() {
        ImGui.createContext();
        ImGuiIO io = ImGui.getIO();
        // A null ini filename keeps ImGui from saving window layout to a file.
        io.setIniFilename(null);
        io.addConfigFlags(ImGuiConfigFlags.NavEnableKeyboard);

        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        // true lets the GLFW backend install its own input callbacks on the game window.
        GLFW_IMPL.init(window, true);
        GL3_IMPL.init(GLSL_VERSION);
    }

    /**
     * Runs {@code panel} inside one ImGui frame and renders the result.
     */
    static void frame(Runnable panel) {
        GLFW_IMPL.newFrame();
        ImGui.newFrame();
        // The frame is always ended and rendered, even if the panel throws, so ImGui is not left
        // mid-frame.
        try {
            panel.run();
        } finally {
            ImGui.render();
            GL3_IMPL.renderDrawData(ImGui.getDrawData());
        }
    }

    static void stop() {
        GL3_IMPL.dispose();
        GLFW_IMPL.dispose();
        ImGui.destroyContext();
    }

    /**
     * The panel shown when there is no block to edit.
     */
    static void emptyPanel(String message) {
        // Both panels use the window title "radstructures", so they share one ImGui window.
        ImGui.begin("radstructures");
        ImGui.textWrapped(message);
        ImGui.end();
    }

    static void tunablePanel(String title, BlockPos pos, List<Tunable> knobs, EditSink sink) {
        // A different block, or the first call while fieldsFor is null, drops the text buffers, so
        // one block's text never shows for another.
        if (!pos.equals(fieldsFor)) {
            FIELDS.clear();
            fieldsFor = pos;
        }
        ImGui.begin("radstructures");
        ImGui.text(title);
        ImGui.textDisabled(pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
        ImGui.separator();
        for (int index = 0; index < knobs.size(); index++) {
            Tunable knob = knobs.get(index);
            // Pushing the index keeps widget IDs distinct when two knobs share a label.
            ImGui.pushID(index);
            if (knob instanceof Tunable.Range range) {
                range(index, range, sink);
            } else if (knob instanceof Tunable.Text field) {
                field(index, field, sink);
            } else {
                stepper(index, knob, sink);
            }
            ImGui.popID();
        }
        ImGui.end();
    }

    private static void range(int index, Tunable.Range range, EditSink sink) {
        if (range.integral()) {
            // A new holder every frame starts from the block's current value. Integral ranges
            // round current, min and max, e.g. 2.6 shows as 3.
            ImInt held = new ImInt(Math.round(range.current()));
            if (ImGui.sliderInt(range.label(), held.getData(),
                    Math.round(range.min()), Math.round(range.max()))) {
                sink.number(index, held.get());
            }
        } else {
            ImFloat held = new ImFloat(range.current());
            if (ImGui.sliderFloat(range.label(), held.getData(), range.min(), range.max())) {
                sink.number(index, held.get());
            }
        }
    }

    private static void field(int index, Tunable.Text text, EditSink sink) {
        // Filled from the knob's text only when first created, with room for 256 characters; later
        // changes to the text appear only after the buffers are cleared.
        ImString buffer = FIELDS.computeIfAbsent(index,
                ignored -> new ImString(text.text(), 256));
        // The text is sent when Enter is pressed.
        if (ImGui.inputText(text.label(), buffer, ImGuiInputTextFlags.EnterReturnsTrue)) {
            sink.text(index, buffer.get());
        }
    }

    private static void stepper(int index, Tunable knob, EditSink sink) {
        // Other knobs are stepped back and forth through their values.
        ImGui.text(knob.label() + ": " + knob.value());
        ImGui.sameLine();
        if (ImGui.smallButton("<")) {
            sink.step(index, -1);
        }
        ImGui.sameLine();
        if (ImGui.smallButton(">")) {
            sink.step(index, 1);
        }
    }

    /**
     * Receives the panel's edits, by property index.
     */
    interface EditSink {
        void number(int property, float value);

        void text(int property, String value);

        void step(int property, int direction);
    }

}
