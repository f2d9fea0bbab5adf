package org.bridatro.radstructures.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.network.ModNetwork;
import org.bridatro.radstructures.network.PortalEditorPacket;
import org.bridatro.radstructures.portal.PortalProfile;
import org.bridatro.radstructures.portal.PortalProfiles;
import org.bridatro.radstructures.registry.BlockRegistry;

/**
 * One cell of a shader portal opening. Each cell stores the profile id its portal shows and the
 * {@link TriggerLogic} run for it; edits made through any one cell are applied to every cell of
 * its {@link PortalOpening}.
 *
 * <p>Only the profile id is synced to clients. Client-side, loading, removing or re-orienting a
 * cell bumps a global revision ({@link #revision()}) so cached portal shapes get rebuilt.</p>
 */
public final class ShaderSurfaceBlockEntity extends BlockEntity implements TunableBlockEntity, EditableBlockEntity {
    /**
     * Kind string returned by tunableKind(), marking this entity as a portal among the tunable
     * block entities.
     */
    public static final String KIND = "portal";

    private static final String PROFILE_TAG = "PortalProfileId";
    private static final String LOGIC_TAG = "PortalLogic";
    /**
     * Label for "no profile" in the Profile knob and in toString; the knob's adjust maps this
     * option back to a null id.
     */
    private static final String NO_PROFILE = "none";

    /** Bumped client-side when a cell loads, is removed or changes plane: a cheap "the cached portal shapes are stale" signal. */
    private static final AtomicInteger REVISION = new AtomicInteger();

    /**
     * Null means no profile: writeProfile then omits the tag key, and loading a tag without the
     * key restores null.
     */
    @Nullable
    private ResourceLocation profileId;

    /**
     * Kept out of the update tag, so only the server's copy is ever replaced from saved data.
     */
    private TriggerLogic logic = TriggerLogic.NONE;

