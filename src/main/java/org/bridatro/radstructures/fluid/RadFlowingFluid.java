/*
 * A base flowing fluid that sends its animation tick and drip particle to a LiquidAmbience. It
 * reverses horizontal flow for the void source and vetoes some replacements before the inherited
 * rules run. Source and Flowing differ only in how they report amount and whether the state is a
 * source. Flowing's amount comes from a level property that it adds to the state definition.
 */
package org.bridatro.radstructures.fluid;

/**
 * Shared base of the radstructures fluids: per-fluid ambience, reversed horizontal flow for the
 * void fluid, and displacement rules.
 */
public abstract class RadFlowingFluid extends net.minecraftforge.fluids.ForgeFlowingFluid {

    /**
     * Each fluid pair passes its ambience in through the constructor, and it never changes
     * afterwards.
     */
    private final LiquidAmbience ambience;

    protected RadFlowingFluid(net.minecraftforge.fluids.ForgeFlowingFluid.Properties properties,
                              LiquidAmbience ambience) {
        super(properties);
        this.ambience = ambience;
    }

    /**
     * Per-fluid ambient sounds and surface particles (see {@link LiquidAmbience}).
     */
    @Override
    public void m_213811_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
                          net.minecraft.world.level.material.FluidState state, net.minecraft.util.RandomSource random) {
        ambience.animateTick(level, pos, random);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public net.minecraft.core.particles.ParticleOptions m_7792_() {
        // Null for ambiences without a drip particle, such as EXIT_FLUID.
        return ambience.dripParticle();
    }

    /**
     * The void fluid flows against the usual direction horizontally; every other fluid keeps
     * the default flow.
     */
    @Override
    public net.minecraft.world.phys.Vec3 m_7000_(net.minecraft.world.level.BlockGetter level,
                                                 net.minecraft.core.BlockPos pos,
                                                 net.minecraft.world.level.material.FluidState state) {
        // The inherited flow is computed first, and only its horizontal parts are negated.
        net.minecraft.world.phys.Vec3 flow = super.m_7000_(level, pos, state);
        if (!org.bridatro.radstructures.registry.FluidRegistry.VOID_SOURCE.get().m_6212_(state.m_76152_())) {
            return flow;
        }
        // Vertical flow keeps its sign, so only the horizontal pull is mirrored.
        return new net.minecraft.world.phys.Vec3(-flow.f_82479_, flow.f_82480_, -flow.f_82481_);
    }

    /** The void fluid is never displaced, molten fluids are not displaced by water, and the
     *  exit fluid is not displaced by the void fluid. */
    @Override
    protected boolean m_5486_(net.minecraft.world.level.material.FluidState state, net.minecraft.world.level.BlockGetter level,
                              net.minecraft.core.BlockPos pos, net.minecraft.world.level.material.Fluid fluid,
                              net.minecraft.core.Direction direction) {
        // Each check returns false, refusing the replacement; only cases that pass them all reach
        // the inherited rule. State is the fluid already in place and fluid is the one trying to
        // enter.
        if (org.bridatro.radstructures.registry.FluidRegistry.VOID_SOURCE.get().m_6212_(state.m_76152_())) return false;
        // MoltenGrade.of returns null for empty and non-molten states, so only the four molten
        // grades are protected from fluids in this tag.
        if (fluid.m_205067_(net.minecraft.tags.FluidTags.f_13131_)
                && org.bridatro.radstructures.fluid.MoltenGrade.of(state) != null) return false;
        if (org.bridatro.radstructures.registry.FluidRegistry.EXIT_FLUID_SOURCE.get().m_6212_(state.m_76152_())
                && org.bridatro.radstructures.registry.FluidRegistry.VOID_SOURCE.get().m_6212_(fluid)) return false;
        // All other pairs fall through to the inherited replacement rule.
        return super.m_5486_(state, level, pos, fluid, direction);
    }

    /** Source blocks: always at full amount. */
    public static class Source extends RadFlowingFluid {
        public Source(net.minecraftforge.fluids.ForgeFlowingFluid.Properties properties,
                      LiquidAmbience ambience) {
            super(properties, ambience);
        }

        @Override
        public int m_7430_(net.minecraft.world.level.material.FluidState state) {
            // Always 8, however the state is set.
            return 8;
        }

        @Override
        public boolean m_7444_(net.minecraft.world.level.material.FluidState state) {
            return true;
        }
    }

    public static class Flowing extends RadFlowingFluid {
        public Flowing(net.minecraftforge.fluids.ForgeFlowingFluid.Properties properties,
                       LiquidAmbience ambience) {
            super(properties, ambience);
            // The default state starts at level 7 on the property registered in m_7180_.
            this.m_76142_(this.m_76144_().m_61090_().m_61124_(f_75948_, 7));
        }

        @Override
        protected void m_7180_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.material.Fluid, net.minecraft.world.level.material.FluidState> builder) {
            super.m_7180_(builder);
            // The level property is added after the inherited properties. Without it, the default
            // state and m_7430_ could not read or set it.
            builder.m_61104_(f_75948_);
        }

        @Override
        public int m_7430_(net.minecraft.world.level.material.FluidState state) {
            // The amount is read straight from the level property on the state.
            return state.m_61143_(f_75948_);
        }

        @Override
        public boolean m_7444_(net.minecraft.world.level.material.FluidState state) {
            return false;
        }
    }
}
