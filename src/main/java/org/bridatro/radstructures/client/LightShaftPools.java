package org.bridatro.radstructures.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;

/**
 * Where light shafts' light lands, traced per slat and cached per block entity.
 */
public final class LightShaftPools {
    /** How many game ticks a traced result stays valid. */
    private static final int REFRESH_TICKS = 10;

    /**
     * Once stored by trace, point is relative to the shaft's block corner, distance is measured
     * from the slat's start, and slat indexes the shaft's slats.
     */
    public record Landing(Vec3 point, Vec3 normal, float distance, float transmission, int slat) {
    }

    /**
     * Opacity of this value or more ends the beam on the block's shape instead of attenuating it.
     */
    private static final int OPAQUE = 15;

    /**
     * The walk stops once the light falls below this, and landings under it are dropped.
     */
    private static final float MIN_TRANSMISSION = 0.02F;
    private record Entry(LightShaftSettings settings, long tick, List<Landing> landings) {
    }

    /** Weak so that removed block entities drop out. */
    private static final Map<LightShaftBlockEntity, Entry> CACHE = new WeakHashMap<>();

    private LightShaftPools() {
    }

    /**
     * @return where this shaft's light lands, retraced when its settings change or the cached
     *         result is {@link #REFRESH_TICKS} old.
     */
    public static List<Landing> landings(LightShaftBlockEntity shaft, Level level, long gameTime) {
        LightShaftSettings settings = shaft.settings();
        Entry cached = CACHE.get(shaft);
        // An entry is reused only while settings are equal and it is less than 10 ticks away in
        // either direction. An entry from tick 100 serves game times 91 to 109.
        if (cached != null && cached.settings().equals(settings)
                && Math.abs(gameTime - cached.tick()) < REFRESH_TICKS) {
            return cached.landings();
        }

        List<Landing> landings = trace(shaft.m_58899_(), level, settings);
        CACHE.put(shaft, new Entry(settings, gameTime, landings));
        return landings;
    }

    /** Per-slat distance to the nearest landing, or the shaft's length where none lands. */
    public static float[] reach(List<Landing> landings, LightShaftSettings settings) {
        // Landings with a slat outside 0 to slatCount - 1 are ignored. Example: with length 8, a
        // slat landing at 3.2 gets 3.2 and every other slat keeps 8.
        float[] reach = new float[settings.slatCount()];
        Arrays.fill(reach, settings.length());
        for (Landing landing : landings) {
            if (landing.slat() >= 0 && landing.slat() < reach.length) {
                reach[landing.slat()] = Math.min(reach[landing.slat()], landing.distance());
            }
        }
        return reach;
    }

    private static List<Landing> trace(BlockPos pos, Level level, LightShaftSettings settings) {
        Vec3 corner = Vec3.m_82528_(pos);
        Vec3 centre = Vec3.m_82512_(pos);
        Vec3 axis = settings.axis();
        Vec3 slatDirection = settings.slatDirection();

        List<Landing> landings = new ArrayList<>(settings.slatCount());
        for (int slat = 0; slat < settings.slatCount(); slat++) {
            // Each slat starts at the block centre, offset along slatDirection, and runs length
            // blocks along axis.
            Vec3 start = centre.m_82549_(slatDirection.m_82490_(settings.slatOffset(slat)));
            Vec3 end = start.m_82549_(axis.m_82490_(settings.length()));
            Landing landing = walk(level, start, end, slat);
            if (landing != null && landing.transmission() >= MIN_TRANSMISSION) {
                // Store relative to this shaft's corner.
                landings.add(new Landing(landing.point().m_82546_(corner), landing.normal(),
                        landing.distance(), landing.transmission(), slat));
            }
        }
        // An unmodifiable copy, since the same list is handed out again from the cache.
        return List.copyOf(landings);
    }

