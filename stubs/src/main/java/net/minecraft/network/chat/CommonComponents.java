// Stand-in for Minecraft's CommonComponents: only the members this mod calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    /** EMPTY. */
    public static final Component f_237098_ = Component.m_237119_();

    private CommonComponents() {
    }
}
