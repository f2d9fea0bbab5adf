// Stand-in for Minecraft's AbstractButton: a widget whose click runs onPress while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void press() {
        if (f_93623_ && f_93624_) {
            m_5691_();
        }
    }
}
