/*
 * Pure rules for the automatic atmosphere. They map biome ids to a Kind, track rain start and end
 * to produce a fading after-rain mist value, and shape dawn and night windows from the 24000-tick
 * day. They also pick seeded episode days and combine all of these into a Look with strength
 * rounded to steps of 0.05.
 */
package org.bridatro.radstructures.fog;

public final class AtmosphereRules {
    private AtmosphereRules() {}

    public enum Kind {
        NONE, WETLAND, RIVER, FOREST, CHARRED, ASH, HAUNTED
    }

    public record Look(Kind kind, float strength, int darknessStep) {
        public Look(Kind kind, float strength) { this(kind, strength, 0); }

        public float darkness() {
            // darknessStep is clamped to between 0 and 20, then scaled to the range 0 to 1.
            return Math.max(0, Math.min(20, darknessStep)) / 20.0F;
        }

        public static final Look CLEAR = new Look(Kind.NONE, 0.0F);
    }

    public static final class Weather {
        public long rainStart = -1L;
        public long rainEnd = -1L;
        public long observed = -1L;
        public boolean raining;
        public boolean storm;
        public boolean lastStorm;

        /**
         * If the observed time goes backwards, all rain state resets. Thunder accumulates into
         * storm while it rains. A rain shorter than minimumRainTicks records no end, so rainEnd
         * keeps its earlier value.
         */
        public void observe(long now, boolean wet, boolean thunder, int minimumRainTicks) {
            if (observed > now) {
                rainEnd = -1L;
                rainStart = -1L;
                lastStorm = false;
                storm = false;
                raining = false;
            }
            observed = now;
            if (wet) {
                if (!raining) {
                    rainStart = now;
                    storm = false;
                }
                storm |= thunder;
            } else if (raining && now - rainStart >= minimumRainTicks) {
                rainEnd = now;
                lastStorm = storm;
            }
            raining = wet;
        }

        /**
         * Ramps up over 600 ticks, then fades over the last 1200. With a duration of 6000: age 300
         * gives 0.5, age 600 gives 1, age 5400 gives 0.5 and age 6000 gives 0. Before any rain
         * end, or while it rains, the value is 0.
         */
        public float mist(long now, int durationTicks) {
            if (raining || rainEnd < 0L || now < rainEnd) {
                return 0.0F;
            }
            long age = now - rainEnd;
            return (float) Math.max(0.0, Math.min(1.0,
                    Math.min(age / 600.0, (durationTicks - age) / 1200.0)));
        }
    }

    public static Kind biome(String id) {
        id = baseBiome(id);
        return switch (id) {
            case "city3d:flooded_swamp", "city3d:mangrove_swamp",
                    "minecraft:swamp", "minecraft:mangrove_swamp"
                    -> Kind.WETLAND;
            case "city3d:floodplain", "city3d:warm_river", "city3d:boreal_river",
                    "minecraft:river" -> Kind.RIVER;
            case "city3d:forested_highlands", "city3d:forest_edge",
                    "city3d:montane_forest", "city3d:wet_woodland",
                    "city3d:old_growth_birch", "city3d:lush_valley" -> Kind.FOREST;
            case "city3d:haunted_hollow", "city3d:whispering_birch",
                    "city3d:gallows_moor", "city3d:mistwood" -> Kind.HAUNTED;
            case "city3d:charred_forest" -> Kind.CHARRED;
            case "city3d:ash_wastes", "city3d:dead_zone_fringe",
                    "city3d:dead_zone" -> Kind.ASH;
            default -> Kind.NONE;
        };
    }

    public static boolean underground(String id) {
        id = baseBiome(id);
        return id.equals("city3d:sewers") || id.equals("city3d:drowned_hollows")
                || id.equals("city3d:metro_industrial");
    }

    private static String baseBiome(String id) {
        // Frozen variants share the atmosphere of their base biome.
        return id.startsWith("city3d:frozen_")
                ? "city3d:" + id.substring("city3d:frozen_".length()) : id;
    }

    public static float dawn(long time) {
        // Shifting time by 1000 lets the window run across the day boundary. Time 0 gives t 1000
        // and full dawn, while time 23200 gives t 200 and 0.333.
        long t = Math.floorMod(time + 1000L, 24000L);
        return window(t, 0L, 3200L, 600L);
    }

    public static float night(long time) {
        return window(Math.floorMod(time, 24000L), 13000L, 23000L, 1200L);
    }

    /**
     * A trapezoid, 0 outside [start, end] and rising linearly over feather ticks at each edge. For
     * example, night at time 13600 gives 0.5.
     */
    private static float window(long t, long start, long end, long feather) {
        return (float) Math.max(0.0, Math.min(1.0,
                Math.min((double) (t - start) / feather, (double) (end - t) / feather)));
    }

    /**
     * Mixes the seed with the day number and returns true when the result is divisible by period,
     * so the same days repeat for a given seed.
     */
    public static boolean episode(long seed, long day, int period) {
        long h = seed ^ (day * -7046029254386353131L);
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        return Math.floorMod(h ^ (h >>> 31), period) == 0;
    }

    public static Look choose(Kind kind, long seed, long time, float postRain, boolean storm) {
        float dawn = dawn(time);
        float night = night(time);
        // The day index uses the same 1000 shift as dawn, so one dawn window always reads a single
        // episode decision.
        boolean morning = episode(seed, Math.floorDiv(time + 1000L, 24000L), 3);

        float max = switch (kind) {
            case WETLAND -> Math.max(postRain * (0.65F + 0.35F * dawn),
                    morning ? 0.30F * dawn : 0.0F);
            case RIVER -> Math.max(postRain * (0.45F + 0.35F * dawn),
                    morning ? 0.18F * dawn : 0.0F);
            case FOREST -> Math.max(postRain * (0.35F + 0.35F * dawn),
                    morning ? 0.28F * dawn : 0.0F);
            case CHARRED -> night * Math.max(storm ? postRain : 0.45F * postRain,
                    episode(seed + 11L, Math.floorDiv(time, 24000L), 3) ? 0.65F : 0.0F);
            case ASH -> episode(seed + 29L, Math.floorDiv(time, 24000L), 5) ? 0.40F * night : 0.0F;
            // Haunted never drops below 0.40, so a haunted look is never clear.
            case HAUNTED -> Math.max(0.40F, Math.max(0.95F * postRain,
                    Math.max(0.90F * dawn, 0.85F * night)));
            case NONE -> 0.0F;
        };
        // Rounding to steps of 0.05 keeps the Look stable between passes, so small drifts do not
        // cause resyncs. For example, 0.437 becomes 0.45.
        float strength = Math.round(max * 20.0F) / 20.0F;
        return strength > 0.0F ? new Look(kind, strength,
                kind == Kind.HAUNTED ? Math.round(20.0F * woodlandDarkness(time)) : 0) : Look.CLEAR;
    }


    /** Smoothstep night darkening for haunted woodland, from 0 to 1. */
    public static float woodlandDarkness(long time) {
        long t = Math.floorMod(time, 24000L);
        // For example, t 12500 gives a value of 0.25 and a result of 0.156, and t 13000 gives 0.5.
        float value = t < 12000L ? 0.0F
                : t < 14000L ? (t - 12000L) / 2000.0F
                : t < 22000L ? 1.0F : (24000L - t) / 2000.0F;
        return value * value * (3.0F - 2.0F * value);
    }
}
