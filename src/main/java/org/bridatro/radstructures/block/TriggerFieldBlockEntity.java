package org.bridatro.radstructures.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.command.CommandRunner;
import org.bridatro.radstructures.config.RadStructuresConfig;
import org.bridatro.radstructures.registry.BlockRegistry;

/**
 * One trigger field: a block-anchored detection volume ({@link TriggerFieldSettings}) running a
 * tiny rules pass ({@link TriggerLogic}) each time {@link #resolveTick} is called.
 *
 * <p>Each pass resolves every player recorded inside the volume: <b>first contact</b> runs the
 * logic's start command; a player who <b>stays</b> runs the exit command once they have dwelt the
 * required number of passes; a player who <b>leaves</b> runs the exit command then when walking
 * out is what counts. A completed episode puts the player on cooldown from the moment they
 * leave, so standing inside can never loop a command.</p>
 *
 * <p>The field drives the {@code powered} blockstate from its occupancy and notifies neighbours
 * directly when only the player count changed.</p>
 */
public final class TriggerFieldBlockEntity extends BlockEntity implements TunableBlockEntity {
    /** {@link TunableBlockEntity} kind for trigger fields. */
    public static final String KIND = "trigger_field";

    /** Source name given to the commands this field runs. */
    private static final String NAME = "Trigger";

    private static final String LOGIC_TAG = "TriggerLogic";

    /** Step of the tick sliders. */
    private static final float TICK_STEP = 10.0f;

    private TriggerFieldSettings settings = TriggerFieldSettings.defaults();
    private TriggerLogic logic = TriggerLogic.NONE;

    /** UUID → the open episode of a player who entered and has not left yet. */
    private final Map<UUID, Episode> episodes = new HashMap<>();

    /** UUID → passes left before a player who completed an episode can start another. */
    private final Map<UUID, Integer> cooldowns = new HashMap<>();

    /**
     * Both are filled by recordInside between passes and cleared at the end of each resolveTick; a
     * player recorded twice is advanced twice in one pass but counted once.
     */
    private final List<ServerPlayer> insidePlayers = new ArrayList<>();
    private final Set<UUID> insideIds = new HashSet<>();

    private AABB watchedBounds;

    /** Players inside as of the most recent {@link #resolveTick} — what {@code POWERED} and {@link #occupants} mean. */
    private int occupants;

    private static final class Episode {
        private int ticks;
        private boolean fired;
    }

    public TriggerFieldBlockEntity(BlockPos pos, BlockState state) {
        super(BlockRegistry.TRIGGER_FIELD_BLOCK_ENTITY.get(), pos, state);
        watchedBounds = new AABB(BlockPos.f_121853_);
        refreshBounds();
    }

    public TriggerFieldSettings settings() {
        return settings;
    }

    public TriggerLogic logic() {
        return logic;
    }

    /** Players counted inside, as of the most recent pass (drives comparator output). */
    public int occupants() {
        return occupants;
    }

    public AABB watchedBounds() {
        return watchedBounds;
    }

    public void setSettings(TriggerFieldSettings incoming) {
        settings = incoming;
        // Open episodes are dropped while cooldowns stay: players still inside at the next pass
        // open fresh episodes and rerun the start command unless they are on cooldown.
        episodes.clear();
        refreshBounds();
        m_6596_();
        // The index refresh and the client sync happen only in a server level.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            TriggerIndex.refresh(serverLevel, this);
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    public void setLogic(TriggerLogic incoming) {
        logic = incoming;
        episodes.clear();
        m_6596_();
    }

    private void refreshBounds() {
        // Other shapes use the block grown by reach on every side (reach 4 gives a 9×9×9 box);
        // testInside then checks the exact shape.
        watchedBounds = settings.shape() == TriggerFieldSettings.Shape.BLOCK_REGION
                ? settings.region().bounds(f_58858_)
                : new AABB(f_58858_).m_82400_(settings.reach());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            TriggerIndex.add(serverLevel, this);
            // A field loaded while POWERED is marked active in the index straight away.
            if (m_58900_().m_61143_(TriggerFieldBlock.POWERED)) {
                TriggerIndex.markActive(serverLevel, this);
            }
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            TriggerIndex.remove(serverLevel, this);
        }
    }

