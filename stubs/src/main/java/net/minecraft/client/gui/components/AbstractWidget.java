// Stand-in for Minecraft's AbstractWidget: position, size, message, active/visible and focus; renders its message as text.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            graphics.m_280614_(Minecraft.m_91087_().f_91062_, message, x, y, f_93623_ ? 0xFFFFFF : 0xA0A0A0, true);
        }
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    /** Host-level: what a click does (nothing unless the widget reacts to clicks). */
    public void press() {
    }

    /** Host-level: one line saying what the widget shows. */
    public String describe() {
        return message.getString() + (f_93623_ ? "" : " (inactive)");
    }
}
