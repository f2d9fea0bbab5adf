/*
 * Holds the mod's client rendering options in a ForgeConfigSpec and mirrors them into public
 * static fields that render code reads directly. All spec values are defined in order on one
 * shared builder, which is then built into SPEC. When Forge fires a config event for SPEC, onLoad
 * copies each value into its field, converting doubles to floats and hex strings to packed RGB
 * ints. It triggers a terrain rebuild only when the face shade spread actually changes. Small
 * helper methods combine these fields with the shader-pack check to decide which beam and post
 * passes may run.
 */
package org.bridatro.radstructures.client;

import java.util.regex.Pattern;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Client-side rendering settings: light shafts, the fog and scene post passes,
 * lightmap grading, face shade, ambient occlusion and colour grading.
 *
 * <p>The values are copied into plain static fields whenever the config loads,
 * so render code can read them without going through the spec.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RadStructuresClientConfig {
    /**
     * Accepts an optional leading '#' followed by exactly six hex digits; matches() is used below,
     * so the whole string must fit and "FFD2A8x" or "FFF" are rejected.
     */
    private static final Pattern HEX_COLOR =
            Pattern.compile("#?[0-9a-fA-F]{6}");

    /**
     * Every value below is defined on this one builder in source order, and static initialisers
     * run top to bottom, so all of them exist before SPEC is built.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /** Hidden field tool layers, as a bitmask. */
    static final ForgeConfigSpec.IntValue HIDDEN_MARKERS = BUILDER
            .comment("Hidden field tool layers, set through Field tool controls.")
            .defineInRange("hiddenMarkerLayers", 0, 0, 255);

    /**
     * Read through softDepthDistance, which turns the distance into 0 while this toggle is off.
     */
    private static final ForgeConfigSpec.BooleanValue LIGHT_SHAFT_SOFT_DEPTH = BUILDER
            .comment("Fade light shafts out where they intersect solid geometry.",
                    "Without it a shaft meeting a floor ends on a hard edge, because the beam is",
                    "flat geometry rather than a volume. With it the beam is compared against the",
                    "scene depth and dissolves into the surface, the way a soft particle does.",
                    "Costs one full-screen depth blit per frame while any shaft is on screen.")
            .define("lightShaftSoftDepth", true);

    /**
     * Stored as a double in the spec and narrowed to a float in onLoad; the range keeps it between
     * 0.1 and 8 blocks.
     */
    private static final ForgeConfigSpec.DoubleValue LIGHT_SHAFT_SOFT_DEPTH_DISTANCE = BUILDER
            .comment("How many blocks ahead of a surface a light shaft starts fading into it.",
                    "Larger values hide the intersection better and make the beam look thinner",
                    "near geometry. Ignored when lightShaftSoftDepth is off.")
            .defineInRange("lightShaftSoftDepthDistance", 1.5D, 0.1D, 8.0D);

    /**
     * Combined with the force flag and the shader-pack check in useLightShaftFallback; it only
     * matters while a pack is in use.
     */
    private static final ForgeConfigSpec.BooleanValue LIGHT_SHAFT_SHADER_PACK_FALLBACK = BUILDER
            .comment("Draw light shafts through a vanilla render type while a shader pack is active.",
                    "Iris and Oculus drop any draw made with a core shader they do not own, so with",
                    "a pack loaded the mod's own beam shader renders nothing at all. This swaps the",
                    "beam onto vanilla's beacon-beam type, which packs do handle. The beam loses its",
                    "computed falloff, its dust animation and the soft depth fade, but it exists.",
                    "Turn this off if you run Oculus Unofficial with allowUnknownShaders=true, which",
                    "lets the real shader through and looks considerably better.")
            .define("lightShaftShaderPackFallback", true);

    /**
     * Wins on its own in useLightShaftFallback, whatever the shader-pack fallback setting and pack
     * state are.
     */
    private static final ForgeConfigSpec.BooleanValue LIGHT_SHAFT_FORCE_FALLBACK = BUILDER
            .comment("Always use the vanilla-render-type beam, shader pack or not.",
                    "For looking at the fallback path without installing a shader pack.")
            .define("lightShaftForceFallback", false);

    /**
     * Feeds allowFogPostPass, which allows the fog pass if this is on or no shader pack is in use.
     */
    private static final ForgeConfigSpec.BooleanValue FOG_POST_PASS_WITH_SHADER_PACKS = BUILDER
            .comment("Run the mod's fog post-process pass even while a shader pack is active.",
                    "Off by default. The pass copies and blits the main render target, which under a",
                    "pack is one of Iris' own targets partway through its pipeline - the pack's fog",
                    "and composite stages then run on top. Expect the mod's fog to be overwritten,",
                    "doubled, or reading something it did not write. Turn this on to see it anyway.")
            .define("fogPostPassWithShaderPacks", false);

    /**
     * Only the on/off flag is stored here; the strength, falloffs, floor and tints below are
     * copied independently of it in onLoad.
     */
    private static final ForgeConfigSpec.BooleanValue LIGHTMAP_GRADING = BUILDER
            .comment("Re-grade Minecraft's light texture for a darker, more contrasty world.",
                    "The light texture is the game's entire lighting model: a 16x16 table indexed by",
                    "block light and sky light that every surface in the world samples. Grading it",
                    "changes how everything is lit, not just this mod's blocks, which is why it is",
                    "off by default. Vanilla's own pass still runs first, so night vision, darkness,",
                    "lightning, water and the brightness slider all keep working.")
            .define("lightmapGrading", false);

    /**
     * At 0 the other lightmap settings still load and keep their values.
     */
    private static final ForgeConfigSpec.DoubleValue LIGHTMAP_STRENGTH = BUILDER
            .comment("How far to take the grade, from vanilla at 0 to the full settings below at 1.",
                    "The knob to reach for first: every other lightmap value can be left alone and",
                    "this one still moves the whole effect.")
            .defineInRange("lightmapStrength", 1.0D, 0.0D, 1.0D);

    /**
     * The 1.0 lower bound keeps the exponent from brightening the middle of the ramp.
     */
    private static final ForgeConfigSpec.DoubleValue LIGHTMAP_BLOCK_FALLOFF = BUILDER
            .comment("Exponent applied to the block light axis. 1 is vanilla's near-linear ramp.",
                    "Vanilla lights a room almost evenly out to level 15, so a torch reads as a",
                    "brightness setting rather than as a light. Values past 1 crush the middle of",
                    "the ramp and leave both ends alone, which turns a lit room into a lit pool with",
                    "a dark edge. Around 1.8 is the old-shooter look; past 3 a torch lights nothing",
                    "but the block it is standing on.")
            .defineInRange("lightmapBlockFalloff", 1.8D, 1.0D, 4.0D);

    private static final ForgeConfigSpec.DoubleValue LIGHTMAP_SKY_FALLOFF = BUILDER
            .comment("The same exponent for the sky light axis.",
                    "Worth keeping below the block figure. Sky light is what reaches down a stairwell",
                    "or through a doorway, and crushing it as hard as torchlight mostly costs you the",
                    "readable gradient at the mouth of a cave.")
            .defineInRange("lightmapSkyFalloff", 1.4D, 1.0D, 4.0D);

    /**
     * Narrowed to a float like the other doubles; the range keeps it a fraction between 0 and 1.
     */
    private static final ForgeConfigSpec.DoubleValue LIGHTMAP_MINIMUM_LIGHT = BUILDER
            .comment("Floor under the graded brightness, as a fraction of what vanilla drew.",
                    "At 0 the curve reaches zero at light level zero and unlit is genuinely black,",
                    "with no ambient lift and nothing the brightness slider can do about it. Raise it",
                    "for gloom that is still navigable; 0.1 is about the point where a dark room stops",
                    "being a blindfold.")
            .defineInRange("lightmapMinimumLight", 0.0D, 0.0D, 1.0D);

    /**
     * The isHexColor validator is attached so that only strings hexColor can parse are accepted;
     * the default "FFD2A8" becomes 0xFFD2A8, which is 16765608.
     */
    private static final ForgeConfigSpec.ConfigValue<String> LIGHTMAP_BLOCK_TINT = BUILDER
            .comment("Colour multiplied into surfaces lit by block light, as RRGGBB hex.",
                    "Half the reason to grade the lightmap at all. Vanilla's torchlight and daylight",
                    "are close enough in hue that a lit interior and a lit exterior read the same;",
                    "a warm block tint against a cold sky tint separates them on every surface drawn,",
                    "for the cost of one multiply per table cell.")
            .define("lightmapBlockTint", "FFD2A8", RadStructuresClientConfig::isHexColor);

    private static final ForgeConfigSpec.ConfigValue<String> LIGHTMAP_SKY_TINT = BUILDER
            .comment("Colour multiplied into surfaces lit by sky light, as RRGGBB hex.",
                    "FFFFFF leaves sky light alone, for warm interiors without a cold outdoors.")
            .define("lightmapSkyTint", "9FB4D8", RadStructuresClientConfig::isHexColor);

    /**
     * Unlike the other values, onLoad does not copy this one blindly; it compares it with the
     * current field first, because a change has to rebuild terrain.
     */
    private static final ForgeConfigSpec.DoubleValue FACE_SHADE_SPREAD = BUILDER
            .comment("Widen the brightness gap between faces pointing different ways. 1 is vanilla.",
                    "Minecraft shades a face purely by which way it points - 1.0 up, 0.8 north and",
                    "south, 0.6 east and west, 0.5 down - and that spread is the only directional cue",
                    "block rendering has. This scales the distance each face sits from full, so 1.4",
                    "gives roughly 1.0 / 0.72 / 0.44 / 0.30 and the world stops looking flatly lit.",
                    "Cheap to the point of free, and it does more for drama than anything else here.",
                    "Face shade is baked into terrain meshes, so changing this rebuilds every chunk.")
            .defineInRange("faceShadeSpread", 1.0D, 0.0D, 4.0D);

    /**
     * Copied on every load, but the copy does not trigger a rebuild by itself.
     */
    private static final ForgeConfigSpec.DoubleValue FACE_SHADE_MINIMUM = BUILDER
            .comment("Floor under a widened face shade, so downward faces never reach pure black.",
                    "Ignored while faceShadeSpread is 1.")
            .defineInRange("faceShadeMinimum", 0.15D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.BooleanValue AMBIENT_OCCLUSION = BUILDER
            .comment("Darken creases and corners with screen-space ambient occlusion.",
                    "Reconstructs a view position from the depth buffer and a normal from that",
                    "position's screen-space derivative, then samples a hemisphere to ask how much",
                    "of the sky each fragment can actually see. Minecraft is the best possible case",
                    "for a depth-derived normal - a flat face gives an exact one - so this needs no",
                    "gbuffer and no shader pack. Costs one full-screen copy and one pass per frame.")
            .define("ambientOcclusion", false);

    private static final ForgeConfigSpec.DoubleValue AO_STRENGTH = BUILDER
            .comment("How dark a fully occluded fragment goes. 0 is off, 1 is black in the corner.")
            .defineInRange("aoStrength", 0.6D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.DoubleValue AO_RADIUS = BUILDER
            .comment("Occlusion sampling radius, in blocks.",
                    "This is the size of the crease the effect can see. Below half a block it only",
                    "finds block seams; much past two and it stops being contact shadow and starts",
                    "being a dark smear wherever anything is near anything. It also sets how far",
                    "the silhouette halo extends, which is the cost of not having a normal buffer.")
            .defineInRange("aoRadius", 0.9D, 0.1D, 4.0D);

    /**
     * An IntValue, so onLoad unboxes it straight into an int with no float conversion; the range
     * holds it at 4 to 32 samples.
     */
    private static final ForgeConfigSpec.IntValue AO_SAMPLES = BUILDER
            .comment("Hemisphere samples per fragment. The whole cost of the effect is here.",
                    "Each sample is a dependent texture read, so this is close to linear in frame",
                    "time. Under about 8 the noise stops reading as grain and starts reading as",
                    "banding; past about 16 there is very little left to buy.")
            .defineInRange("aoSamples", 12, 4, 32);

    private static final ForgeConfigSpec.DoubleValue AO_BIAS = BUILDER
            .comment("How far in front of a sample an occluder has to be before it counts, in blocks.",
                    "Raise it if flat surfaces are self-shadowing into stripes; lower it if contact",
                    "points look like they are floating.")
            .defineInRange("aoBias", 0.02D, 0.0D, 0.5D);

    private static final ForgeConfigSpec.DoubleValue AO_MAX_DISTANCE = BUILDER
            .comment("Distance at which occlusion has fully faded out, in blocks.",
                    "Occlusion is a contact effect and wants to stay in the near field. Past this the",
                    "world-space radius has shrunk below a pixel and the effect is only sampling its",
                    "own noise. The fade also keeps it from showing through distance fog, which the",
                    "pass before this one has already drawn.")
            .defineInRange("aoMaxDistance", 32.0D, 4.0D, 128.0D);

    private static final ForgeConfigSpec.BooleanValue COLOR_GRADING = BUILDER
            .comment("Grade the finished frame: lift, gain, gamma, saturation, contrast, vignette.",
                    "The cheapest gloom in the whole mod and the one to reach for last, once the",
                    "lighting underneath it is doing what you want. Applies to everything on screen,",
                    "sky and hand included.")
            .define("colorGrading", false);

    private static final ForgeConfigSpec.DoubleValue GRADE_STRENGTH = BUILDER
            .comment("How far to take the grade, from ungraded at 0 to the full settings at 1.")
            .defineInRange("gradeStrength", 1.0D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.ConfigValue<String> GRADE_LIFT = BUILDER
            .comment("Shadow lift, as RRGGBB hex. 000000 leaves black alone.",
                    "Raises the floor without touching white, so it is where a washed-out or",
                    "tinted-shadow look comes from. A little goes a very long way - 0A0F14 is",
                    "already a visible cold lift.")
            .define("gradeLift", "000000", RadStructuresClientConfig::isHexColor);

    private static final ForgeConfigSpec.ConfigValue<String> GRADE_GAIN = BUILDER
            .comment("Highlight gain, as RRGGBB hex. FFFFFF is unchanged.",
                    "Scales the top of the range, so this is the one to tint for a colour cast.")
            .define("gradeGain", "FFFFFF", RadStructuresClientConfig::isHexColor);

    private static final ForgeConfigSpec.DoubleValue GRADE_GAMMA = BUILDER
            .comment("Midtone gamma. 1 is unchanged, below 1 crushes the midtones toward black.")
            .defineInRange("gradeGamma", 1.0D, 0.2D, 3.0D);

    private static final ForgeConfigSpec.DoubleValue GRADE_SATURATION = BUILDER
            .comment("Saturation. 0 is greyscale, 1 is unchanged.")
            .defineInRange("gradeSaturation", 1.0D, 0.0D, 2.0D);

    private static final ForgeConfigSpec.DoubleValue GRADE_CONTRAST = BUILDER
            .comment("Contrast about mid grey. 1 is unchanged.")
            .defineInRange("gradeContrast", 1.0D, 0.0D, 2.0D);

    /**
     * scenePostActive looks only at ambientOcclusion and colorGrading, so a non-zero vignette
     * alone does not turn the scene pass on.
     */
    private static final ForgeConfigSpec.DoubleValue VIGNETTE_STRENGTH = BUILDER
            .comment("Corner darkening. 0 is off. Requires colorGrading.")
            .defineInRange("vignetteStrength", 0.0D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.DoubleValue VIGNETTE_RADIUS = BUILDER
            .comment("Where the vignette starts, as a fraction of the half-diagonal.",
                    "Smaller values start the darkening closer to the middle of the screen.")
            .defineInRange("vignetteRadius", 0.7D, 0.1D, 1.4D);

    /**
     * Feeds allowScenePostPass, which lets the scene pass run if this is on or no shader pack is
     * in use.
     */
    private static final ForgeConfigSpec.BooleanValue SCENE_POST_WITH_SHADER_PACKS = BUILDER
            .comment("Run the occlusion and grading pass even while a shader pack is active.",
                    "Off for the same reason the fog pass is: under a pack the main render target is",
                    "one of Iris' own partway through its pipeline, so this would grade an",
                    "intermediate image that the pack's own composite stages then run over. Any pack",
                    "worth loading is also already doing both of these itself.")
            .define("scenePostWithShaderPacks", false);

    /**
     * Must come after every define call; a value defined on BUILDER after this line would not be
     * part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These fields start at the spec defaults, so anything reading them before the first config
     * event sees the same values the spec would give.
     */
    public static boolean lightShaftSoftDepth = true;
    public static float lightShaftSoftDepthDistance = 1.5F;
    public static boolean lightShaftShaderPackFallback = true;
    public static boolean lightShaftForceFallback = false;
    public static boolean fogPostPassWithShaderPacks = false;
    public static boolean lightmapGrading = false;
    public static float lightmapStrength = 1.0F;
    public static float lightmapBlockFalloff = 1.8F;
    public static float lightmapSkyFalloff = 1.4F;
    public static float lightmapMinimumLight = 0.0F;
    /**
     * The mask keeps only the low 24 bits, so the starting value is 0xFFD2A8, the same colour as
     * the spec default for the block tint.
     */
    public static int lightmapBlockTint = 0x16FFD2A8 & 0xFFFFFF;
    public static int lightmapSkyTint = 0x9FB4D8;
    /**
     * Starting at 1.0, the same as the spec default, means a first load with the default spread
     * matches this field and does not rebuild terrain.
     */
    public static float faceShadeSpread = 1.0F;
    public static float faceShadeMinimum = 0.15F;
    public static boolean ambientOcclusion = false;
    public static float aoStrength = 0.6F;
    public static float aoRadius = 0.9F;
    public static int aoSamples = 12;
    public static float aoBias = 0.02F;
    public static float aoMaxDistance = 32.0F;
    public static boolean colorGrading = false;
    public static float gradeStrength = 1.0F;
    public static int gradeLift = 0x000000;
    public static int gradeGain = 0xFFFFFF;
    public static float gradeGamma = 1.0F;
    public static float gradeSaturation = 1.0F;
    public static float gradeContrast = 1.0F;
    public static float vignetteStrength = 0.0F;
    public static float vignetteRadius = 0.7F;
    public static boolean scenePostWithShaderPacks = false;

    /**
     * Private so the class cannot be instantiated; everything in it is static.
     */
    private RadStructuresClientConfig() {
    }

    /**
     * Registered on the mod bus and only on the client by the class annotation; it takes the
     * general ModConfigEvent, so it handles every config event that reaches it, including reloads.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // A reference comparison, so events for any other config spec return here without touching
        // the fields.
        if (event.getConfig().getSpec() != SPEC) return;
        // Each get() reads the current spec value; the boxed Boolean is unboxed into the static
        // field.
        lightShaftSoftDepth = LIGHT_SHAFT_SOFT_DEPTH.get();
        lightShaftSoftDepthDistance = LIGHT_SHAFT_SOFT_DEPTH_DISTANCE.get().floatValue();
        lightShaftShaderPackFallback = LIGHT_SHAFT_SHADER_PACK_FALLBACK.get();
        lightShaftForceFallback = LIGHT_SHAFT_FORCE_FALLBACK.get();
        fogPostPassWithShaderPacks = FOG_POST_PASS_WITH_SHADER_PACKS.get();
        lightmapGrading = LIGHTMAP_GRADING.get();
        lightmapStrength = LIGHTMAP_STRENGTH.get().floatValue();
        lightmapBlockFalloff = LIGHTMAP_BLOCK_FALLOFF.get().floatValue();
        lightmapSkyFalloff = LIGHTMAP_SKY_FALLOFF.get().floatValue();
        lightmapMinimumLight = LIGHTMAP_MINIMUM_LIGHT.get().floatValue();
        // Safe to parse only because the validator has already limited the string to six hex
        // digits with an optional '#'.
        lightmapBlockTint = hexColor(LIGHTMAP_BLOCK_TINT.get());
        lightmapSkyTint = hexColor(LIGHTMAP_SKY_TINT.get());
        // faceShadeSpread is deliberately not in this run of copies; it is handled after the loop
        // of assignments so it can be compared against its previous value.
        faceShadeMinimum = FACE_SHADE_MINIMUM.get().floatValue();
        ambientOcclusion = AMBIENT_OCCLUSION.get();
        aoStrength = AO_STRENGTH.get().floatValue();
        aoRadius = AO_RADIUS.get().floatValue();
        // Unboxed directly; the spec range keeps it between 4 and 32.
        aoSamples = AO_SAMPLES.get();
        aoBias = AO_BIAS.get().floatValue();
        aoMaxDistance = AO_MAX_DISTANCE.get().floatValue();
        colorGrading = COLOR_GRADING.get();
        gradeStrength = GRADE_STRENGTH.get().floatValue();
        gradeLift = hexColor(GRADE_LIFT.get());
        gradeGain = hexColor(GRADE_GAIN.get());
        gradeGamma = GRADE_GAMMA.get().floatValue();
        gradeSaturation = GRADE_SATURATION.get().floatValue();
        gradeContrast = GRADE_CONTRAST.get().floatValue();
        vignetteStrength = VIGNETTE_STRENGTH.get().floatValue();
        vignetteRadius = VIGNETTE_RADIUS.get().floatValue();
        scenePostWithShaderPacks = SCENE_POST_WITH_SHADER_PACKS.get();

        // Read into a local first so the new value can be compared with the one currently in use.
        float shadeSpread = FACE_SHADE_SPREAD.get().floatValue();
        // Exact float comparison: loading 1.4 while the field holds 1.0 rebuilds once, and a later
        // reload that still says 1.4 rebuilds nothing. The field is set before the call, so
        // anything that reads faceShadeSpread during the rebuild sees the new value.
        if (shadeSpread != faceShadeSpread) {
            faceShadeSpread = shadeSpread;
            // Face shade is baked into terrain vertices, so the meshes have to
            // be built again.
            FaceShade.onConfigChanged();
        }
    }

    /**
     * Takes Object because it serves as the spec's validator; the pattern-matching instanceof
     * makes null and non-string values fail instead of throwing.
     */
    private static boolean isHexColor(Object value) {
        return value instanceof String text && HEX_COLOR.matcher(text).matches();
    }

    /**
     * Expects a string that has passed isHexColor; anything else can make parseInt throw
     * NumberFormatException.
     */
    private static int hexColor(String text) {
        // Strips one leading '#' and parses base 16, so "#0A0F14" becomes 0x0A0F14, which is
        // 659220. Six digits top out at 0xFFFFFF, 16777215, which fits in an int, so the sign bit
        // is never set.
        return Integer.parseInt(text.startsWith("#") ? text.substring(1) : text, 16);
    }

    /** The vanilla-render-type beam is wanted right now. */
    public static boolean useLightShaftFallback() {
        // && binds tighter than ||, so this reads as force OR (pack fallback AND pack in use).
        // With force off and pack fallback on, the result follows the shader-pack check. With
        // force on, it is true even when no pack is loaded.
        return lightShaftForceFallback || lightShaftShaderPackFallback && IrisCompat.shaderPackInUse();
    }

    /**
     * True if either effect is enabled; this says whether the pass has any work to do, while
     * allowScenePostPass decides whether it may run under a shader pack.
     */
    public static boolean scenePostActive() {
        return ambientOcclusion || colorGrading;
    }

    /**
     * The screen passes are suppressed under shader packs unless asked for,
     * because they capture the main target and blit back over it. Under a pack
     * that target is one of Iris' own buffers, partway through the pack's
     * pipeline, and the pack's later stages run on top of whatever was written.
     */
    public static boolean allowScenePostPass() {
        // With no shader pack in use this is always true. With a pack in use, it follows
        // scenePostWithShaderPacks.
        return scenePostWithShaderPacks || !IrisCompat.shaderPackInUse();
    }

    /**
     * The same rule as allowScenePostPass, but gated by the fog setting: true without a pack, and
     * under a pack only when fogPostPassWithShaderPacks is on.
     */
    public static boolean allowFogPostPass() {
        return fogPostPassWithShaderPacks || !IrisCompat.shaderPackInUse();
    }

    /**
     * Folds the toggle into the distance, so a caller needs only one value.
     */
    public static float softDepthDistance() {
        // With soft depth on and the distance at 1.5 this returns 1.5F; with soft depth off it
        // returns 0 whatever the distance is set to.
        return lightShaftSoftDepth ? lightShaftSoftDepthDistance : 0.0F;
    }
}
