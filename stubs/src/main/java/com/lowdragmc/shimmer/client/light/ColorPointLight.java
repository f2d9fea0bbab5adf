// Stand-in for Shimmer's ColorPointLight: colour, radius and position; update() publishes the colour to the light list.
package com.lowdragmc.shimmer.client.light;

import org.joml.Vector3f;

public class ColorPointLight {
    private final LightManager manager;
    public final Vector3f position;
    public float radius;
    public float r;
    public float g;
    public float b;
    public float a;
    /** The colour as of the last update(), what the shader sees: r, g, b, a. */
    private final float[] published = new float[4];

    ColorPointLight(LightManager manager, Vector3f position, int color, float radius) {
        this.manager = manager;
        this.position = new Vector3f(position);
        this.radius = radius;
        setColor(color);
        update();
    }

    public void setColor(int argb) {
        setColor((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F,
                (argb >>> 24) / 255.0F);
    }

    public void setColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public void update() {
        if (isRemoved()) {
            return;
        }
        published[0] = r;
        published[1] = g;
        published[2] = b;
        published[3] = a;
    }

    public void remove() {
        manager.removeLight(this);
    }

    public boolean isRemoved() {
        return !manager.lights().contains(this);
    }

    public float[] publishedColor() {
        return published.clone();
    }
}
