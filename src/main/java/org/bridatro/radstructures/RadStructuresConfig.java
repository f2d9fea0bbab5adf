/*
 * Defines the mod's Forge config spec for the Lost Cities adjustments and mirrors its values into
 * public static fields that other code can read cheaply. All values are declared through one
 * shared builder, the spec is built after them, and onLoad copies each value into its field
 * whenever Forge reports a config event for this spec.
 */
package org.bridatro.radstructures;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Options that correct or extend upstream Lost Cities behaviour.
 */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RadStructuresConfig {

    /**
     * Every define call below registers on this builder, and static fields initialise top to
     * bottom, so all value declarations must stay above the build call that creates SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue FIX_LOST_CITIES_BIOME_MULTIPLIER = BUILDER
            .comment(
                    "Apply Lost Cities' worldstyle 'citybiomemultipliers' when Lost Cities itself skips them.",
                    "LC only applies those rules while a world is attached to its dimension info. That is",
                    "always the case during LC's own generation, but not for RadStructures' placement",
                    "queries - so without this, structure avoidance ignores the pack's biome rules.",
                    "Turn this off if Lost Cities changes the behaviour upstream.")
            .define("fixLostCitiesBiomeMultiplier", true);

    private static final ForgeConfigSpec.BooleanValue FIX_LOST_CITIES_HEIGHT_LIMITS = BUILDER
            .comment(
                    "Apply Lost Cities' cityMinHeight/cityMaxHeight when Lost Cities itself skips them.",
                    "These sit behind the same guard as the biome multipliers above, with the same effect",
                    "on RadStructures' placement queries.")
            .define("fixLostCitiesHeightLimits", true);

    private static final ForgeConfigSpec.IntValue HIGHWAY_SUPPORT_MAX_DEPTH = BUILDER
            .comment(
                    "How far Lost Cities highway supports may extend downward before giving up.",
                    "LC hardcodes 40. Raising this lets supports reach the ground on tall terrain.",
                    "Not truly unbounded: LC's ChunkDriver indexes its section cache without bounds",
                    "checks, so the accompanying mixin also stops the column at the world floor.",
                    "Set to 0 to leave LC's original value alone.")
            .defineInRange("highwaySupportMaxDepth", 384, 0, 4096);

    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These defaults match the spec defaults, so readers see the same behaviour before the first
     * config event arrives.
     */
    public static boolean fixLostCitiesBiomeMultiplier = true;
    public static boolean fixLostCitiesHeightLimits = true;
    /** Depth cap LC's highway-support search uses; {@code 0} = LC's own 40. */
    public static int highwaySupportMaxDepth = 384;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Events for any other config are ignored by this identity comparison. The handler takes
        // the base ModConfigEvent type, so it runs on both initial loading and reloading.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        fixLostCitiesBiomeMultiplier = FIX_LOST_CITIES_BIOME_MULTIPLIER.get();
        fixLostCitiesHeightLimits = FIX_LOST_CITIES_HEIGHT_LIMITS.get();
        highwaySupportMaxDepth = HIGHWAY_SUPPORT_MAX_DEPTH.get();
    }
}
