// Stand-in for Minecraft's GuiGraphics: records the text drawn in a frame; draws nothing else.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> texts = new ArrayList<>();

    /** The strings drawn so far on this graphics, in order (host-readable). */
    public List<String> texts() {
        return texts;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        texts.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text == null ? null : text.getString(), x, y, color, shadow);
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }
}
