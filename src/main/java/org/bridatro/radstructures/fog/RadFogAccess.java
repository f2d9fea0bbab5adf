/*
 * Adapts the fog system for callers that hold fog stacks as plain Objects. It reports whether and
 * where a player's fog is authored, builds a one-profile atmosphere stack from an AtmosphereRules
 * look, and creates, stores and removes mist pocket fields. Most methods forward to FogController,
 * FogFieldController, FogProfiles, FogFieldManager or ModNetwork. send and describe cast their
 * Object argument to FogStack, so any other type fails with ClassCastException.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.api.fog.FogFieldController;
import org.bridatro.radstructures.network.ModNetwork;

public final class RadFogAccess {
    /**
     * True when any of three sources applies: a per-player override, a zone containing the player
     * (FogZoneManager picks the highest priority), or a non-empty global layer list.
     * authoredSource checks the same sources in the same order.
     */
    public boolean authored(ServerPlayer player) {
        return FogController.playerOverrideLayers(player).isPresent()
                || FogZoneManager.zoneFor(player) != null
                || !FogController.globalLayers(player.m_20194_()).isEmpty();
    }

    public void sync(ServerPlayer player, int transitionTicks) {
        FogController.sync(player, transitionTicks);
    }

    public void send(ServerPlayer player, Object stack, int transitionTicks) {
        ModNetwork.send(player, (FogStack) stack, transitionTicks);
    }

    public FogStack stack(AtmosphereRules.Look look, int floor) {
        // Zero or negative strength yields the empty stack, so no profile or ground layer is
        // built.
        if (look.strength() <= 0f) {
            return FogStack.EMPTY;
        }
        AtmosphereRules.Kind kind = look.kind();
        float s = look.strength();
        float d = look.darkness();
        boolean cloister = kind == AtmosphereRules.Kind.HAUNTED;
        // HAUNTED also counts as damp, but the cloister branch comes first in every ternary, so
        // the damp values only reach WETLAND and RIVER.
        boolean damp = cloister || kind == AtmosphereRules.Kind.WETLAND || kind == AtmosphereRules.Kind.RIVER;
        boolean ash = kind == AtmosphereRules.Kind.ASH;
        // Vanilla is REPLACE only for a cloister with a positive darkness step. Colour darkens
        // only for the cloister: at darkness 1, red is 0.50 - 0.496 = 0.004, while other kinds use
        // fixed colours. The cloister's second range value shrinks with strength, from 84 at s = 0
        // to 52 at s = 1, and its density runs from 0.012 to 0.030 over the same span.
        FogProfileBuilder atmosphere = FogProfileBuilder.blank(ResourceLocation.fromNamespaceAndPath(
                        "biohazardchanges", "atmosphere/" + kind.name().toLowerCase(Locale.ROOT)))
                .displayName("Biohazard " + kind.name().toLowerCase(Locale.ROOT))
                .vanilla(cloister && look.darknessStep() > 0 ? FogProfile.Vanilla.REPLACE : FogProfile.Vanilla.ADD)
                .distance(FogProfile.Distance.CYLINDRICAL)
                .color(cloister ? 0.50f + -0.496f * d : ash ? 0.53f : damp ? 0.64f : 0.60f,
                        cloister ? 0.56f + -0.553f * d : ash ? 0.51f : damp ? 0.71f : 0.65f,
                        cloister ? 0.53f + -0.51799995f * d : ash ? 0.47f : 0.72f)
                .range(cloister ? 6f : 12f, cloister ? 84f - 32f * s : 256f)
                .density((cloister ? 0.012f + 0.018f * s : (damp ? 0.003f : 0.0045f) * s))
                .opacity(cloister ? 0.94f : 0.60f * s, cloister ? 0.60f + 0.35f * d : 0.30f * s)
                .sky(FogProfile.Sky.MATCHED);
        // Ash gets no ground layer. The others get a slab at floor whose density also scales with
        // strength, e.g. 0.035 * 0.5 = 0.0175 for a half-strength cloister.
        if (!ash) {
            atmosphere.groundLayer(FogProfile.Layer.slab((cloister ? 0.035f : damp ? 0.010f : 0.006f) * s,
                            floor, cloister ? 5f : damp ? 4f : 3f, 2f))
                    .heightStartDistance(6f);
        }
        return new FogStack(List.of(atmosphere.build()));
    }

    /**
     * Closeness scales only the density argument (0.016 at closeness 1). Position, size and colour
     * stay fixed, and every pocket shares one group.
     */
    public FogField pocket(ResourceLocation id, Vec3 center, float closeness) {
        return FogField.horizontalBand(id, FogField.Operation.ADD, center,
                        10f, 1.60f, 3f, 0.016f * closeness, 0.53f, 0.62f, 0.60f)
                .withGroup("biohazard_sewer_mist");
    }

    public void putPocket(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation id, Vec3 center) {
        // Stored pockets always use full closeness 1.
        FogFieldController.put(server, dimension, pocket(id, center, 1f));
    }

    public boolean removePocket(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation id) {
        return FogFieldController.remove(server, dimension, id);
    }

    public List<ResourceLocation> presets(MinecraftServer server) {
        return FogProfiles.ids(server);
    }

    public boolean hasPreset(MinecraftServer server, ResourceLocation id) {
        return FogProfiles.contains(server, id);
    }

    public FogStack preset(MinecraftServer server, ResourceLocation id) {
        return FogProfiles.resolveStack(server, List.of(id));
    }

    public FogStack effectiveStack(ServerPlayer player) {
        return FogProfiles.resolveStack(player.m_20194_(), FogController.effectiveLayers(player));
    }

    public String authoredSource(ServerPlayer player) {
        Optional<List<ResourceLocation>> override = FogController.playerOverrideLayers(player);
        if (override.isPresent()) {
            return "player override=" + override.get();
        }
        FogZone zone = FogZoneManager.zoneFor(player);
        if (zone != null) {
            return "zone=" + zone;
        }
        return "global=" + FogController.globalLayers(player.m_20194_());
    }

    public void syncFields(ServerPlayer player) {
        FogFieldManager.sync(player);
    }

    /**
     * Emits one semicolon-separated line per layer. A stack with no layers gets a single fallback
     * line, so the returned list is never empty.
     */
    public List<String> describe(Object value) {
        List<String> description = new ArrayList<>();
        for (FogProfile layer : ((FogStack) value).layers()) {
            description.add("id=" + layer.id() + "; curve=" + layer.curve()
                    + "; distance=" + layer.distance()
                    + "; red=" + layer.red()
                    + "; green=" + layer.green()
                    + "; blue=" + layer.blue()
                    + "; start=" + layer.start()
                    + "; end=" + layer.end()
                    + "; density=" + layer.density()
                    + "; maxOpacity=" + layer.maxOpacity()
                    + "; skyOpacity=" + layer.skyOpacity()
                    + "; vanilla=" + layer.vanilla()
                    + "; heightFog=" + layer.heightFog());
        }
        if (description.isEmpty()) {
            description.add("RadFog profile stack: clear (native Minecraft/shader fog remains)");
        }
        return description;
    }
}
