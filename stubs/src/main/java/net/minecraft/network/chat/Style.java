// Stand-in for Minecraft's Style: only the members this mod calls; formatting and click events kept as data.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null);

    private final ChatFormatting color;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
    }

    /** withClickEvent(event). */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, event);
    }

    /** applyFormat(format): a colour format replaces the colour. */
    public Style m_131157_(ChatFormatting format) {
        return new Style(format, clickEvent);
    }

    /** getClickEvent(). */
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** Host-level: the colour format, or null. */
    public ChatFormatting getColorFormat() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && s.color == color && Objects.equals(s.clickEvent, clickEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, clickEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : color.m_126666_()) + ", clickEvent=" + clickEvent + "}";
    }
}
