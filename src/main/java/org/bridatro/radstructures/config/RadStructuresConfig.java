/*
 * Exposes six server-tunable options through a Forge config spec and mirrors their current values
 * into plain public static fields that the rest of the mod can read directly. Each option is
 * defined once on a shared builder, and the spec is built from that builder after all definitions.
 * When Forge fires a config event for this spec, onLoad copies every spec value into its matching
 * static field. Until that happens, the static fields hold defaults identical to the ones passed
 * to define.
 */
package org.bridatro.radstructures.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RadStructuresConfig
{
    /**
     * Every define call below appends its entry to this single builder, in order, so each option
     * must be declared after BUILDER and before SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue FIX_LOST_CITIES_BIOME_MULTIPLIER = BUILDER
            .comment(
                    "Apply Lost Cities' worldstyle 'citybiomemultipliers' when Lost Cities itself skips them.",
                    "LC only applies those rules while a world is attached to its dimension info. That is",
                    "always the case during LC's own generation, but not for RadStructures' placement",
                    "queries - so without this, structure avoidance ignores the pack's biome rules.",
                    "Turn this off if Lost Cities changes the behaviour upstream."
            )
            .define("fixLostCitiesBiomeMultiplier", true);

    private static final ForgeConfigSpec.BooleanValue FIX_LOST_CITIES_HEIGHT_LIMITS = BUILDER
            .comment(
                    "Apply Lost Cities' cityMinHeight/cityMaxHeight when Lost Cities itself skips them.",
                    "These sit behind the same guard as the biome multipliers above, with the same effect",
                    "on RadStructures' placement queries."
            )
            .define("fixLostCitiesHeightLimits", true);

    /**
     * Forge keeps the loaded value inside 0..4096; with the default of 384, supports may extend
     * 384 blocks down, and 0 is the sentinel described in the comment text.
     */
    private static final ForgeConfigSpec.IntValue HIGHWAY_SUPPORT_MAX_DEPTH = BUILDER
            .comment(
                    "How far Lost Cities highway supports may extend downward before giving up.",
                    "LC hardcodes 40. Raising this lets supports reach the ground on tall terrain.",
                    "Not truly unbounded: LC's ChunkDriver indexes its section cache without bounds",
                    "checks, so the accompanying mixin also stops the column at the world floor.",
                    "Set to 0 to leave LC's original value alone."
            )
            .defineInRange("highwaySupportMaxDepth", 384, 0, 4096);

    private static final ForgeConfigSpec.BooleanValue PORTAL_COMMANDS = BUILDER
            .comment(
                    "Let portal profiles run their start and exit commands when a player walks in.",
                    "The commands themselves can only be authored by an operator, and they run at",
                    "permission level 2 like a command block. Turn this off to keep the visuals,",
                    "the transition and the ambient sound while silencing the logic - useful on a",
                    "server importing someone else's build before anyone has read what it does."
            )
            .define("portalCommands", true);

    private static final ForgeConfigSpec.BooleanValue TRIGGER_COMMANDS = BUILDER
            .comment(
                    "Let trigger fields run their start and exit commands when a player walks in.",
                    "Separate from portalCommands rather than shared with it: the two are switched",
                    "off for different reasons, and a server that wants working gates but no loose",
                    "scripted volumes should not have to give up both."
            )
            .define("triggerCommands", true);

    private static final ForgeConfigSpec.BooleanValue DISABLE_SURVIVAL_BUCKET_PICKUP = BUILDER
            .comment(
                    "Prevent non-creative players from collecting RadStructures liquids with empty buckets.",
                    "Creative players, vanilla liquids, filled-bucket placement and dispensers are unaffected.",
                    "Set this on the server and clients to avoid client-side pickup prediction."
            )
            .define("disableSurvivalBucketPickup", false);

    /**
     * Java runs static initializers in textual order, so SPEC captures only the options defined
     * above this line; an option defined below it would be missing from the built spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These fields start at the same defaults as the define calls, so code that reads them before
     * any config event sees the same values the spec would give.
     */
    public static boolean fixLostCitiesBiomeMultiplier = true;
    public static boolean fixLostCitiesHeightLimits = true;
    public static int highwaySupportMaxDepth = 384;
    public static boolean portalCommands = true;
    public static boolean triggerCommands = true;
    public static boolean disableSurvivalBucketPickup = false;

    /**
     * ModConfigEvent is the common parent of Forge's loading and reloading events, so this runs on
     * the first load and again whenever the file is reloaded.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The event may carry a config whose spec is not this one; the identity check ignores
        // those so their values never overwrite these fields.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // Each get() reads the value currently held by the loaded config, so the statics are
        // refreshed together in one pass.
        fixLostCitiesBiomeMultiplier = FIX_LOST_CITIES_BIOME_MULTIPLIER.get();
        fixLostCitiesHeightLimits = FIX_LOST_CITIES_HEIGHT_LIMITS.get();
        highwaySupportMaxDepth = HIGHWAY_SUPPORT_MAX_DEPTH.get();
        portalCommands = PORTAL_COMMANDS.get();
        triggerCommands = TRIGGER_COMMANDS.get();
        disableSurvivalBucketPickup = DISABLE_SURVIVAL_BUCKET_PICKUP.get();
    }
}
