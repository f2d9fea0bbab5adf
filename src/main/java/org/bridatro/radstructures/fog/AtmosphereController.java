/*
 * Drives an automatic fog atmosphere for players and places small mist fields near underground
 * water and vent blocks. ServerStartedEvent reads a properties file and sets ready. While ready,
 * the END-phase server tick runs every 20 counts: it updates the shared rain tracking, recomputes
 * each player's Selection and resyncs their fog through FogController when it changes, and every
 * 100 counts it rebuilds the pocket fields. The static maps LAST and POCKETS keep state between
 * ticks. Any runtime failure goes to fail, which clears ready and tears down what was placed, so
 * nothing resumes until the next server start.
 */
package org.bridatro.radstructures.fog;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.api.fog.FogFieldController;
import org.bridatro.radstructures.network.ModNetwork;

@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AtmosphereController {
    private AtmosphereController() {}

    /**
     * The tick loop compares Selections with equals to decide whether to resync a player, so every
     * field here, floor and look included, counts as a change. authored marks players whose fog
     * comes from overrides, zones or global layers instead.
     */
    private record Selection(ResourceKey<Level> dimension,
            AtmosphereRules.Look look, int floor, boolean authored) {}

    /**
     * Key for one placed mist field. The id comes from the cell that holds its anchor, so several
     * anchors in the same cell collapse to one field.
     */
    private record Pocket(ResourceKey<Level> dimension,
            ResourceLocation id) {}

    private static final ResourceLocation VENT =
            ResourceLocation.fromNamespaceAndPath("city3d", "vent_duct");
    private static boolean ready;
    private static boolean enabled = true;
    /**
     * The durations are kept in ticks (seconds times 20). They hold these defaults until start
     * reads the config.
     */
    private static int minimumRain = 20 * 60;
    private static int wetDuration = 20 * 300;
    private static int forestDuration = 20 * 180;
    private static int middayDuration = 20 * 120;

    /**
     * Last Selection sent per player, so a resync happens only when it changes. Cleared on stop,
     * on failure and when enabled is toggled.
     */
    private static final Map<UUID, Selection> LAST = new HashMap<>();
    /**
     * Mist fields currently placed through FogFieldController, with their positions. pockets diffs
     * against this map, so it must match what was actually put.
     */
    private static final Map<Pocket, Vec3> POCKETS = new HashMap<>();

    /**
     * Kept only so fail can remove fields and resync players when it is reached outside a tick.
     */
    private static MinecraftServer runningServer;

    @SubscribeEvent
    public static void start(ServerStartedEvent event) {
        // State is reset before ready is set again, so selections and fields left from an earlier
        // server never carry over.
        LAST.clear();
        POCKETS.clear();
        FogPreviews.clear();
        ready = false;
        runningServer = event.getServer();
        try {
            Properties settings = new Properties();
            Path config = FMLPaths.CONFIGDIR.get().resolve("biohazard-radfog.properties");
            // With no file present, every setting takes its default. A value that is not a number
            // throws, which lands in fail and leaves ready false.
            if (Files.exists(config)) {
                try (InputStream input = Files.newInputStream(config)) {
                    settings.load(input);
                }
            }

            enabled = Boolean.parseBoolean(settings.getProperty("enabled", "true"));
            minimumRain = ticks(settings, "minimumRainSeconds", 60, 10, 600);
            wetDuration = ticks(settings, "wetlandMistSeconds", 300, 90, 900);
            forestDuration = ticks(settings, "forestMistSeconds", 180, 90, 900);
            middayDuration = ticks(settings, "middayMistSeconds", 120, 90, 900);
            ready = true;
            LogUtils.getLogger().info(
                    "Biohazard RadFog atmosphere enabled={}; wetland after-rain duration={}s",
                    enabled, wetDuration / 20);
        } catch (IOException | RuntimeException failure) {
            fail(failure);
        }
    }

    /**
     * Reads a whole number of seconds, clamps it into [min, max] and converts it to ticks. For
     * example, minimumRainSeconds=5 clamps to 10 and returns 200, and a missing key uses fallback.
     */
    private static int ticks(Properties settings, String key, int fallback, int min, int max) {
        int seconds = Integer.parseInt(settings.getProperty(key, Integer.toString(fallback)));
        return Math.max(min, Math.min(max, seconds)) * 20;
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        ready = false;
        runningServer = null;
        LAST.clear();
        POCKETS.clear();
        FogPreviews.clear();
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means a returning player compares against null and gets a fresh sync.
        LAST.remove(event.getEntity().m_20148_());
        FogPreviews.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Work runs only in the END phase, only after a successful start, and only when
        // m_129921_() is divisible by 20.
        if (event.phase != TickEvent.Phase.END || !ready
                || event.getServer().m_129921_() % 20 != 0) {
            return;
        }
        MinecraftServer server = event.getServer();
        try {
            FogPreviews.tick(server.m_6846_().m_11314_());
            ServerLevel level = server.m_129783_();
            AtmosphereWeatherData data = AtmosphereWeatherData.get(level);
            // Rain tracking is updated once per pass, before any player selection reads the
            // weather mist values.
            data.weather.observe(level.m_46467_(), level.m_46471_(), level.m_46470_(),
                    minimumRain);
            data.m_77762_();

            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                Selection next = selection(player);
                Selection before = LAST.put(player.m_20148_(), next);
                // A player new to LAST has a null previous entry and is always synced. Otherwise,
                // unchanged atmospheres send nothing.
                if (!next.equals(before)) {
                    FogController.sync(player, 80);
                }
            }
            if (server.m_129921_() % 100 == 0) {
                pockets(server);
            }
        } catch (RuntimeException failure) {
            fail(failure);
        }
    }

    /**
     * Restoration runs only if the controller had been ready, since nothing was placed before
     * that. Each step's error is attached as suppressed so the remaining pockets and players are
     * still handled. The maps are then cleared, so later calls start from nothing once a restart
     * sets ready again.
     */
    private static void fail(Exception failure) {
        boolean wasReady = ready;
        ready = false;
        FogPreviews.clear();
        if (wasReady && runningServer != null) {
            for (Pocket pocket : POCKETS.keySet()) {
                try {
                    FogFieldController.remove(runningServer, pocket.dimension, pocket.id);
                } catch (RuntimeException restoreFailure) {
                    failure.addSuppressed(restoreFailure);
                }
            }
            for (ServerPlayer player : runningServer.m_6846_().m_11314_()) {
                try {
                    FogController.sync(player, 80);
                    FogFieldManager.sync(player);
                } catch (RuntimeException restoreFailure) {
                    failure.addSuppressed(restoreFailure);
                }
            }
        }
        POCKETS.clear();
        LAST.clear();
        LogUtils.getLogger().error(
                "Biohazard RadFog atmosphere disabled after configuration or runtime failure",
                failure);
    }

    /**
     * Any player override, any zone or any global layer makes the player authored, and the
     * automatic atmosphere then stays out of the way.
     */
    private static boolean authored(ServerPlayer player) {
        return FogController.playerOverrideLayers(player).isPresent()
                || FogZoneManager.zoneFor(player) != null
                || !FogController.globalLayers(player.m_20194_()).isEmpty();
    }

    /**
     * Returns the biome key as text, or an empty string when the holder has no key.
     * AtmosphereRules maps that empty string to NONE and to not-underground.
     */
    private static String biome(ServerLevel level, BlockPos pos) {
        return level.m_204166_(pos).m_203543_()
                .map(key -> key.m_135782_().toString()).orElse("");
    }

    /**
     * Builds the automatic atmosphere for a player. The clear Selection is returned when the
     * atmosphere is disabled, when the player is authored, outside Level.f_46428_, when m_5833_
     * holds, when they stand more than two blocks below the computed floor, or when their biome
     * has no Kind. Otherwise it picks a Look from time, weather and after-rain mist.
     */
    private static Selection selection(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        boolean authored = authored(player);
        Selection clear = new Selection(level.m_46472_(), AtmosphereRules.Look.CLEAR, 0,
                authored);
        if (!enabled || authored || !level.m_46472_().equals(Level.f_46428_)
                || player.m_5833_()) {
            return clear;
        }

        BlockPos pos = player.m_20183_();
        AtmosphereRules.Kind kind = AtmosphereRules.biome(biome(level, pos));
        int floor = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pos.m_123341_(), pos.m_123343_());
        // In haunted biomes the floor steps down past blocks that match m_60795_ or either block
        // tag, stopping at m_141937_. This places the ground layer lower than the first
        // motion-blocking block.
        if (kind == AtmosphereRules.Kind.HAUNTED) {
            while (floor > level.m_141937_()) {
                BlockState below = level.m_8055_(new BlockPos(pos.m_123341_(), floor - 1, pos.m_123343_()));
                if (below.m_60795_() || below.m_204336_(BlockTags.f_13106_)
                        || below.m_204336_(BlockTags.f_13035_)) {
                    floor--;
                } else {
                    break;
                }
            }
        }
        // For example, with floor 70 a player at y 67 gets the clear Selection, while one at y 68
        // keeps the atmosphere.
        if (pos.m_123342_() < floor - 2) {
            return clear;
        }
        if (kind == AtmosphereRules.Kind.NONE) {
            return clear;
        }

        Biome.Precipitation precipitation = level.m_204166_(pos).m_203334_().m_264600_(pos);
        boolean liquidRain = precipitation == Biome.Precipitation.RAIN;
        AtmosphereRules.Weather weather = AtmosphereWeatherData.get(level).weather;
        long time = level.m_46468_();
        long t = Math.floorMod(time, 24000L);
        // Between 4000 and 10000 in the day cycle the mist duration is capped at middayDuration.
        // With the defaults, forest drops from 3600 to 2400 ticks.
        int duration = kind == AtmosphereRules.Kind.FOREST ? forestDuration : wetDuration;
        if (t >= 4000 && t <= 10000) {
            duration = Math.min(duration, middayDuration);
        }
        // Only spots where the biome precipitation is rain get after-rain mist, so snow-covered
        // positions get none.
        float afterRain = liquidRain
                ? weather.mist(level.m_46467_(), duration) : 0.0F;

        AtmosphereRules.Look look = AtmosphereRules.choose(kind, level.m_7328_(), time,
                afterRain, weather.lastStorm);
        // The floor is rounded down to an even number (65 gives 64, -3 gives -4), so walking over
        // one-block steps does not change the Selection and trigger a resync. A zero-strength look
        // always gets floor 0.
        return new Selection(level.m_46472_(), look,
                look.strength() > 0.0F ? Math.floorDiv(floor, 2) * 2 : 0, false);
    }

    /**
     * Returns true only when something was sent to the player, either a preview or an automatic
     * stack. Authored players, zero-strength looks, a disabled atmosphere and not being ready all
     * return false.
     */
    public static boolean sendAutomatic(ServerPlayer player, int transitionTicks) {
        if (!ready) {
            return false;
        }
        try {
            // An active preview takes precedence over the automatic atmosphere.
            if (FogPreviews.send(player, transitionTicks)) {
                return true;
            }
            if (!enabled) {
                return false;
            }
            Selection next = selection(player);
            if (next.authored || next.look.strength() <= 0.0F) {
                return false;
            }
            // The transition is clamped to between 0 and 1200 ticks.
            ModNetwork.send(player, AtmosphereProfiles.stack(next.look, next.floor),
                    Math.max(0, Math.min(transitionTicks, 60 * 20)));
            return true;
        } catch (RuntimeException failure) {
            fail(failure);
            return false;
        }
    }

    private static void pockets(MinecraftServer server) {
        pockets(server, server.m_6846_().m_11314_());
    }

    /**
     * Rebuilds every mist field from scratch, then sends only the differences. When the atmosphere
     * is disabled, next stays empty and every existing field is removed.
     */
    private static void pockets(MinecraftServer server, List<ServerPlayer> nearbyPlayers) {
        Map<Pocket, Vec3> next = new HashMap<>();
        if (enabled) {
            for (ServerPlayer player : nearbyPlayers) {
                ServerLevel level = player.m_284548_();
                if (player.m_5833_() || !level.m_46472_().equals(Level.f_46428_)
                        || authored(player)) {
                    continue;
                }
                BlockPos center = player.m_20183_();
                if (!AtmosphereRules.underground(biome(level, center))) {
                    continue;
                }
                List<Map.Entry<Pocket, Vec3>> candidates = new ArrayList<>();
                // The scan uses a 4-block grid within 24 blocks horizontally, aligned to multiples
                // of 4, and covers from 10 below to 5 above the player. Columns whose chunk fails
                // m_7232_ are skipped so the scan does not touch them.
                for (int x = Math.floorDiv(center.m_123341_() - 24, 4) * 4; x <= center.m_123341_() + 24; x += 4) {
                    for (int z = Math.floorDiv(center.m_123343_() - 24, 4) * 4; z <= center.m_123343_() + 24; z += 4) {
                        if (!level.m_7232_(x >> 4, z >> 4)) {
                            continue;
                        }
                        for (int y = Math.max(level.m_141937_(), center.m_123342_() - 10);
                                y <= Math.min(level.m_151558_() - 2, center.m_123342_() + 5); y++) {
                            BlockPos anchor = new BlockPos(x, y, z);
                            BlockState state = level.m_8055_(anchor);
                            boolean water = state.m_60819_().m_205070_(FluidTags.f_13131_)
                                    && level.m_8055_(anchor.m_7494_()).m_60795_();
                            boolean vent = ForgeRegistries.BLOCKS.getKey(state.m_60734_())
                                    .equals(VENT) && level.m_8055_(anchor.m_7494_()).m_60795_();
                            // An anchor counts only if it is tagged water or the vent block with
                            // an m_60795_ block above, has the heightmap more than two blocks
                            // above it, and lies in an underground biome one block up.
                            if (!(water || vent)
                                    || level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                    x, z) <= y + 2
                                    || !AtmosphereRules.underground(biome(level, anchor.m_7494_()))) {
                                continue;
                            }
                            // The cell is 16 by 8 by 16 blocks. For example, anchor (-3, 20, 35)
                            // gives sewer_-1_2_2.
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    "biohazardchanges", "sewer_" + Math.floorDiv(x, 16) + "_"
                                    + Math.floorDiv(y, 8) + "_" + Math.floorDiv(z, 16));
                            candidates.add(Map.entry(new Pocket(level.m_46472_(), id),
                                    new Vec3(x + 0.5D, y + 1.5D, z + 0.5D)));
                        }
                    }
                }
                // Nearest sources first; at most one per cell and three per player.
                candidates.sort(Comparator.comparingDouble(
                        entry -> entry.getValue().m_82557_(player.m_20182_())));
                Set<String> cells = new HashSet<>();
                int selected = 0;
                for (Map.Entry<Pocket, Vec3> candidate : candidates) {
                    Vec3 pos = candidate.getValue();
                    String cell = candidate.getKey().id.toString();
                    if (!cells.add(cell)) {
                        continue;
                    }
                    // putIfAbsent keeps the position chosen by the first player when two players
                    // share a cell.
                    next.putIfAbsent(candidate.getKey(), pos);
                    if (++selected >= 3) {
                        break;
                    }
                }
            }
        }

        for (Pocket pocket : POCKETS.keySet()) {
            if (!next.containsKey(pocket)) {
                FogFieldController.remove(server, pocket.dimension, pocket.id);
            }
        }
        for (Map.Entry<Pocket, Vec3> entry : next.entrySet()) {
            // A field is re-put only when it is new or its anchor moved. Unchanged fields are not
            // sent again.
            if (!entry.getValue().equals(POCKETS.get(entry.getKey()))) {
                FogFieldController.put(server, entry.getKey().dimension,
                        AtmosphereProfiles.pocket(entry.getKey().id, entry.getValue(), 1.0F));
            }
        }
        POCKETS.clear();
        POCKETS.putAll(next);
    }

    public static boolean available() {
        return ready;
    }

    /**
     * Authored players get their resolved layer stack, and everyone else gets the automatic stack.
     * This path does not check ready.
     */
    public static FogStack selectedStack(ServerPlayer player) {
        Selection next = selection(player);
        return next.authored
                ? FogProfiles.resolveStack(player.m_20194_(), FogController.effectiveLayers(player))
                : AtmosphereProfiles.stack(next.look, next.floor);
    }

    public static String status(MinecraftServer server, ServerPlayer player) {
        AtmosphereRules.Weather weather = AtmosphereWeatherData.get(server.m_129783_()).weather;
        String selection = "";
        if (player != null && ready) {
            try {
                Selection s = selection(player);
                selection = "; biome=" + biome(player.m_284548_(), player.m_20183_())
                        + "; automatic=" + s.look + "; floor=" + s.floor
                        + "; authored=" + s.authored;
            } catch (RuntimeException failure) {
                // Errors are only reported in the text here. They do not disable the controller
                // the way fail does.
                selection = "; error=" + failure.getClass().getSimpleName();
            }
        }
        return "RadFog atmosphere enabled=" + enabled + "; ready=" + ready
                + "; raining=" + weather.raining
                + "; rainAgeTicks=" + (weather.rainEnd < 0L ? -1L
                : server.m_129783_().m_46467_() - weather.rainEnd)
                + "; local pockets=" + POCKETS.size() + selection;
    }

    public static void setEnabled(MinecraftServer server, boolean value) {
        enabled = value;
        // Clearing LAST makes the next tick treat every player as changed. The immediate sync loop
        // below applies the new setting right away, and the first failure ends it through fail.
        LAST.clear();
        if (!ready) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            try {
                FogController.sync(player, 80);
            } catch (RuntimeException failure) {
                fail(failure);
                return;
            }
        }
    }
}
