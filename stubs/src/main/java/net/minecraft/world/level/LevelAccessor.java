// Stand-in for Minecraft's LevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader, LevelWriter {
    /** getBlockTicks */
    LevelTickAccess<Block> m_183326_();

    /** getFluidTicks */
    LevelTickAccess<Fluid> m_183324_();

    /** scheduleTick for a block */
    void m_186460_(BlockPos pos, Block block, int delay);

    /** scheduleTick for a fluid */
    void m_186469_(BlockPos pos, Fluid fluid, int delay);

    /** getServer */
    @Nullable
    MinecraftServer m_7654_();

    /** getRandom */
    RandomSource m_213780_();

    /** playSound at the centre of a block */
    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    /** addParticle */
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
}