    public ShaderSurfaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockRegistry.SHADER_SURFACE_BLOCK_ENTITY.get(), pos, state);
    }

    /** The shape revision: the client's cue to rebuild its cached portal shapes, nothing more. */
    public static int revision() {
        return REVISION.get();
    }

    /** The profile id stored on this cell, or {@code null} if none is set. */
    @Nullable
    public ResourceLocation profileId() {
        return profileId;
    }

    /** The profile for this cell's id, resolved via {@link PortalProfiles#resolve}. */
    public PortalProfile profile() {
        return PortalProfiles.resolve(f_58857_, profileId);
    }

    public TriggerLogic logic() {
        return logic;
    }

    public void setProfileId(@Nullable ResourceLocation id) {
        applyToOpening(cell -> cell.assignProfile(id));
    }

    public void setLogic(TriggerLogic incoming) {
        applyToOpening(cell -> cell.assignLogic(incoming));
    }

    /** Applies one change to every cell OF THIS OPENING (just this cell while it has no level). */
    private void applyToOpening(java.util.function.Consumer<ShaderSurfaceBlockEntity> change) {
        // A cell not yet placed in a level has no opening to look up, so the change lands on this
        // cell alone.
        if (f_58857_ == null) {
            change.accept(this);
            return;
        }
        var cells = PortalOpening.at(f_58857_, f_58858_, m_58900_()).cells();
        for (int index = 0; index < cells.size(); index++) {
            // Positions listed by the opening that hold no shader surface entity are skipped
            // without error.
            if (f_58857_.m_7702_(BlockPos.m_122022_(cells.getLong(index))) instanceof ShaderSurfaceBlockEntity cell) {
                change.accept(cell);
            }
        }
    }

    /** Copies another cell's profile id and logic onto this cell. */
    public void adoptFrom(ShaderSurfaceBlockEntity source) {
        assignProfile(source.profileId);
        assignLogic(source.logic);
    }

    /**
     * The profile id travels in the update tag, so every profile change is pushed to clients
     * straight away.
     */
    private void assignProfile(@Nullable ResourceLocation id) {
        profileId = id;
        m_6596_();
        sync();
    }

    /**
     * No sync here: logic is absent from the update tag, so sending one would carry nothing new.
     */
    private void assignLogic(TriggerLogic incoming) {
        logic = incoming;
        m_6596_();
    }

    private void sync() {
        // Flag 2 sends the block update to clients without notifying neighbours; nothing is sent
        // from the client side.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        markShapesStale();
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        markShapesStale();
    }

    @Override
    public void m_155250_(BlockState state) {
        // The cached portal shapes only need rebuilding when the cell's plane changed.
        boolean changedPlane = m_58900_().m_61143_(ShaderPortalBlock.AXIS)
                != state.m_61143_(ShaderPortalBlock.AXIS);
        // The old axis must be read before super replaces the state; read afterwards, both sides
        // would always be equal.
        super.m_155250_(state);
        if (changedPlane) {
            markShapesStale();
        }
    }

    /**
     * The shapes of this opening may have changed, which the client's cached portal shapes have
     * no other way to hear about. One integer bump is all they need. No-op on the server.
     */
    private void markShapesStale() {
        if (f_58857_ != null && f_58857_.f_46443_) {
            REVISION.incrementAndGet();
        }
    }

    @Override
    public String tunableKind() {
        return KIND;
    }

    @Override
    public String tunableName() {
        return "Portal";
    }

    @Override
    public List<Tunable> tunables() {
        // Option 0 is always the no-profile entry, followed by the known ids in the order
        // PortalProfiles lists them.
        List<ResourceLocation> ids = PortalProfiles.ids(f_58857_);
        List<String> options = new ArrayList<>(ids.size() + 1);
        options.add(NO_PROFILE);
        ids.forEach(id -> options.add(id.toString()));

        String current = profileId == null ? NO_PROFILE : profileId.toString();
        // A stored id that is no longer known gives indexOf -1, clamped to 0: with 3 known ids (4
        // options), stepping +1 selects options[1] and -1 selects options[3].
        int index = Math.max(0, options.indexOf(current));
        // State and side are captured once, so these knobs describe and step from the state as it
        // was when tunables() was called.
        BlockState state = m_58900_();
        ShaderPortalBlock.Side side = state.m_61143_(ShaderPortalBlock.SIDE);
        return List.of(
                new Tunable() {
                    @Override
                    public String label() {
                        return "Profile";
                    }

                    @Override
                    public String value() {
                        return options.contains(current) ? current : current + " (missing)";
                    }

                    @Override
                    public void adjust(int direction) {
                        // floorMod wraps in both directions: with 4 options, index 3 plus 1 gives
                        // 0, and index 0 minus 1 gives 3.
                        String chosen = options.get(Math.floorMod(index + direction, options.size()));
                        setProfileId(NO_PROFILE.equals(chosen) ? null : ResourceLocation.m_135820_(chosen));
                    }
                },
                new Tunable() {
                    @Override
                    public String label() {
                        return "Form";
                    }

                    @Override
                    public String value() {
                        return state.m_61143_(ShaderPortalBlock.SOLID) ? "solid block" : "pane";
                    }

                    @Override
                    public void adjust(int direction) {
                        // Form has two values, so any direction simply toggles it.
                        changeForm(ShaderPortalBlock.SOLID, !state.m_61143_(ShaderPortalBlock.SOLID));
                    }
                },
                new Tunable() {
                    @Override
                    public String label() {
                        return "Faces";
                    }

                    @Override
                    public String value() {
                        if (side == ShaderPortalBlock.Side.BOTH) {
                            return state.m_61143_(ShaderPortalBlock.SOLID) ? "all" : "both";
                        }
                        return ShaderPortalBlock.normal(state).m_122433_() + " only";
                    }

                    @Override
                    public void adjust(int direction) {
                        ShaderPortalBlock.Side[] choices = ShaderPortalBlock.Side.values();
                        changeForm(ShaderPortalBlock.SIDE,
                                choices[Math.floorMod(side.ordinal() + direction, choices.length)]);
                    }
                });
    }

    /**
     * Applies one form knob — solidity, side — to every cell of the opening, so the whole
     * surface gets it identically, not just the clicked cell. Server-side only; other
     * properties of each cell's state are kept.
     */
    private <T extends Comparable<T>> void changeForm(Property<T> property, T value) {
        // Client-side calls do nothing; state changes are only made on the server.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        // Each new state is derived from that cell's own state, so every other property of the
        // cell, AXIS included, is kept.
        applyToOpening(cell -> f_58857_.m_46597_(
                cell.m_58899_(), cell.m_58900_().m_61124_(property, value)));
    }

    @Override
    public void writeTunables(CompoundTag tag) {
        // No profile is written as an empty string, which readTunables turns back into null.
        tag.m_128359_(PROFILE_TAG, profileId == null ? "" : profileId.toString());
        tag.m_128379_("Solid", m_58900_().m_61143_(ShaderPortalBlock.SOLID));
        tag.m_128359_("Side", m_58900_().m_61143_(ShaderPortalBlock.SIDE).m_7912_());
    }

    @Override
    public void readTunables(CompoundTag tag) {
        String name = tag.m_128461_(PROFILE_TAG);
        ResourceLocation id = name.isEmpty() ? null : ResourceLocation.m_135820_(name);
        // Parsed once for all cells; an unrecognised Side value leaves every cell's side
        // unchanged.
        Optional<ShaderPortalBlock.Side> side = ShaderPortalBlock.SIDE.m_6215_(tag.m_128461_("Side"));
        applyToOpening(cell -> {
            cell.assignProfile(id);
            // Only SOLID and SIDE change; the cell's AXIS (its orientation) is left as it is.
            BlockState state = cell.m_58900_();
            BlockState updated = state;
            // Solid is applied only when the tag holds a byte entry (NBT type 1); otherwise each
            // cell keeps its form.
            if (tag.m_128425_("Solid", 1)) {
                updated = updated.m_61124_(ShaderPortalBlock.SOLID, tag.m_128471_("Solid"));
            }
            if (side.isPresent()) {
                updated = updated.m_61124_(ShaderPortalBlock.SIDE, side.get());
            }
            // Block states are shared instances, so an identity check is enough to skip a block
            // update when nothing changed.
            if (updated != state && f_58857_ != null) {
                f_58857_.m_46597_(cell.m_58899_(), updated);
            }
        });
    }

    @Override
    public void openEditor(ServerPlayer player) {
        Level playerLevel = player.m_9236_();
        // The editor gets the stored profile only if it still exists; the last packet argument is
        // true whenever an id is stored, even if that profile is gone.
        PortalProfile profile = PortalProfiles.exists(playerLevel, profileId)
                ? PortalProfiles.resolve(playerLevel, profileId)
                // No stored profile yet: the editor starts on a free id.
                : PortalProfile.named(PortalProfiles.freeId(player.f_8924_));
        ModNetwork.sendEditor(player, new PortalEditorPacket(
                f_58858_, profile, logic, profileId != null));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeProfile(tag);
        logic.save(tag, LOGIC_TAG);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key loads as null, matching writeProfile, which omits the key when no profile
        // is set.
        profileId = tag.m_128441_(PROFILE_TAG)
                ? ResourceLocation.m_135820_(tag.m_128461_(PROFILE_TAG))
                : null;
        // The logic is not synced, so the client keeps its own copy.
        if (f_58857_ == null || !f_58857_.f_46443_) {
            logic = TriggerLogic.load(tag, LOGIC_TAG);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries only the profile id; logic never leaves the server this way.
        CompoundTag tag = new CompoundTag();
        writeProfile(tag);
        return tag;
    }

    private void writeProfile(CompoundTag tag) {
        if (profileId != null) {
            tag.m_128359_(PROFILE_TAG, profileId.toString());
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps the text the same whatever the default locale.
        return String.format(Locale.ROOT, "Portal at %s (%s, %s)",
                f_58858_, profileId == null ? NO_PROFILE : profileId.toString(), logic.describe());
    }
}
