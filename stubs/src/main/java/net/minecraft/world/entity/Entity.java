// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;

/**
 * Something that lives in a level: position, box, motion, rotation, fire and fluid contact. Motion
 * moves it through the level's blocks; blocks that stop motion stop it.
 */
public abstract class Entity implements CommandSource {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    public int f_19797_;
    public boolean f_19862_;
    public boolean f_19863_;
    public float f_19789_;
    private boolean onGround;
    private int remainingFireTicks;
    private boolean removed;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean wasTouchingWater;
    private final Map<FluidType, Double> fluidHeights = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox(position);
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** Host-level: the entity now lives in another level (a dimension change). */
    protected void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(type.toString());
    }

    // ---- position and rotation ----

    /** position */
    public final Vec3 m_20182_() {
        return position;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return blockPosition;
    }

    /** getX */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** getBlockX */
    public int m_146903_() {
        return blockPosition.m_123341_();
    }

    /** getBlockZ */
    public int m_146907_() {
        return blockPosition.m_123343_();
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.m_274561_(x, y, z);
        bb = makeBoundingBox(position);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** getEyeHeight */
    public float m_20192_() {
        return type.eyeHeight();
    }

    /** getEyeY */
    public final double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    /** getEyePosition */
    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** getLookAngle: unit vector of the view direction. */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    /** pick: what the view ray meets within the distance. */
    public HitResult m_19907_(double distance, float partialTicks, boolean hitFluids) {
        Vec3 from = m_146892_();
        Vec3 to = from.m_82549_(m_20154_().m_82490_(distance));
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** getBoundingBox */
    public final AABB m_20191_() {
        return bb;
    }

    private AABB makeBoundingBox(Vec3 at) {
        double half = type.m_20678_() / 2.0;
        return new AABB(at.f_82479_ - half, at.f_82480_, at.f_82481_ - half,
                at.f_82479_ + half, at.f_82480_ + type.m_20679_(), at.f_82481_ + half);
    }

    // ---- motion ----

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** moveRelative: adds the input, turned by the entity's yaw and scaled to the speed, to the motion. */
    public void m_19920_(float speed, Vec3 input) {
        double lengthSqr = input.m_82556_();
        if (lengthSqr < 1.0E-7) {
            return;
        }
        Vec3 scaled = (lengthSqr > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(yRot * Math.PI / 180.0);
        double cos = Math.cos(yRot * Math.PI / 180.0);
        m_20256_(deltaMovement.m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    /** move: moves by the vector, y first, then x and z, stopping at blocks that block motion; then touches the blocks inside. */
    public void m_6478_(MoverType mover, Vec3 movement) {
        AABB box = bb;
        double dy = clampMove(box, 1, movement.f_82480_);
        box = shifted(box, 1, dy);
        double dx = clampMove(box, 0, movement.f_82479_);
        box = shifted(box, 0, dx);
        double dz = clampMove(box, 2, movement.f_82481_);
        f_19862_ = dx != movement.f_82479_ || dz != movement.f_82481_;
        f_19863_ = dy != movement.f_82480_;
        onGround = f_19863_ && movement.f_82480_ < 0.0;
        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        }
        if (onGround) {
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
        m_20256_(new Vec3(dx != movement.f_82479_ ? 0.0 : deltaMovement.f_82479_,
                dy != movement.f_82480_ ? 0.0 : deltaMovement.f_82480_,
                dz != movement.f_82481_ ? 0.0 : deltaMovement.f_82481_));
        checkInsideBlocks();
    }

    /** How far the box can go along one axis (0 x, 1 y, 2 z) before the first motion-blocking block row ahead of it. */
    private double clampMove(AABB box, int axis, double distance) {
        double min = axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
        double max = axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
        if (distance > 0.0) {
            for (int cell = (int) Math.ceil(max - 1.0E-7); cell < max + distance; cell++) {
                if (rowBlocked(box, axis, cell)) {
                    return Math.max(0.0, cell - max);
                }
            }
        } else if (distance < 0.0) {
            for (int cell = (int) Math.floor(min + 1.0E-7) - 1; cell + 1 > min + distance; cell--) {
                if (rowBlocked(box, axis, cell)) {
                    return Math.min(0.0, cell + 1 - min);
                }
            }
        }
        return distance;
    }

    /** Whether a motion-blocking block sits in the given cell row along the axis, across the box's extent on the other axes. */
    private boolean rowBlocked(AABB box, int axis, int cell) {
        AABB row = new AABB(axis == 0 ? cell : box.f_82288_, axis == 1 ? cell : box.f_82289_, axis == 2 ? cell : box.f_82290_,
                axis == 0 ? cell + 1 : box.f_82291_, axis == 1 ? cell + 1 : box.f_82292_, axis == 2 ? cell + 1 : box.f_82293_);
        return !noCollision(row);
    }

    private static AABB shifted(AABB box, int axis, double d) {
        return new AABB(box.f_82288_ + (axis == 0 ? d : 0), box.f_82289_ + (axis == 1 ? d : 0), box.f_82290_ + (axis == 2 ? d : 0),
                box.f_82291_ + (axis == 0 ? d : 0), box.f_82292_ + (axis == 1 ? d : 0), box.f_82293_ + (axis == 2 ? d : 0));
    }

    /** Whether no motion-blocking block overlaps the box. */
    private boolean noCollision(AABB box) {
        for (BlockPos pos : cellsIn(box)) {
            if (level.m_8055_(pos).m_280555_()) {
                return false;
            }
        }
        return true;
    }

    private static List<BlockPos> cellsIn(AABB box) {
        List<BlockPos> cells = new ArrayList<>();
        for (int x = (int) Math.floor(box.f_82288_ + 1.0E-7); x <= (int) Math.floor(box.f_82291_ - 1.0E-7); x++) {
            for (int y = (int) Math.floor(box.f_82289_ + 1.0E-7); y <= (int) Math.floor(box.f_82292_ - 1.0E-7); y++) {
                for (int z = (int) Math.floor(box.f_82290_ + 1.0E-7); z <= (int) Math.floor(box.f_82293_ - 1.0E-7); z++) {
                    cells.add(new BlockPos(x, y, z));
                }
            }
        }
        return cells;
    }

    /** isFree: the box moved by the offset neither hits a block nor touches a liquid. */
    public boolean m_20229_(double dx, double dy, double dz) {
        AABB moved = new AABB(bb.f_82288_ + dx, bb.f_82289_ + dy, bb.f_82290_ + dz, bb.f_82291_ + dx, bb.f_82292_ + dy, bb.f_82293_ + dz);
        if (!noCollision(moved)) {
            return false;
        }
        for (BlockPos pos : cellsIn(moved)) {
            if (!level.m_6425_(pos).m_76178_()) {
                return false;
            }
        }
        return true;
    }

    /** checkInsideBlocks: every block the box overlaps gets entityInside. */
    protected void checkInsideBlocks() {
        for (BlockPos pos : cellsIn(bb.m_82406_(1.0E-7))) {
            if (removed) {
                return;
            }
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_7892_(state, level, pos, this);
        }
    }

    // ---- ticking, fluids, fire ----

    /** tick */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: fluid contact and burning. */
    public void m_6075_() {
        updateFluidHeights();
        if (level.m_5776_()) {
            return;
        }
        if (remainingFireTicks > 0) {
            if (m_5825_() || m_20071_()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0) {
                    m_6469_(m_269291_().m_269549_(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    /**
     * The fluids the box touches and how deep; each Forge fluid type pushes the entity along the
     * mean flow of its cells (shallow cells push less), scaled by the type's motionScale.
     */
    private void updateFluidHeights() {
        fluidHeights.clear();
        wasTouchingWater = false;
        Map<FluidType, Vec3> flows = new HashMap<>();
        Map<FluidType, Integer> cells = new HashMap<>();
        AABB box = bb.m_82406_(0.001);
        for (BlockPos pos : cellsIn(box)) {
            FluidState fluid = level.m_6425_(pos);
            if (fluid.m_76178_()) {
                continue;
            }
            double depth = pos.m_123342_() + fluid.m_76155_(level, pos) - box.f_82289_;
            if (depth < 0.0) {
                continue;
            }
            if (fluid.m_205070_(FluidTags.f_13131_)) {
                wasTouchingWater = true;
            }
            FluidType fluidType = fluidTypeOf(fluid);
            if (fluidType != null) {
                fluidHeights.merge(fluidType, depth, Math::max);
                Vec3 flow = fluid.m_76179_(level, pos);
                flows.merge(fluidType, depth < 0.4 ? flow.m_82490_(depth) : flow, Vec3::m_82549_);
                cells.merge(fluidType, 1, Integer::sum);
            }
        }
        flows.forEach((fluidType, flow) -> {
            if (flow.m_82553_() > 0.0) {
                m_20256_(deltaMovement.m_82549_(flow.m_82490_(fluidType.motionScale(this) / cells.get(fluidType))));
            }
        });
    }

    /** The Forge fluid type of a fluid state, or null for fluids without one (empty, vanilla water and lava). */
    @Nullable
    protected static FluidType fluidTypeOf(FluidState fluid) {
        return fluid.m_76152_() instanceof ForgeFlowingFluid forgeFluid ? forgeFluid.getFluidType() : null;
    }

    /** Forge: the fluid type the entity stands deepest in, or null when in none. */
    @Nullable
    public FluidType getMaxHeightFluidType() {
        return fluidHeights.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }

    /** Forge: whether the entity touches a fluid of the type. */
    public boolean isInFluidType(FluidType type) {
        return fluidHeights.getOrDefault(type, 0.0) > 0.0;
    }

    /** Forge: how deep the entity stands in the fluid type (0 when not in it). */
    public double getFluidTypeHeight(FluidType type) {
        return fluidHeights.getOrDefault(type, 0.0);
    }

    /** getFluidJumpThreshold */
    public double m_20204_() {
        return m_20192_() < 0.4 ? 0.0 : 0.4;
    }

    /** isInWater */
    public boolean m_20069_() {
        return wasTouchingWater;
    }

    /** isInWaterOrRain: in water, or out in the rain under open sky. */
    public boolean m_20071_() {
        return wasTouchingWater || level.m_46471_()
                && blockPosition.m_123342_() >= level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockPosition.m_123341_(), blockPosition.m_123343_());
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    /** setSecondsOnFire: burns for at least that long. */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** playSound at the entity's position. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    /** getSoundSource */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** getIndirectPassengers: nothing rides entities in this world. */
    public Iterable<Entity> m_146897_() {
        return List.of();
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + " at " + position + "]";
    }
}
