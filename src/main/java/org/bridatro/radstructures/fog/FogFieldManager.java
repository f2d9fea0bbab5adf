/*
 * Keeps a per-server, in-memory map of fog fields keyed by dimension and id, and sends each player
 * the fields nearest to them. Entries come from two paths: put adds authored fields that never
 * expire, and touchBlock adds block-backed fields that expire 30 ticks after their last touch.
 * tick drops expired entries on every tick, and on every tenth tick it sends each online player a
 * list filtered by dimension, disabled groups and distance, sorted nearest first and capped at 16.
 * Whether a group is enabled lives in saved data reached through FogSavedDataAccess, and the group
 * mutators re-sync only players in the affected dimension. Every public method is synchronized on
 * the class, which serialises access to the shared map.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.network.ModNetwork;

public final class FogFieldManager {
    public static final int MAX_FIELDS_PER_PLAYER = 16;
    /**
     * Extra radius, in blocks, added to a field's reach when choosing which fields a player
     * receives.
     */
    private static final double SELECTION_DISTANCE = 256.0;
    /**
     * Weak keys let a server's state be collected once nothing else holds that server.
     */
    private static final Map<MinecraftServer, State> SERVERS = new WeakHashMap<>();

    private FogFieldManager() {
    }

    public static synchronized void put(MinecraftServer server, ResourceKey<Level> dimension, FogField field) {
        // An expiry of Long.MAX_VALUE keeps authored fields through every tick sweep. Putting a
        // field with an existing dimension and id replaces the old entry.
        state(server).entries.put(new FieldKey(dimension, field.id()), new Entry(field, Long.MAX_VALUE, false));
    }

    public static synchronized boolean remove(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation id) {
        return state(server).entries.remove(new FieldKey(dimension, id)) != null;
    }

    public static synchronized int clearAuthored(MinecraftServer server, ResourceKey<Level> dimension) {
        State state = state(server);
        int before = state.entries.size();
        // Only authored entries in the given dimension are removed; block-backed entries stay
        // until they expire or removeBlock drops them.
        state.entries.entrySet().removeIf(entry -> entry.getKey().dimension.equals(dimension)
                && !entry.getValue().automaticBlock);
        return before - state.entries.size();
    }

    public static synchronized List<FogField> authored(MinecraftServer server, ResourceKey<Level> dimension) {
        // Sorting by the id's string form gives a stable order across calls, which HashMap
        // iteration does not.
        return state(server).entries.entrySet().stream()
                .filter(entry -> entry.getKey().dimension.equals(dimension) && !entry.getValue().automaticBlock)
                .map(entry -> entry.getValue().field)
                .sorted(Comparator.comparing(field -> field.id().toString()))
                .toList();
    }

    public static synchronized void touchBlock(ServerLevel level, BlockPos pos, FogField.Operation operation,
                                               org.bridatro.radstructures.block.FogFieldSettings settings) {
        MinecraftServer server = level.m_7654_();
        // The id is derived from the block position, so repeated touches from one block overwrite
        // a single entry and move its expiry to the current tick plus 30.
        ResourceLocation id = blockId(pos);
        FogField field = settings.toField(id, operation, Vec3.m_82512_(pos));
        state(server).entries.put(new FieldKey(level.m_46472_(), id),
                new Entry(field, server.m_129921_() + 30L, true));
    }

    public static synchronized void removeBlock(ServerLevel level, BlockPos pos) {
        state(level.m_7654_()).entries.remove(new FieldKey(level.m_46472_(), blockId(pos)));
    }

    public static synchronized void tick(MinecraftServer server) {
        State state = state(server);
        long now = server.m_129921_();
        // An entry is dropped once the current tick passes expiresAt; for example a block touched
        // at tick 100 stores 130, survives tick 130 and is removed at tick 131.
        state.entries.values().removeIf(entry -> entry.expiresAt < now);
        // Expiry runs on every tick, but field lists are sent only on ticks divisible by 10.
        if (now % 10L != 0L) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ModNetwork.sendFields(player, selectFor(player, state));
        }
    }

    // --- fog-field tag groups -------------------------------------------------------------------------------
    // Group state is applied in selectFor(), so the mutators below only re-sync the affected dimension.

    /**
     * Disables or re-enables a tag group within {@code dimension}, then re-syncs every player there. Returns false
     * for an empty group or when the stored state reports no change.
     */
    public static synchronized boolean setGroupEnabled(MinecraftServer server, ResourceKey<Level> dimension,
                                                       String group, boolean enabled) {
        String key = FogField.normalizeGroup(group);
        // A null or blank tag normalises to empty and returns false without touching saved data.
        if (key.isEmpty() || !FogSavedDataAccess.setGroupEnabled(server, dimension.m_135782_(), key, enabled)) {
            return false;
        }
        // Only this dimension is resent, because selectFor reads disabled groups per dimension.
        resync(server, dimension);
        return true;
    }

    /** Whether {@code group} is currently enabled in {@code dimension}. */
    public static synchronized boolean groupEnabled(MinecraftServer server, ResourceKey<Level> dimension, String group) {
        return FogSavedDataAccess.groupEnabled(server, dimension.m_135782_(), FogField.normalizeGroup(group));
    }

    /** The groups currently disabled in {@code dimension}. */
    public static synchronized Set<String> disabledGroups(MinecraftServer server, ResourceKey<Level> dimension) {
        return FogSavedDataAccess.disabledGroups(server, dimension.m_135782_());
    }

    /**
     * Re-enables every disabled group in {@code dimension}, re-syncing if any were restored. Returns the number of
     * groups restored.
     */
    public static synchronized int enableAllGroups(MinecraftServer server, ResourceKey<Level> dimension) {
        int restored = FogSavedDataAccess.enableAllGroups(server, dimension.m_135782_());
        if (restored > 0) {
            resync(server, dimension);
        }
        return restored;
    }

    /**
     * Disabled groups plus tags carried by fields currently loaded in {@code dimension}, sorted alphabetically.
     */
    public static synchronized List<String> knownGroups(MinecraftServer server, ResourceKey<Level> dimension) {
        // The TreeSet merges duplicates between disabled names and live tags and yields
        // alphabetical order.
        Set<String> names = new TreeSet<>(disabledGroups(server, dimension));
        for (Map.Entry<FieldKey, Entry> mapEntry : state(server).entries.entrySet()) {
            if (mapEntry.getKey().dimension.equals(dimension) && mapEntry.getValue().field.grouped()) {
                names.add(mapEntry.getValue().field.group());
            }
        }
        return List.copyOf(names);
    }

    /** Pushes the freshly filtered field list to every player currently in {@code dimension}. */
    private static void resync(MinecraftServer server, ResourceKey<Level> dimension) {
        State state = state(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_9236_().m_46472_().equals(dimension)) {
                ModNetwork.sendFields(player, selectFor(player, state));
            }
        }
    }

    public static synchronized void sync(ServerPlayer player) {
        ModNetwork.sendFields(player, selectFor(player, state(player.m_20194_())));
    }

    private static List<FogField> selectFor(ServerPlayer player, State state) {
        Vec3 position = player.m_20182_();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        // When the player has no server, no group is treated as disabled.
        Set<String> disabled = player.m_20194_() == null
                ? Set.of()
                : FogSavedDataAccess.disabledGroups(player.m_20194_(), dimension.m_135782_());
        List<FogField> candidates = new ArrayList<>();
        for (Map.Entry<FieldKey, Entry> mapEntry : state.entries.entrySet()) {
            if (!mapEntry.getKey().dimension.equals(dimension)) {
                continue;
            }
            FogField field = mapEntry.getValue().field;
            if (field.grouped() && disabled.contains(field.group())) {
                continue;
            }
            // The cutoff grows with each field's reach; for example a field with reach 44 is kept
            // while its center is within 300 blocks.
            double range = SELECTION_DISTANCE + field.reach();
            // Squared distances are compared, which avoids a square root.
            if (field.center().m_82557_(position) <= range * range) {
                candidates.add(field);
            }
        }
        // Sorting nearest first before the cap means that when more than 16 fields qualify, the
        // farthest are the ones dropped.
        candidates.sort(Comparator.comparingDouble(candidate -> candidate.center().m_82557_(position)));
        if (candidates.size() > MAX_FIELDS_PER_PLAYER) {
            candidates = new ArrayList<>(candidates.subList(0, MAX_FIELDS_PER_PLAYER));
        }
        return List.copyOf(candidates);
    }

    private static State state(MinecraftServer server) {
        return SERVERS.computeIfAbsent(server, ignored -> new State());
    }

    private static ResourceLocation blockId(BlockPos pos) {
        // The packed block position in base 36 gives each position its own id under the
        // radstructures namespace. Unsigned formatting keeps negative packed values free of a
        // minus sign.
        return ResourceLocation.fromNamespaceAndPath("radstructures",
                "block_" + Long.toUnsignedString(pos.m_121878_(), 36));
    }

    private record FieldKey(ResourceKey<Level> dimension, ResourceLocation id) {
    }

    /**
     * automaticBlock marks entries created by touchBlock, which clearAuthored and authored skip.
     */
    private record Entry(FogField field, long expiresAt, boolean automaticBlock) {
    }

    private static final class State {
        private final Map<FieldKey, Entry> entries = new HashMap<>();
    }
}