    /** Whether one player currently counts as "inside" — block regions test the watched bounds. */
    public boolean testInside(ServerPlayer player) {
        return settings.shape() == TriggerFieldSettings.Shape.BLOCK_REGION
                ? watchedBounds.m_82390_(player.m_20182_())
                : settings.contains(f_58858_, player.m_20182_());
    }

    /** Records that {@code player} stands in the volume during this pass. */
    public void recordInside(ServerPlayer player) {
        insidePlayers.add(player);
        insideIds.add(player.m_20148_());
    }

    /**
     * Resolves one pass with the players {@link #recordInside recorded} against this field,
     * updating the episode state machine, issuing commands, and updating occupancy (block state
     * or neighbour notifications). Returns whether anything is still live here.
     */
    public boolean resolveTick(ServerLevel level) {
        // Cooldowns count down before anyone is advanced. With a cooldown of 3, set on the pass a
        // player leaves, it reaches 0 on the third pass after, and that same pass the player may
        // open a new episode.
        cooldowns.entrySet().removeIf(entry -> {
            int remaining = entry.getValue() - 1;
            entry.setValue(remaining);
            return remaining <= 0;
        });
        for (ServerPlayer player : insidePlayers) {
            advance(level, f_58858_, player);
        }

        // Runs after advance, against this pass's insideIds.
        retire(level, f_58858_);

        // report reads insideIds, so it must run before the sets are cleared.
        report(level, f_58858_, m_58900_());
        insidePlayers.clear();
        insideIds.clear();
        // The field stays live while anyone is inside, an episode is open or a cooldown is still
        // running.
        return occupants > 0 || !episodes.isEmpty() || !cooldowns.isEmpty();
    }

    /** Advances one inside player's episode. */
    private void advance(ServerLevel level, BlockPos pos, ServerPlayer player) {
        UUID id = player.m_20148_();
        Episode running = episodes.get(id);
        // The start command fires on the first pass. Dwell counting starts on the next one: with
        // dwellTicks 3, the exit command fires on the fourth pass inside.
        if (running == null) {
            // A player on cooldown opens no episode but still counts toward occupants and power.
            if (cooldowns.containsKey(id)) {
                return;
            }
            episodes.put(id, new Episode());
            fire(level, pos, player, logic.startCommand());
        } else if (!running.fired && !settings.firesOnLeaving()) {
            // Under firesOnLeaving, ticks are never counted; the exit command waits for the exit
            // edge.
            if (++running.ticks >= settings.dwellTicks()) {
                running.fired = true;
                fire(level, pos, player, logic.exitCommand());
            }
        }
        // A firing episode under dwelling has already done its work while inside; only the
        // on-leaving variant keeps one open to fire its command at the exit edge.
    }

    /** Settles every open episode whose player has left this pass. */
    private void retire(ServerLevel level, BlockPos pos) {
        if (episodes.isEmpty()) {
            return;
        }
        var entries = episodes.entrySet().iterator();
        while (entries.hasNext()) {
            var entry = entries.next();
            UUID id = entry.getKey();
            if (insideIds.contains(id)) {
                continue;
            }
            Episode ended = entry.getValue();
            entries.remove();
            // Leaving before the dwell command fired counts as incomplete, so no cooldown starts.
            boolean completed = ended.fired;
            if (settings.firesOnLeaving()) {
                // The player is looked up by UUID among all online players; a player no longer
                // online runs no command but still gets the cooldown.
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
                if (player != null) {
                    fire(level, pos, player, logic.exitCommand());
                }
                completed = true; // the pass happened (or its target is gone) — re-arm applies
            }
            // A cooldown of 0 records nothing, so re-entry is allowed on the very next pass.
            if (completed && settings.cooldownTicks() > 0) {
                cooldowns.put(id, settings.cooldownTicks());
            }
        }
    }

    private void fire(ServerLevel level, BlockPos pos, ServerPlayer player, String command) {
        // With commands disabled in config, episodes and cooldowns still advance as usual.
        if (RadStructuresConfig.triggerCommands) {
            CommandRunner.run(level, pos, NAME, player, command);
        }
    }

