/*
 * Edits a shared portal profile and one portal's enter and completion commands, then sends the
 * result to the server. The constructor copies the profile into mutable fields, and the layout
 * method builds edit boxes, cycle buttons and sliders whose callbacks write back into those
 * fields. Save checks the profile and sound IDs before sending a PortalConfigPacket. Detach sends
 * the unedited profile and logic with the detach flag set, and either action then closes the
 * screen.
 */
package org.bridatro.radstructures.client;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.network.ModNetwork;
import org.bridatro.radstructures.network.PortalConfigPacket;
import org.bridatro.radstructures.portal.PortalLook;
import org.bridatro.radstructures.portal.PortalProfile;

@OnlyIn(Dist.CLIENT)
public final class PortalConfigScreen extends Screen {
    /**
     * Layout sizes are in pixels. ROW_COUNT must equal the number of rows built in the layout
     * method (eleven, counting the button row), or the row height and vertical centering will be
     * wrong.
     */
    private static final int MAX_PANEL_WIDTH = 340;
    private static final int COLUMN_GAP = 12;
    private static final int LABEL_WIDTH = 96;
    private static final int ROW_COUNT = 11;
    private static final int HEADER_HEIGHT = 14;
    private static final int SECTION_HEIGHT = 14;
    private static final int ERROR_HEIGHT = 12;

    private final BlockPos pos;
    /**
     * Holds the profile and logic as received, so the edit boxes can be seeded from them and
     * Detach can send them back unchanged.
     */
    private final PortalProfile original;
    private final TriggerLogic originalLogic;
    private final boolean assigned;

    private EditBox nameBox;
    private EditBox ambientBox;
    private EditBox startBox;
    private EditBox exitBox;
    private int panelWidth;
    private int columnWidth;
    private int widgetHeight;
    private int left;
    private int top;
    private int errorY;

    /**
     * Working copies of the profile, written by widget callbacks and read by save. They survive a
     * re-layout because the layout seeds the widgets from them.
     */
    private PortalLook surfaceLook;
    private PortalLook overlayLook;
    private float red;
    private float green;
    private float blue;
    private float brightness;
    private int transitionTicks;
    private float overlayStrength;
    private int cooldownTicks;
    private float ambientVolume;
    private float ambientPitch;
    private int ambientInterval;
    private Component error = Component.m_237119_();

    public PortalConfigScreen(BlockPos pos, PortalProfile profile, TriggerLogic logic, boolean assigned) {
        super(Component.m_237113_(assigned ? "Shared portal profile" : "New shared portal profile"));
        this.pos = pos;
        original = profile;
        originalLogic = logic;
        this.assigned = assigned;
        surfaceLook = profile.surfaceLook();
        overlayLook = profile.overlayLook();
        red = profile.red();
        green = profile.green();
        blue = profile.blue();
        brightness = profile.brightness();
        transitionTicks = profile.transitionTicks();
        overlayStrength = profile.overlayStrength();
        cooldownTicks = profile.cooldownTicks();
        ambientVolume = profile.ambientVolume();
        ambientPitch = profile.ambientPitch();
        ambientInterval = profile.ambientInterval();
    }

