// Stand-in for Minecraft's EditBox: a text field holding its value, max length, hint and editable flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        // No filter, cursor or responder here: the text is only cut to maxLength, where the game's
        // EditBox also rejects text its filter refuses and notifies its responder.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            m_94144_(value);
        }
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Host-level: selects all and types the text, as a user would; ignored when not editable. */
    public boolean type(String text) {
        if (!editable) return false;
        m_94144_(text);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, m_252754_() + 4, m_252907_(), editable ? 0xE0E0E0 : 0x707070, true);
        } else if (hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, m_252754_() + 4, m_252907_(), 0xFFFFFF, false);
        }
    }

    @Override
    public String describe() {
        return m_6035_().getString() + " = \"" + value + "\"" + (editable ? "" : " (read-only)");
    }
}
