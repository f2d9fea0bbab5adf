/*
 * Looks up fog profiles by id across two sources, the server's saved custom profiles and the
 * preset registry, with a custom profile shadowing a preset of the same id. The listings merge and
 * sort both sources, and resolveStack resolves a list of ids one by one before handing the
 * profiles to FogStack.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public final class FogProfiles {
    private FogProfiles() { }

    public static FogProfile resolve(MinecraftServer server, ResourceLocation id) {
        // orElseGet defers the preset lookup so that it runs only when there is no custom profile.
        return FogSavedDataAccess.customProfile(server, id).orElseGet(() -> FogPresetRegistry.resolve(id));
    }

    public static boolean contains(MinecraftServer server, ResourceLocation id) {
        return FogSavedDataAccess.customProfile(server, id).isPresent() || FogPresetRegistry.contains(id);
    }

    public static boolean isCustom(MinecraftServer server, ResourceLocation id) {
        return FogSavedDataAccess.customProfile(server, id).isPresent();
    }

    public static List<ResourceLocation> ids(MinecraftServer server) {
        // The LinkedHashSet drops an id that is present in both sources, so it is listed once.
        Set<ResourceLocation> ids = new LinkedHashSet<>(FogSavedDataAccess.customProfiles(server).keySet());
        ids.addAll(FogPresetRegistry.ids());
        List<ResourceLocation> sorted = new ArrayList<>(ids);
        // Sorted by the id's string form, and List.copyOf hands back an unmodifiable list.
        sorted.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(sorted);
    }

    public static List<ResourceLocation> customIds(MinecraftServer server) {
        List<ResourceLocation> sorted = new ArrayList<>(FogSavedDataAccess.customProfiles(server).keySet());
        sorted.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(sorted);
    }

    public static FogStack resolveStack(MinecraftServer server, List<ResourceLocation> ids) {
        List<FogProfile> layers = new ArrayList<>(ids.size());
        // The order and any duplicates in ids are kept, with one resolved profile per id.
        for (ResourceLocation id : ids) layers.add(resolve(server, id));
        return FogStack.resolve(layers);
    }
}