    @Override
    protected void m_7856_() {
        // Example with f_96543_ = 400 and f_96544_ = 300: panelWidth = min(340, 388) = 340,
        // columnWidth = (340 - 12) / 2 = 164 and left = 30. Then rowHeight = min(24, 252 / 11 =
        // 22) = 22, widgetHeight = 20, top = (300 - 282) / 2 = 9, and the right column starts at
        // 206.
        panelWidth = Math.min(MAX_PANEL_WIDTH, f_96543_ - 12);
        columnWidth = (panelWidth - COLUMN_GAP) / 2;
        left = (f_96543_ - panelWidth) / 2;
        int fixedHeight = HEADER_HEIGHT + SECTION_HEIGHT + ERROR_HEIGHT;
        // Rows shrink below 24 only when eleven rows plus the fixed parts do not fit, and
        // widgetHeight always leaves at least a 2-pixel gap.
        int rowHeight = Math.min(24, (f_96544_ - 8 - fixedHeight) / ROW_COUNT);
        widgetHeight = Math.min(20, rowHeight - 2);
        top = (f_96544_ - (ROW_COUNT * rowHeight + fixedHeight)) / 2;
        int right = left + panelWidth - columnWidth;
        int y = top + HEADER_HEIGHT;

        // When the layout runs again, the old box's text is reused instead of the profile ID, so
        // typed but unsaved edits survive.
        nameBox = field(y, nameBox == null ? original.id().toString() : nameBox.m_94155_(), 512,
                "radstructures:gate_a");
        y += rowHeight;

        m_142416_(CycleButton.m_168894_(PortalConfigScreen::lookName).m_168961_(PortalLook.values())
                .m_168948_(surfaceLook).m_168936_(left, y, columnWidth, widgetHeight,
                        Component.m_237113_("Surface"), (button, value) -> surfaceLook = value));
        m_142416_(CycleButton.m_168894_(PortalConfigScreen::lookName).m_168961_(PortalLook.values())
                .m_168948_(overlayLook).m_168936_(right, y, columnWidth, widgetHeight,
                        Component.m_237113_("Overlay"), (button, value) -> overlayLook = value));
        y += rowHeight;
        m_142416_(percent(left, y, "Red", red, value -> red = (float) value));
        // Transition ranges from 0 to 600 ticks, and the slider's double is rounded to whole
        // ticks; for example, 37.6 becomes 38.
        m_142416_(ticks(right, y, "Transition", transitionTicks, 0, 600,
                value -> transitionTicks = (int) Math.round(value)));
        y += rowHeight;
        m_142416_(percent(left, y, "Green", green, value -> green = (float) value));
        m_142416_(percent(right, y, "Overlay", overlayStrength, value -> overlayStrength = (float) value));
        y += rowHeight;
        m_142416_(percent(left, y, "Blue", blue, value -> blue = (float) value));
        m_142416_(ticks(right, y, "Cooldown", cooldownTicks, 0, 1200,
                value -> cooldownTicks = (int) Math.round(value)));
        y += rowHeight;
        m_142416_(percent(left, y, "Brightness", brightness, value -> brightness = (float) value));
        m_142416_(ticks(right, y, "Sound every", ambientInterval, 1, 600,
                value -> ambientInterval = (int) Math.round(value)));
        y += rowHeight;
        m_142416_(new Knob(left, y, columnWidth, widgetHeight, "Volume", 0.0D, 4.0D, ambientVolume,
                "%.2f", value -> ambientVolume = (float) value));
        m_142416_(new Knob(right, y, columnWidth, widgetHeight, "Pitch", 0.5D, 2.0D, ambientPitch,
                "%.2f", value -> ambientPitch = (float) value));
        y += rowHeight;
        ambientBox = field(y, ambientBox == null ? original.ambientSound() : ambientBox.m_94155_(), 256,
                "minecraft:block.portal.ambient");
        // The extra SECTION_HEIGHT leaves room for the command section header that render draws.
        y += rowHeight + SECTION_HEIGHT;
        startBox = field(y, startBox == null ? originalLogic.startCommand() : startBox.m_94155_(), 512,
                "Command when a player enters");
        y += rowHeight;
        exitBox = field(y, exitBox == null ? originalLogic.exitCommand() : exitBox.m_94155_(), 512,
                "Command when the transition ends");
        // Both references are null-checked before the level-2 check, so the command boxes get
        // false whenever either one is missing.
        boolean mayEditCommands = f_96541_ != null && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_20310_(2);
        startBox.m_94186_(mayEditCommands);
        exitBox.m_94186_(mayEditCommands);
        y += rowHeight;
        // The error line falls one row below the buttons, within the final ERROR_HEIGHT pixels of
        // the computed panel height.
        errorY = y + rowHeight;

        // Creates three equal buttons separated by gaps of about 12 pixels. With panelWidth 340,
        // each is 105 wide and they sit at left, left + 117 and left + 235.
        int buttonWidth = (panelWidth - 24) / 3;
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), button -> save())
                .m_252987_(left, y, buttonWidth, widgetHeight).m_253136_());
        Button detach = Button.m_253074_(Component.m_237113_("Detach"), button -> detach())
                .m_252987_(left + buttonWidth + 12, y, buttonWidth, widgetHeight).m_253136_();
        detach.f_93623_ = assigned;
        m_142416_(detach);
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> m_7379_())
                .m_252987_(left + panelWidth - buttonWidth, y, buttonWidth, widgetHeight).m_253136_());
        m_264313_(nameBox);
    }

    /**
     * Places the box to the right of the LABEL_WIDTH label column, spanning the rest of the panel.
     * The hint is used twice: as the box's message and, in dark gray, through m_257771_.
     */
    private EditBox field(int y, String value, int maxLength, String hint) {
        EditBox box = new EditBox(f_96547_, left + LABEL_WIDTH, y, panelWidth - LABEL_WIDTH, widgetHeight,
                Component.m_237113_(hint));
        box.m_94199_(maxLength);
        box.m_94144_(value);
        box.m_257771_(Component.m_237113_(hint).m_130940_(ChatFormatting.DARK_GRAY));
        m_142416_(box);
        return box;
    }

    private Knob percent(int x, int y, String label, float current, DoubleConsumer setter) {
        // Percent knobs cover 0 to 1 but display the value times 100; for example, 0.75 shows as
        // "Red: 75%".
        return new Knob(x, y, columnWidth, widgetHeight, label, 0.0D, 1.0D, current, "%.0f%%", setter);
    }

    private Knob ticks(int x, int y, String label, int current, int min, int max, DoubleConsumer setter) {
        return new Knob(x, y, columnWidth, widgetHeight, label, min, max, current, "%.0f ticks", setter);
    }

    private static Component lookName(PortalLook look) {
        return Component.m_237113_(look.lowerName().replace('_', ' '));
    }

    private void save() {
        // The trimmed text must parse and have a non-empty path. Otherwise the error is set,
        // m_7522_ receives the name box and nothing is sent.
        ResourceLocation id = ResourceLocation.m_135820_(nameBox.m_94155_().trim());
        if (id == null || id.m_135815_().isEmpty()) {
            error = Component.m_237113_("Enter a profile ID, e.g. radstructures:gate_a");
            m_7522_(nameBox);
            return;
        }
        String sound = ambientBox.m_94155_().trim();
        ResourceLocation soundId = ResourceLocation.m_135820_(sound);
        // An empty sound is accepted, but a non-empty one must parse like the ID. The trimmed
        // string, not the parsed ID, goes into the profile.
        if (!sound.isEmpty() && (soundId == null || soundId.m_135815_().isEmpty())) {
            error = Component.m_237113_("Enter a sound ID or leave the sound empty");
            m_7522_(ambientBox);
            return;
        }
        PortalProfile profile = new PortalProfile(id, surfaceLook, red, green, blue, brightness, overlayLook,
                transitionTicks, overlayStrength, cooldownTicks, sound, ambientVolume, ambientPitch, ambientInterval);
        TriggerLogic logic = new TriggerLogic(startBox.m_94155_(), exitBox.m_94155_());
        // The false flag separates this update from detach, which sends true. The screen closes
        // right after sending, without waiting for a reply.
        ModNetwork.sendToServer(new PortalConfigPacket(pos, profile, logic, false));
        m_7379_();
    }

    private void detach() {
        // Discards any edits made on this screen; the original profile and logic go back with the
        // detach flag set to true.
        ModNetwork.sendToServer(new PortalConfigPacket(pos, original, originalLogic, true));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Draws the title at the panel's top-left, with the block position right-aligned on the
        // same line by subtracting its text width.
        graphics.m_280614_(f_96547_, f_96539_, left, top, 0xFFFFC864, true);
        graphics.m_280614_(f_96547_, Component.m_237113_(pos.m_123344_()).m_130940_(ChatFormatting.DARK_GRAY),
                left + panelWidth - f_96547_.m_92895_(pos.m_123344_()), top, 0xFF808080, true);
        label(graphics, nameBox, "Name");
        label(graphics, ambientBox, "Ambient sound");
        label(graphics, startBox, "On enter");
        label(graphics, exitBox, "On completion");
        // Places the header just above the enter-command box, inside the SECTION_HEIGHT gap. The
        // offset uses HEADER_HEIGHT because both heights are 14.
        int sectionY = startBox.m_252907_() - HEADER_HEIGHT + 2;
        String section = "This portal only (operator commands)";
        graphics.m_280056_(f_96547_, section, left, sectionY, 0xFFFFC864, true);
        graphics.m_280509_(left + f_96547_.m_92895_(section) + 6, sectionY + 4, left + panelWidth, sectionY + 5,
                0xFF707070);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!error.getString().isEmpty()) {
            graphics.m_280614_(f_96547_, error, left, errorY, 0xFFFF5555, true);
        }
    }

    private void label(GuiGraphics graphics, EditBox box, String text) {
        graphics.m_280056_(f_96547_, text, left, box.m_252907_() + (widgetHeight - f_96547_.f_92710_) / 2 + 1,
                0xFFB0B0B0, true);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * A slider that maps its internal position onto min..max and passes the real value to the
     * setter in m_5697_.
     */
    private static final class Knob extends AbstractSliderButton {
        private final String label;
        private final String format;
        private final double min;
        private final double max;
        private final DoubleConsumer setter;

        private Knob(int x, int y, int width, int height, String label, double min, double max, double current,
                String format, DoubleConsumer setter) {
            // The starting position is normalized; for example, Pitch 1.0 in the range 0.5..2.0
            // gives (1.0 - 0.5) / 1.5 = 0.333. An empty or inverted range falls back to 0.
            super(x, y, width, height, Component.m_237119_(), max <= min ? 0.0D : (current - min) / (max - min));
            this.label = label;
            this.format = format;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Called once here so the label text exists before the knob is first moved.
            m_5695_();
        }

        private double actual() {
            // Reverses the constructor's normalization; for the pitch example, 0.5 + 0.333 * 1.5 =
            // 1.0.
            return min + f_93577_ * (max - min);
        }

        @Override
        protected void m_5695_() {
            // Only the exact percent format scales by 100. Locale.ROOT keeps a dot as the decimal
            // separator, as in "Volume: 1.00".
            double shown = "%.0f%%".equals(format) ? actual() * 100.0D : actual();
            m_93666_(Component.m_237113_(label + ": " + String.format(Locale.ROOT, format, shown)));
        }

        @Override
        protected void m_5697_() {
            // Setters receive the unrounded value, and the tick setters do their own rounding.
            setter.accept(actual());
        }
    }
}
