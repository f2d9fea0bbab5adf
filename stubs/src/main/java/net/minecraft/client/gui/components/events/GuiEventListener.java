// Stand-in for Minecraft's GuiEventListener: an input target that can hold focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    void m_93692_(boolean focused);

    boolean m_93696_();
}
