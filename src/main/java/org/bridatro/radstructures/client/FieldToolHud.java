/*
 * Draws a settings panel for the block the Field Tool is aimed at, on the hotbar overlay's post
 * event. It reads the target from FieldToolTarget and the highlighted row from
 * FieldToolInput.selectedFor. The panel has a header, one row per tunable (with "> " marking the
 * selected row) and an optional hint row. The hint appears only when an ambience marker's selected
 * setting is a text tunable. Rows are measured before anything is drawn, so the background
 * rectangle can be sized first.
 */
package org.bridatro.radstructures.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.block.Tunable;

/**
 * Draws the settings of the block targeted with the Field Tool on the left
 * side of the screen, vertically centred. The panel's width is content-sized
 * so no line is clipped.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FieldToolHud {
    /**
     * LEFT is the text's x position; the background extends PADDING pixels beyond it on each side.
     */
    private static final int LEFT = 8;
    private static final int LINE_HEIGHT = 10;
    private static final int PADDING = 4;     // pixels inside the panel
    private static final int PANEL = 0xA0100D08;          // dark translucent
    private static final int HEADER_COLOR = 0xFFFFC864;   // warm
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int IDLE_COLOR = 0xFF9A9A9A;

    private FieldToolHud() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draw once per frame, not once per overlay layer.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;
        FieldToolTarget target = FieldToolTarget.current();
        if (target == null) return;
        List<Tunable> knobs = target.blockEntity().tunables();
        // This early return is what makes knobs.get(selected) below valid, since an empty list has
        // no index 0.
        if (knobs.isEmpty()) return;

        // selectedFor wraps the stored index into range with floorMod. A stored index of 5 with 3
        // settings gives 2, so switching to a block with fewer settings cannot overrun the list.
        int selected = FieldToolInput.selectedFor(knobs.size());
        // An empty hint means no hint row; draw checks isEmpty to decide the row count.
        String hint = "";
        if (target.blockEntity() instanceof AmbienceMarkerEntity
                && knobs.get(selected) instanceof Tunable.Text textKnob) {
            String enterId = ImGuiKeybind.builderKeyName() + " to enter ID";
            hint = textKnob.hasChoices()
                    ? "Scroll to cycle  |  " + enterId
                    : enterId;
        }
        draw(event.getGuiGraphics(), mc.f_91062_, target.blockEntity().tunableName(),
                knobs, selected, hint, event.getWindow().m_85446_());
    }

    private static void draw(GuiGraphics graphics, Font font, String header,
                             List<Tunable> knobs, int selected, String hint, int screenHeight) {
        // Measure up front so the panel is exactly as wide as its longest line.
        int contentWidth = Math.max(font.m_92895_(header), font.m_92895_(hint));
        for (Tunable knob : knobs) {
            // Each setting is measured with the "> " prefix, so the selected row fits whichever
            // row it is.
            contentWidth = Math.max(contentWidth, font.m_92895_(line(knob)) + font.m_92895_("> "));
        }
        // For example, 3 settings plus a hint gives 5 rows.
        int rows = knobs.size() + 1 + (hint.isEmpty() ? 0 : 1);   // header + knobs + optional hint
        // With a screen height of 240 and 5 rows of 10 pixels, top = (240 - 50) / 2 = 95.
        int top = (screenHeight - rows * LINE_HEIGHT) / 2;
        // The bottom edge stops 2 pixels short of full padding. In the example above it lands at
        // 95 + 50 + 4 - 2 = 147.
        graphics.m_280509_(LEFT - PADDING, top - PADDING,
                LEFT + contentWidth + PADDING, top + rows * LINE_HEIGHT + PADDING - 2, PANEL);
        graphics.m_280056_(font, header, LEFT, top, HEADER_COLOR, true);
        for (int i = 0; i < knobs.size(); i++) {
            boolean active = i == selected;
            // Row 0 is the header, so setting i sits one line further down.
            int y = top + (i + 1) * LINE_HEIGHT;
            graphics.m_280056_(font, (active ? "> " : "  ") + line(knobs.get(i)), LEFT, y,
                    active ? SELECTED_COLOR : IDLE_COLOR, true);
        }
        if (!hint.isEmpty()) {
            // The hint takes the last row, below all the settings.
            graphics.m_280056_(font, hint, LEFT, top + (rows - 1) * LINE_HEIGHT, HEADER_COLOR, true);
        }
    }

    private static String line(Tunable knob) {
        // Free-text settings with no choices to cycle get a "(text)" suffix, which sets them apart
        // from settings that scrolling steps through.
        String line = knob.label() + ": " + knob.value();
        return knob instanceof Tunable.Text textKnob && !textKnob.hasChoices()
                ? line + "  (text)"
                : line;
    }
}
