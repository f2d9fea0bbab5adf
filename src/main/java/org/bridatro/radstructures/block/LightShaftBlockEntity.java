/*
 * Holds one immutable LightShaftSettings value per placed fixture and replaces it as a whole on
 * every change. Panel edits, ramp changes and readTunables all pass through setSettings, which
 * calls m_6596_ and, once f_58857_ is set, m_7260_ with the current state. m_183515_ writes the
 * settings as a nested tag through LightShaftSettings.save, and loading reads that tag back using
 * the current settings as the per-key fallback. When the level's f_46443_ is true, the entity adds
 * itself to LightShaftClientState in onLoad and removes itself in m_7651_.
 */
package org.bridatro.radstructures.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.client.LightShaftClientState;
import org.bridatro.radstructures.registry.BlockRegistry;

/**
 * Stores the live settings for one {@link LightShaftBlock} and pushes
 * changes to clients.
 */
public final class LightShaftBlockEntity extends BlockEntity implements TunableBlockEntity, RampedBlockEntity {
    public static final String KIND = "light_shaft";

    /**
     * Replaced, never mutated: each change builds a new record, so a reference taken earlier (as
     * in tunables) keeps the old values.
     */
    private LightShaftSettings settings;

    public LightShaftBlockEntity(BlockPos pos, BlockState state) {
        super(BlockRegistry.LIGHT_SHAFT_BLOCK_ENTITY.get(), pos, state);
        // The initial orientation comes from the block's facing: facing DOWN gives pitch 90 and
        // yaw 0, and facing UP gives pitch -90.
        this.settings = LightShaftSettings.defaults(facingOf(state));
    }

    public LightShaftSettings settings() {
        return this.settings;
    }

    @Override
    public Ramp ramp() {
        return this.settings.ramp();
    }

    @Override
    public void setRamp(Ramp ramp) {
        // Routed through setSettings so that a ramp change is flagged and pushed the same way as a
        // panel edit.
        setSettings(this.settings.withRamp(ramp));
    }

    /** Reuses the tunable-panel name. */
    @Override
    public String rampName() {
        return tunableName();
    }

    /** Beam direction in world space. */
    public Vec3 axis() {
        return this.settings.axis();
    }

    private static Direction facingOf(BlockState state) {
        // A state whose m_60734_ is not a LightShaftBlock has no FACING to read, so it falls back
        // to DOWN, which gives the default beam a pitch of 90.
        return state.m_60734_() instanceof LightShaftBlock ? state.m_61143_(LightShaftBlock.FACING) : Direction.DOWN;
    }

    public void setSettings(LightShaftSettings incoming) {
        // The field is assigned first so that m_6596_ and the m_7260_ call both see the new
        // settings; m_7260_ is skipped while f_58857_ is null.
        this.settings = incoming;
        m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Register the fixture with the client-side state.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            // The inner lambda runs only on the client dist, so LightShaftClientState is not
            // called on a dedicated server; the f_46443_ check narrows this further.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LightShaftClientState.add(this));
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            // Uses the same guard as onLoad, so each entity added there is removed here.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LightShaftClientState.remove(this));
        }
    }

    @Override
    public String tunableKind() {
        return KIND;
    }

    @Override
    public String tunableName() {
        return "Light Shaft";
    }

    @Override
    public List<Tunable> tunables() {
        // Each callback derives its new settings from this snapshot, not from the field at call
        // time. Applying two callbacks from one returned list keeps only the later change, because
        // the second starts again from current. Each range passed below matches the constructor's
        // clamp for that field, and a value outside it is still clamped there.
        final LightShaftSettings current = this.settings;
        return List.of(
                Tunables.number("Length", current.length(), 1.0f, LightShaftSettings.MIN_LENGTH, LightShaftSettings.MAX_LENGTH, "%.1f",
                        value -> setSettings(current.withLength(value))),
                Tunables.number("Start Radius", current.startRadius(), 0.25f, LightShaftSettings.MIN_RADIUS, LightShaftSettings.MAX_RADIUS, "%.2f",
                        value -> setSettings(current.withStartRadius(value))),
                Tunables.number("End Radius", current.endRadius(), 0.25f, LightShaftSettings.MIN_RADIUS, LightShaftSettings.MAX_RADIUS, "%.2f",
                        value -> setSettings(current.withEndRadius(value))),
                Tunables.number("Pitch", current.pitchDegrees(), 5.0f, -LightShaftSettings.MAX_PITCH, LightShaftSettings.MAX_PITCH, "%.0f deg",
                        value -> setSettings(current.withPitch(value))),
                Tunables.angle("Yaw", current.yawDegrees(), 15.0f,
                        value -> setSettings(current.withYaw(value))),
                Tunables.count("Slats", current.slatCount(), 1, LightShaftSettings.MAX_SLATS,
                        value -> setSettings(current.withSlatCount(value))),
                Tunables.number("Slat Spacing", current.slatSpacing(), 0.25f, LightShaftSettings.MIN_SLAT_SPACING, LightShaftSettings.MAX_SLAT_SPACING, "%.2f",
                        value -> setSettings(current.withSlatSpacing(value))),
                Tunables.angle("Slat Angle", current.slatAngleDegrees(), 15.0f,
                        value -> setSettings(current.withSlatAngle(value))),
                Tunables.number("Intensity", current.intensity(), 0.1f, 0.0f, LightShaftSettings.MAX_INTENSITY, "%.2f",
                        value -> setSettings(current.withIntensity(value))),
                Tunables.number("Focus", current.focus(), 0.2f, LightShaftSettings.MIN_FOCUS, LightShaftSettings.MAX_FOCUS, "%.2f",
                        value -> setSettings(current.withFocus(value))),
                Tunables.number("Pool", current.poolIntensity(), 0.1f, 0.0f, LightShaftSettings.MAX_INTENSITY, "%.2f",
                        value -> setSettings(current.withPoolIntensity(value))),
                Tunables.number("Room Light", current.roomRadius(), 1.0f, 0.0f, LightShaftSettings.MAX_ROOM_RADIUS, "%.1f",
                        value -> setSettings(current.withRoomRadius(value))),
                Tunables.choice("Style", current.style(), LightStyle.values(),
                        value -> setSettings(current.withStyle(value))),
                Tunables.channel("Red", current.red(),
                        value -> setSettings(current.withRed(value))),
                Tunables.channel("Green", current.green(),
                        value -> setSettings(current.withGreen(value))),
                Tunables.channel("Blue", current.blue(),
                        value -> setSettings(current.withBlue(value)))
        );
    }

    @Override
    public void writeTunables(CompoundTag tag) {
        // Writes the same nested tag that m_183515_ writes.
        this.settings.save(tag);
    }

    @Override
    public void readTunables(CompoundTag tag) {
        // Unlike m_142466_, this goes through setSettings, so the change is flagged and pushed.
        // Keys absent from tag keep their current values; a tag holding only Focus changes focus
        // alone.
        setSettings(LightShaftSettings.load(tag, this.settings));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        this.settings.save(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Assigns the field directly without setSettings. Missing keys keep the values already
        // held, which right after construction are the facing-based defaults.
        this.settings = LightShaftSettings.load(tag, this.settings);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The block's box is grown with m_82400_ by reach(), which covers the length, the wider
        // end and the outer slats; with defaults, reach() is 12 + 3.6 + 0 = 15.6.
        return new AABB(this.f_58858_).m_82400_(this.settings.reach());
    }

}
