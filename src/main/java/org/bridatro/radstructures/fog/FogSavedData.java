/*
 * Holds the server's fog configuration: the global layer list, per-player overrides, disabled
 * groups per dimension, zones and custom profiles. get fetches the instance, load rebuilds it from
 * NBT, and m_7176_ writes it back. The package-private accessors between them read or change
 * state. A mutation that changes something calls m_77762_, while one that finds nothing to change
 * skips that call. load drops unreadable entries one at a time instead of failing, so a partly
 * damaged save still yields the rest.
 */
package org.bridatro.radstructures.fog;

import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Server-authoritative fog assignments persisted to the overworld data storage.
 */
final class FogSavedData extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "radstructures_fog";
    // Version tag for serialized custom profiles; entries carrying another
    // value are dropped on load.
    private static final int CUSTOM_FORMAT = 1;

    /**
     * Always an immutable list: it starts as List.of() and is only ever assigned a List.copyOf
     * result.
     */
    private List<ResourceLocation> global = List.of();
    /**
     * A player without an entry has no override, which playerOverride reports as an empty
     * Optional.
     */
    private final Map<java.util.UUID, List<ResourceLocation>> playerOverrides = new HashMap<>();
    /**
     * Keyed by the id each profile reports; the LinkedHashMap keeps insertion order for m_7176_,
     * though customProfiles() hands out an unordered copy.
     */
    private final Map<ResourceLocation, FogProfile> customProfiles = new LinkedHashMap<>();
    // Disabled groups per dimension; a group that is not listed is enabled.
    private final Map<ResourceLocation, Set<String>> disabledGroups = new HashMap<>();
    /**
     * Keyed by zone id, so putting a zone with an existing id replaces it while keeping its
     * original position; zones() and m_7176_ both follow this order.
     */
    private final Map<ResourceLocation, FogZone> zones = new LinkedHashMap<>();

    /**
     * FogSavedData::load and the no-argument constructor are handed to m_164861_ under DATA_NAME;
     * every FogSavedDataAccess call goes through here.
     */
    static FogSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(FogSavedData::load, FogSavedData::new, DATA_NAME);
    }

    static FogSavedData load(CompoundTag tag) {
        FogSavedData data = new FogSavedData();
        data.global = layers(tag, "global_layers");

        // 10 is the compound tag type.
        ListTag playerOverrides = tag.m_128437_("player_overrides", 10);
        for (int i = 0; i < playerOverrides.size(); i++) {
            CompoundTag entry = playerOverrides.m_128728_(i);
            // Entries failing the m_128403_ check on the player key are skipped, and their layers
            // pass through the same filter as the global list.
            if (entry.m_128403_("player")) {
                data.playerOverrides.put(entry.m_128342_("player"), layers(entry, "layers"));
            }
        }

        // Absence means enabled, so only entries that actually parsed are kept.
        ListTag disabled = tag.m_128437_("disabled_groups", 10);
        for (int i = 0; i < disabled.size(); i++) {
            CompoundTag entry = disabled.m_128728_(i);
            // A dimension that m_135820_ cannot parse comes back null and the pair is dropped; a
            // group repeated for one dimension collapses in the set.
            ResourceLocation dimension = ResourceLocation.m_135820_(entry.m_128461_("dimension"));
            String group = entry.m_128461_("group");
            if (dimension != null && !group.isEmpty()) {
                data.disabledGroups.computeIfAbsent(dimension, ignored -> new HashSet<>()).add(group);
            }
        }

        ListTag zones = tag.m_128437_("zones", 10);
        for (int i = 0; i < zones.size(); i++) {
            FogZone zone = FogZone.load(zones.m_128728_(i));
            if (zone == null) {
                LOGGER.warn("Dropping an unreadable fog zone");
                continue;
            }
            // A later entry with a duplicate id overwrites the earlier one.
            data.zones.put(zone.id(), zone);
        }

        ListTag customs = tag.m_128437_("custom_profiles", 10);
        for (int i = 0; i < customs.size(); i++) {
            CompoundTag entry = customs.m_128728_(i);
            if (entry.m_128451_("format") != CUSTOM_FORMAT) {
                LOGGER.warn("Dropping custom fog profile {}: saved in an older format", entry.m_128461_("id"));
                continue;
            }
            // Only the format number is checked before decoding; the saved id string serves log
            // messages, and the map key comes from the decoded profile.
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(entry.m_128463_("data")));
            try {
                FogProfile profile = FogProfile.read(buffer);
                data.customProfiles.put(profile.id(), profile);
            } catch (RuntimeException exception) {
                // One unreadable profile is dropped without failing the whole load.
                LOGGER.error("Dropping unreadable custom fog profile {}", entry.m_128461_("id"), exception);
            } finally {
                // Runs in finally so the wrapped buffer is released whether read succeeded or
                // threw.
                buffer.release();
            }
        }
        return data;
    }

    /**
     * Parses the string list under key, dropping entries m_135820_ rejects and the NONE id, and
     * stops once MAX_LAYERS are kept. The cap counts kept entries, not scanned ones: [bad, a,
     * NONE, b, c, d, e] yields a, b, c, d. Filtering happens only on load; setGlobal and
     * setPlayerOverride store lists as given.
     */
    private static List<ResourceLocation> layers(CompoundTag tag, String key) {
        List<ResourceLocation> layers = new ArrayList<>();
        // 8 is the string tag type.
        ListTag list = tag.m_128437_(key, 8);
        for (int i = 0; i < list.size() && layers.size() < FogStack.MAX_LAYERS; i++) {
            ResourceLocation parsed = ResourceLocation.m_135820_(list.m_128778_(i));
            // NONE is never kept as a listed layer.
            if (parsed != null && !parsed.equals(FogProfile.NONE_ID)) {
                layers.add(parsed);
            }
        }
        return List.copyOf(layers);
    }

    private static ListTag writeLayers(List<ResourceLocation> layers) {
        ListTag list = new ListTag();
        layers.forEach(layer -> list.add(StringTag.m_129297_(layer.toString())));
        return list;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("global_layers", writeLayers(global));
        ListTag playerOverrides = new ListTag();
        this.playerOverrides.forEach((player, layers) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("player", player);
            entry.m_128365_("layers", writeLayers(layers));
            playerOverrides.add(entry);
        });
        tag.m_128365_("player_overrides", playerOverrides);
        ListTag disabled = new ListTag();
        disabledGroups.forEach((dimension, groups) ->
                groups.forEach(group -> {
                    CompoundTag entry = new CompoundTag();
                    entry.m_128359_("dimension", dimension.toString());
                    entry.m_128359_("group", group);
                    disabled.add(entry);
                })
        );
        tag.m_128365_("disabled_groups", disabled);
        ListTag zones = new ListTag();
        this.zones.values().forEach(zone -> zones.add(zone.save()));
        tag.m_128365_("zones", zones);
        ListTag customs = new ListTag();
        customProfiles.forEach((id, profile) -> {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            try {
                profile.write(buffer);
                // readableBytes spans exactly what write produced, since the fresh buffer was
                // written from index zero and never read.
                byte[] bytes = new byte[buffer.readableBytes()];
                // Copy by index without moving the reader position.
                buffer.getBytes(buffer.readerIndex(), bytes);
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("id", id.toString());
                entry.m_128405_("format", CUSTOM_FORMAT);
                entry.m_128382_("data", bytes);
                customs.add(entry);
            } finally {
                buffer.release();
            }
        });
        tag.m_128365_("custom_profiles", customs);
        return tag;
    }

    List<ResourceLocation> global() {
        return global;
    }

    void setGlobal(List<ResourceLocation> layers) {
        // List.copyOf throws NullPointerException on null elements and detaches the stored list
        // from the caller's.
        this.global = List.copyOf(layers);
        m_77762_();
    }

    Optional<List<ResourceLocation>> playerOverride(java.util.UUID player) {
        return Optional.ofNullable(playerOverrides.get(player));
    }

    void setPlayerOverride(java.util.UUID player, List<ResourceLocation> layers) {
        playerOverrides.put(player, List.copyOf(layers));
        m_77762_();
    }

    void clearPlayerOverride(java.util.UUID player) {
        // m_77762_ runs only when an override was actually removed.
        if (playerOverrides.remove(player) != null) {
            m_77762_();
        }
    }

    /** Ungrouped content is never toggleable and cannot be disabled. */
    boolean groupEnabled(ResourceLocation dimension, String group) {
        if (group.isEmpty()) {
            return true;
        }
        Set<String> disabled = disabledGroups.get(dimension);
        return disabled == null || !disabled.contains(group);
    }

    /** Ungrouped content is always enabled, so changing it is a no-op. */
    boolean setGroupEnabled(ResourceLocation dimension, String group, boolean enabled) {
        if (group.isEmpty()) {
            return false;
        }
        // changed separates a real update from a no-op, both for the caller and for the m_77762_
        // call: disabling the same group twice returns true, then false.
        boolean changed;
        if (enabled) {
            Set<String> disabled = disabledGroups.get(dimension);
            changed = disabled != null && disabled.remove(group);
            // Dropping the emptied set keeps the map free of dimensions with no disabled groups.
            if (changed && disabled.isEmpty()) {
                disabledGroups.remove(dimension);
            }
        } else {
            changed = disabledGroups.computeIfAbsent(dimension, ignored -> new HashSet<>()).add(group);
        }
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    Set<String> disabledGroups(ResourceLocation dimension) {
        // Returns a copy, so later toggles do not show through a set a caller already holds.
        return Set.copyOf(disabledGroups.getOrDefault(dimension, Set.of()));
    }

    int enableAllGroups(ResourceLocation dimension) {
        // Removes the dimension's set in one step. The count is how many groups it held, for
        // example 3 when three were disabled, and a result of 0 leaves m_77762_ uncalled.
        Set<String> disabled = disabledGroups.remove(dimension);
        if (disabled == null || disabled.isEmpty()) {
            return 0;
        }
        m_77762_();
        return disabled.size();
    }

    List<FogZone> zones() {
        // A snapshot in insertion order; later putZone or removeZone calls do not change it.
        return List.copyOf(zones.values());
    }

    void putZone(FogZone zone) {
        zones.put(zone.id(), zone);
        m_77762_();
    }

    boolean removeZone(ResourceLocation id) {
        if (zones.remove(id) == null) {
            return false;
        }
        m_77762_();
        return true;
    }

    Map<ResourceLocation, FogProfile> customProfiles() {
        // An immutable copy; Map.copyOf does not keep the backing map's insertion order.
        return Map.copyOf(customProfiles);
    }

    Optional<FogProfile> customProfile(ResourceLocation id) {
        return Optional.ofNullable(customProfiles.get(id));
    }

    void putCustomProfile(FogProfile profile) {
        customProfiles.put(profile.id(), profile);
        m_77762_();
    }

    boolean removeCustomProfile(ResourceLocation id) {
        if (customProfiles.remove(id) == null) {
            return false;
        }
        m_77762_();
        return true;
    }
}