    /**
     * Walk the beam block by block, attenuating it through partly opaque blocks, and return where
     * it lands.
     */
    @Nullable
    private static Landing walk(Level level, Vec3 start, Vec3 end, int slat) {
        // One-element array so the visitor lambda can update the running transmission.
        float[] transmission = {1F};
        // Returning null from the visitor keeps walking; the first Landing returned ends the walk.
        return BlockGetter.m_151361_(start, end, null, (ignored, blockPos) -> {
            BlockState state = level.m_8055_(blockPos);
            FluidState fluid = state.m_60819_();
            // Fluids with this tag are not landed on and are judged by block opacity alone.
            if (!fluid.m_76178_() && landsOnFluid(fluid)) {
                Vec3 surface = fluidSurface(level, blockPos, fluid, start, end);
                if (surface != null) {
                    return new Landing(surface, new Vec3(0D, 1D, 0D),
                            (float) start.m_82554_(surface), transmission[0], slat);
                }
                // Otherwise land on the fluid block's full face.
                BlockHitResult fluidHit = Shapes.m_83144_().m_83220_(start, end, blockPos);
                if (fluidHit != null) {
                    return new Landing(fluidHit.m_82450_(), Vec3.m_82528_(fluidHit.m_82434_().m_122436_()),
                            (float) start.m_82554_(fluidHit.m_82450_()), transmission[0], slat);
                }
            }

            int opacity = state.m_60739_(level, blockPos);
            if (opacity <= 0) {
                return null;
            }

            if (opacity < OPAQUE) {
                // Partly opaque: attenuate the beam and keep walking.
                transmission[0] *= 1F - opacity / (float) OPAQUE;
                // Too little light left: stop with a landing that trace discards.
                if (transmission[0] < MIN_TRANSMISSION) {
                    return new Landing(Vec3.f_82478_, new Vec3(0D, 1D, 0D), 0F, 0F, slat);
                }
                return null;
            }

            BlockHitResult hit = clipAgainst(state, level, blockPos, start, end);
            if (hit == null) {
                return null;
            }

            return new Landing(hit.m_82450_(), Vec3.m_82528_(hit.m_82434_().m_122436_()),
                    (float) start.m_82554_(hit.m_82450_()), transmission[0], slat);
        }, ignored -> null);
    }

    private static boolean landsOnFluid(FluidState fluid) {
        return !fluid.m_205070_(FluidTags.f_13131_);
    }

    /**
     * Where the beam enters a fluid's surface, if it does at all.
     */
    @Nullable
    private static Vec3 fluidSurface(BlockGetter level, BlockPos pos, FluidState fluid, Vec3 start, Vec3 end) {
        Vec3 direction = end.m_82546_(start);
        // Only a beam heading downward can meet the surface. Near-horizontal beams return null,
        // which also avoids dividing by almost zero.
        if (direction.f_82480_ > -0.0001D) {
            return null;
        }

        double surfaceY = pos.m_123342_() + fluid.m_76155_(level, pos);
        // Fraction of the way from start to end where the beam reaches surfaceY. Example: start y
        // 10, direction y -4 and surface 7.5 give 0.625.
        double along = (surfaceY - start.f_82480_) / direction.f_82480_;
        if (along < 0D || along > 1D) {
            return null;
        }

        Vec3 point = start.m_82549_(direction.m_82490_(along));
        // The crossing only counts inside this block's column, edges included.
        return point.f_82479_ >= pos.m_123341_() && point.f_82479_ <= pos.m_123341_() + 1D
                && point.f_82481_ >= pos.m_123343_() && point.f_82481_ <= pos.m_123343_() + 1D ? point : null;
    }

    /**
     * Where this beam meets this block's shape, falling back to the full block when the shape is
     * empty or missed.
     */
    @Nullable
    private static BlockHitResult clipAgainst(BlockState state, Level level, BlockPos pos, Vec3 start, Vec3 end) {
        VoxelShape shape = state.m_60808_(level, pos);
        BlockHitResult hit = shape.m_83281_() ? null : shape.m_83220_(start, end, pos);
        if (hit != null) {
            return hit;
        }
        return Shapes.m_83144_().m_83220_(start, end, pos);
    }
}
