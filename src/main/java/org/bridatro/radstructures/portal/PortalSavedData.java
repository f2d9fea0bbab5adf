/*
 * Keeps portal profiles keyed by their id in insertion order, reads them back from a list of
 * compound tags under "profiles", and writes them out the same way. get hands load, the
 * no-argument constructor and DATA_NAME to the server call that yields the shared instance, and
 * callers then query, put or remove profiles.
 */
package org.bridatro.radstructures.portal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

final class PortalSavedData extends SavedData {

  private static final String DATA_NAME = "radstructures_portals";

  private final Map<ResourceLocation, PortalProfile> profiles = new LinkedHashMap<>();

  static PortalSavedData get(final MinecraftServer server) {
    return server.m_129783_().m_8895_().m_164861_(
        PortalSavedData::load, PortalSavedData::new, DATA_NAME);
  }

  static PortalSavedData load(final CompoundTag tag) {
    final PortalSavedData data = new PortalSavedData();
    // 10 is the compound tag type
    final ListTag list = tag.m_128437_("profiles", 10);
    for (int index = 0; index < list.size(); index++) {
      final PortalProfile profile = PortalProfile.load(list.m_128728_(index));
      // A later entry with the same id replaces an earlier one, so duplicate ids in the stored
      // list collapse to the last one read.
      data.profiles.put(profile.id(), profile);
    }
    return data;
  }

  @Override
  public CompoundTag m_7176_(final CompoundTag tag) {
    final ListTag list = new ListTag();
    profiles.values().forEach(profile -> list.add(profile.save()));
    tag.m_128365_("profiles", list);
    return tag;
  }

  Map<ResourceLocation, PortalProfile> profiles() {
    // Callers get an immutable copy, so they can't change the stored map. Map.copyOf does not keep
    // insertion order.
    return Map.copyOf(profiles);
  }

  Optional<PortalProfile> profile(final ResourceLocation id) {
    return Optional.ofNullable(profiles.get(id));
  }

  void put(final PortalProfile profile) {
    profiles.put(profile.id(), profile);
    m_77762_();
  }

  boolean remove(final ResourceLocation id) {
    // An unknown id returns false without calling m_77762_, so that call runs only when an entry
    // was actually removed.
    if (profiles.remove(id) == null) {
      return false;
    }
    m_77762_();
    return true;
  }
}