    private void report(ServerLevel level, BlockPos pos, BlockState state) {
        // Counts distinct players, so duplicate records do not raise comparator output.
        int current = insideIds.size();
        boolean shouldPower = current > 0;
        boolean isPowered = state.m_61143_(TriggerFieldBlock.POWERED);
        if (current == occupants && shouldPower == isPowered) {
            return; // nothing changed — no need to churn neighbours every pass
        }
        occupants = current;
        if (shouldPower != isPowered) {
            // Power flipped: flag 3 updates the state and notifies neighbours.
            level.m_7731_(pos, state.m_61124_(TriggerFieldBlock.POWERED, shouldPower), 3);
        } else {
            // Comparator output moved but block state did not — poke its neighbours directly.
            level.m_46717_(pos, state.m_60734_());
        }
    }

    // --- tunables ---

    @Override
    public String tunableKind() {
        return KIND;
    }

    @Override
    public String tunableName() {
        return settings.named() ? settings.displayName() : "Trigger Field";
    }

    @Override
    public List<Tunable> tunables() {
        // Every setter derives from this snapshot, so a knob list kept across an edit would undo
        // edits made through the other knobs.
        TriggerFieldSettings current = settings;
        List<Tunable> knobs = new ArrayList<>();
        knobs.add(Tunables.choice("Shape", current.shape(), TriggerFieldSettings.Shape.values(),
                value -> setSettings(current.withShape(value))));
        switch (current.shape()) {
            case SPHERE -> knobs.add(size("Radius", current.sizeA(), value -> setSettings(current.withSphere(value))));
            case HORIZONTAL_CYLINDER -> {
                knobs.add(size("Radius", current.sizeA(), value -> setSettings(current.withSizeA(value))));
                knobs.add(size("Half Thickness", current.sizeB(), value -> setSettings(current.withSizeB(value))));
            }
            case VERTICAL_BOX -> {
                knobs.add(size("Half Width", current.sizeA(), value -> setSettings(current.withSizeA(value))));
                knobs.add(size("Half Height", current.sizeB(), value -> setSettings(current.withSizeB(value))));
                knobs.add(size("Half Depth", current.sizeC(), value -> setSettings(current.withSizeC(value))));
                knobs.add(Tunables.number("Angle", current.rotationDegrees(), 15.0f, -360.0f, 360.0f, "%.0f",
                        value -> setSettings(current.withRotation(value))));
            }
            // Shapes not listed get only the Shape, Dwell and Cooldown knobs.
            default -> {
            }
        }
        knobs.add(ticks("Dwell", current.dwellTicks(), value -> setSettings(current.withDwell(value))));
        knobs.add(ticks("Cooldown", current.cooldownTicks(), value -> setSettings(current.withCooldown(value))));
        return List.copyOf(knobs);
    }

    private static Tunable size(String label, float value, Tunables.FloatSetter setter) {
        // Sizes step by 1 within 0.5 to 512.
        return Tunables.number(label, value, 1.0f, TriggerFieldSettings.MIN_SIZE, TriggerFieldSettings.MAX_SIZE, "%.2f", setter);
    }

    private static Tunable ticks(String label, int value, Tunables.IntSetter setter) {
        // Ticks step by 10 within 0 to 12000 and are rounded to whole passes.
        return Tunables.number(label, value, TICK_STEP, 0.0f, TriggerFieldSettings.MAX_TICKS, "%.0f",
                untyped -> setter.accept(Math.round(untyped)));
    }

    @Override
    public void writeTunables(CompoundTag tag) {
        settings.save(tag);
    }

    @Override
    public void readTunables(CompoundTag tag) {
        setSettings(TriggerFieldSettings.load(tag, settings));
    }

    // --- persistence ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        settings.save(tag);
        logic.save(tag, LOGIC_TAG);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        settings = TriggerFieldSettings.load(tag, TriggerFieldSettings.defaults());
        // The logic is not synced, so the client keeps its own copy.
        if (f_58857_ == null || !f_58857_.f_46443_) {
            logic = TriggerLogic.load(tag, LOGIC_TAG);
        }
        refreshBounds();
        if (f_58857_ instanceof ServerLevel serverLevel && !m_58901_()) {
            TriggerIndex.refresh(serverLevel, this);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Only the settings go to clients, enough for them to know the watched bounds.
        CompoundTag tag = new CompoundTag();
        settings.save(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Covers both the field and the block, so the field is still drawn while the block itself
        // is out of view.
        return watchedBounds.m_82367_(new AABB(f_58858_));
    }
}
