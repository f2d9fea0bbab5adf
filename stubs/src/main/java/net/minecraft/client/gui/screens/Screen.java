// Stand-in for Minecraft's Screen: holds its title, size, widgets and focus; renders its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        renderables.clear();
        children.clear();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws nothing; the game's Screen fills the background, with a dark gradient over a level or
     * a dirt texture otherwise.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) {
            focused.m_93692_(false);
        }
        focused = listener;
        if (listener != null) {
            listener.m_93692_(true);
        }
    }

    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    /** Host-level: the screen's widgets in the order they were added. */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) widgets.add(widget);
        }
        return widgets;
    }
}
