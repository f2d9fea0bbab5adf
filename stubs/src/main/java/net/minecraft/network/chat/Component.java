// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** translatable(key): shows the loaded translation of key, or the key itself. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    /** empty(). */
    static MutableComponent m_237119_() {
        return new MutableComponent("", false);
    }

    /** getStyle(). */
    Style m_7383_();

    /** getString(): the plain text. */
    @Override
    String getString();
}
