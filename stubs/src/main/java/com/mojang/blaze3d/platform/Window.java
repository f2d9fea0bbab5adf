// Stand-in for Minecraft's Window: no GLFW window, only its sizes and GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private double guiScale = 1.0;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The GLFW handle; 0, since no native window exists. */
    public long m_85439_() {
        return 0L;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85446_() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }
}
