// Stand-in for Minecraft's Camera: a position and the fluid it is in, set by the host each frame.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private FogType fluid = FogType.NONE;

    public Vec3 m_90583_() {
        return position;
    }

    public FogType m_167685_() {
        return fluid;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setFluid(FogType fluid) {
        this.fluid = fluid;
    }
}
