// Stand-in for Minecraft's ChatFormatting: only the members this mod calls.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    GOLD("GOLD", '6', 0xFFAA00),
    GRAY("GRAY", '7', 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', 0x555555),
    AQUA("AQUA", 'b', 0x55FFFF);

    private final String name;
    private final char code;
    private final Integer color;

    ChatFormatting(String name, char code, Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    /** getName(): the lower-case name used in JSON text. */
    public String m_126666_() {
        return name.toLowerCase(Locale.ROOT);
    }

    /** getColor(): the RGB colour. */
    public Integer m_126665_() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
