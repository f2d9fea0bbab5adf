// Stand-in for Minecraft's FluidState: only the members this mod calls.
package net.minecraft.world.level.material;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/** One state of a fluid; every query answers through the fluid. */
public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid m_76152_() { return f_61112_; }

    public boolean m_76170_() { return f_61112_.m_7444_(this); }

    public boolean m_76178_() { return f_61112_.m_6759_(); }

    public int m_76186_() { return f_61112_.m_7430_(this); }

    public float m_76155_(BlockGetter level, BlockPos pos) { return f_61112_.m_6098_(this, level, pos); }

    public float m_76182_() { return f_61112_.m_7427_(this); }

    public Vec3 m_76179_(BlockGetter level, BlockPos pos) { return f_61112_.m_7000_(level, pos, this); }

    public BlockState m_76188_() { return f_61112_.m_5804_(this); }

    public boolean m_205070_(TagKey<Fluid> tag) { return f_61112_.m_205067_(tag); }

    /** Host-level: the fluid's ambient effects at pos, run by the client's animate ticks. */
    public void animateTick(Level level, BlockPos pos, RandomSource random) { f_61112_.m_213811_(level, pos, this, random); }

    /** Host-level: the particle that drips from under this fluid, or null. */
    @Nullable
    public ParticleOptions dripParticle() { return f_61112_.m_7792_(); }
}
