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

public class ClientLevel extends Level {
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
}
