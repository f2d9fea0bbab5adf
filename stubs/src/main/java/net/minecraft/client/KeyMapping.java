// Stand-in for Minecraft's KeyMapping: a named key binding counting its presses until consumed.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    /** The bound key's display name, from its GLFW key code (e.g. "F7"). */
    public Component m_90863_() {
        String key;
        if (keyCode >= 290 && keyCode <= 314) {
            key = "F" + (keyCode - 289);
        } else if (keyCode >= 32 && keyCode <= 96) {
            key = String.valueOf((char) keyCode);
        } else {
            key = "Key " + keyCode;
        }
        return Component.m_237113_(key);
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host-level: one press of the bound key. */
    public void click() {
        clickCount++;
    }
}
