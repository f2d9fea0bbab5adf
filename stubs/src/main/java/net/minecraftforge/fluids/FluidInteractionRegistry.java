// Stand-in for Forge's FluidInteractionRegistry: what happens where a fluid touches another fluid type.
package net.minecraftforge.fluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ForgeEventFactory;

public final class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();

    private FluidInteractionRegistry() {
    }

    public static synchronized void addInteraction(FluidType source, InteractionInformation information) {
        INTERACTIONS.computeIfAbsent(source, k -> new ArrayList<>()).add(information);
    }

    /**
     * Host-level (Forge calls it when a liquid block is placed or its neighbour changes): runs the first
     * interaction of the fluid at pos whose neighbour (above or beside) matches; true when one ran.
     */
    public static boolean canInteract(Level level, BlockPos pos) {
        FluidState state = level.m_6425_(pos);
        List<InteractionInformation> list;
        synchronized (FluidInteractionRegistry.class) {
            list = List.copyOf(INTERACTIONS.getOrDefault(typeOf(state.m_76152_()), List.of()));
        }
        for (Direction dir : Direction.values()) {
            if (dir == Direction.DOWN) continue;
            BlockPos relative = pos.m_121945_(dir);
            for (InteractionInformation info : list) {
                if (info.predicate().test(level, pos, relative, state)) {
                    info.interaction().interact(level, pos, relative, state);
                    return true;
                }
            }
        }
        return false;
    }

    /** The Forge fluid type of a fluid: its own for Forge fluids, Forge's lava type for vanilla lava. */
    @Nullable
    static FluidType typeOf(Fluid fluid) {
        if (fluid instanceof ForgeFlowingFluid forge) return forge.getFluidType();
        if (fluid.m_6212_(Fluids.f_76195_)) return ForgeMod.LAVA_TYPE.get();
        return null;
    }

    @FunctionalInterface
    public interface HasFluidInteraction {
        boolean test(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    @FunctionalInterface
    public interface FluidInteraction {
        void interact(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    public record InteractionInformation(HasFluidInteraction predicate, FluidInteraction interaction) {
        /** Touching fluid of {@code type} turns the current fluid into the state getState gives for it. */
        public InteractionInformation(FluidType type, Function<FluidState, BlockState> getState) {
            this((level, currentPos, relativePos, currentState) ->
                            typeOf(level.m_6425_(relativePos).m_76152_()) == type,
                    (level, currentPos, relativePos, currentState) -> level.m_46597_(currentPos,
                            ForgeEventFactory.fireFluidPlaceBlockEvent(level, currentPos, currentPos,
                                    getState.apply(currentState))));
        }
    }
}
