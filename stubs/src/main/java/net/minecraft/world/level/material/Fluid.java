// Stand-in for Minecraft's Fluid: only the members this mod calls.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> f_76146_;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        m_7180_(builder);
        this.f_76146_ = builder.m_61101_(FluidState::new);
        m_76142_(f_76146_.m_61090_());
    }

    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    public StateDefinition<Fluid, FluidState> m_76144_() { return f_76146_; }

    protected final void m_76142_(FluidState state) { this.defaultFluidState = state; }

    public final FluidState m_76145_() { return defaultFluidState; }

    protected void m_213811_(Level level, BlockPos pos, FluidState state, RandomSource random) {
    }

    @Nullable
    protected ParticleOptions m_7792_() { return null; }

    protected abstract boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction);

    protected abstract Vec3 m_7000_(BlockGetter level, BlockPos pos, FluidState state);

    public abstract int m_6718_(LevelReader level);

    protected boolean m_6759_() { return false; }

    public abstract float m_6098_(FluidState state, BlockGetter level, BlockPos pos);

    public abstract float m_7427_(FluidState state);

    protected abstract BlockState m_5804_(FluidState state);

    public abstract boolean m_7444_(FluidState state);

    public abstract int m_7430_(FluidState state);

    /** getBucket: the filled bucket of this fluid (air when there is none). */
    public abstract Item m_6859_();

    public boolean m_6212_(Fluid fluid) { return fluid == this; }

    public boolean m_205067_(TagKey<Fluid> tag) { return BuiltInRegistries.registry(Registries.f_256808_).isInTag(tag, this); }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
