// Stand-in for Minecraft's ClientLevel: the client's world; its particles and local sounds go to the client's engines.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ClientLevel extends Level {
    /** Cells picked around the camera per client tick, at each of the two ranges. */
    private static final int ANIMATED_CELLS = 667;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** sendBlockUpdated: the client's renderer hears of every changed block. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        super.m_7260_(pos, oldState, newState, flags);
        Minecraft.m_91087_().f_91060_.blockChanged(this, pos, oldState, newState, flags);
    }

    /**
     * getShade, as this mod's ClientLevelMixin names it: how bright the renderer draws a shaded face
     * pointing that way (top full, bottom half, the sides between).
     */
    public float getShade(Direction direction, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            case WEST, EAST -> 0.6F;
        };
    }

    /** m_7717_ is getShade in the game, one method: so what ClientLevelMixin grades there reaches both. */
    @Override
    public float m_7717_(Direction face, boolean shade) {
        return getShade(face, shade);
    }

    /** Forge's getShade for a face normal: the shades of the axes, weighted by the normal's squared components. */
    public float getShade(float normalX, float normalY, float normalZ, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        float shadeY = normalY >= 0.0F ? 1.0F : 0.5F;
        return Math.min(normalX * normalX * 0.6F + normalY * normalY * shadeY + normalZ * normalZ * 0.8F, 1.0F);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch,
                f_46441_, false, SoundInstance.Attenuation.LINEAR, x, y, z));
    }

    /**
     * Host-level: the ambience of one client tick around the camera cell: random cells within 16
     * and within 32 blocks (denser near the camera) run their fluid's animateTick, and one in ten
     * of those whose fluid drips, over a cell that holds no fluid and does not stop motion, lets a
     * drop fall from its underside.
     */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < ANIMATED_CELLS; i++) {
            animateCell(x, y, z, 16);
            animateCell(x, y, z, 32);
        }
    }

    private void animateCell(int x, int y, int z, int range) {
        BlockPos pos = new BlockPos(x + f_46441_.m_188503_(range) - f_46441_.m_188503_(range),
                y + f_46441_.m_188503_(range) - f_46441_.m_188503_(range),
                z + f_46441_.m_188503_(range) - f_46441_.m_188503_(range));
        FluidState fluid = m_6425_(pos);
        if (fluid.m_76178_()) return;
        fluid.animateTick(this, pos, f_46441_);
        ParticleOptions drip = fluid.dripParticle();
        BlockPos below = pos.m_7495_();
        if (drip != null && f_46441_.m_188503_(10) == 0 && m_6425_(below).m_76178_() && !m_8055_(below).m_280555_()) {
            m_7106_(drip, pos.m_123341_() + f_46441_.m_188500_(), pos.m_123342_() - 0.05, pos.m_123343_() + f_46441_.m_188500_(),
                    0.0, 0.0, 0.0);
        }
    }
}
