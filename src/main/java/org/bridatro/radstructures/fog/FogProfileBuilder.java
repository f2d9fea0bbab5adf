/*
 * Stages every FogProfile component in mutable fields so that a copy of an existing profile can be
 * changed field by field and rebuilt. Instances come only from from() or blank(), so every field
 * starts with a value taken from a validated profile. Plain setters do no checking, and their
 * errors surface only in build(). The height-fog methods read the current heightFog and construct
 * a new HeightFog at once, so they throw as soon as they are given an invalid start distance.
 */
package org.bridatro.radstructures.fog;

import net.minecraft.resources.ResourceLocation;

public final class FogProfileBuilder {
    private ResourceLocation id;
    private String displayName;
    private FogProfile.Curve curve;
    private FogProfile.Distance distance;
    private float red, green, blue;
    private float start, end;
    private float density;
    private float maxOpacity, skyOpacity;
    private FogProfile.Sky sky;
    private FogProfile.HeightFog heightFog;
    private FogProfile.Bands bands;
    private FogProfile.Retro retro;
    private FogProfile.Vanilla vanilla;

    private FogProfileBuilder() { }

    public static FogProfileBuilder from(FogProfile profile) {
        FogProfileBuilder builder = new FogProfileBuilder();
        builder.id = profile.id();
        builder.displayName = profile.displayName();
        builder.curve = profile.curve();
        builder.distance = profile.distance();
        builder.red = profile.red();
        builder.green = profile.green();
        builder.blue = profile.blue();
        builder.start = profile.start();
        builder.end = profile.end();
        builder.density = profile.density();
        builder.maxOpacity = profile.maxOpacity();
        builder.skyOpacity = profile.skyOpacity();
        builder.sky = profile.sky();
        builder.heightFog = profile.heightFog();
        builder.bands = profile.bands();
        builder.retro = profile.retro();
        builder.vanilla = profile.vanilla();
        return builder;
    }

    public static FogProfileBuilder blank(ResourceLocation id) {
        // Defaults are an exponential curve, planar distance, color 0.42/0.45/0.48, range 0 to 1,
        // density 0.012, full opacity, the MATCHED sky, and no height fog, bands or retro.
        // Building it unchanged gives a profile whose enabled() is true.
        return from(new FogProfile(id, id.m_135815_(), FogProfile.Curve.EXPONENTIAL,
                FogProfile.Distance.PLANAR, 0.42F, 0.45F, 0.48F, 0.0F, 1.0F,
                0.012F, 1.0F, 1.0F, FogProfile.Sky.MATCHED, FogProfile.HeightFog.NONE,
                FogProfile.Bands.NONE, FogProfile.Retro.NONE, FogProfile.Vanilla.REPLACE));
    }

    /**
     * All checks for the plain setters happen here, through the FogProfile constructor; a null
     * passed to a setter, or an end not above start, throws IllegalArgumentException.
     */
    public FogProfile build() {
        return new FogProfile(id, displayName, curve, distance, red, green, blue, start, end,
                density, maxOpacity, skyOpacity, sky, heightFog, bands, retro, vanilla);
    }

    public FogProfileBuilder id(ResourceLocation value) { this.id = value; return this; }
    public FogProfileBuilder displayName(String value) { this.displayName = value; return this; }
    public FogProfileBuilder curve(FogProfile.Curve value) { this.curve = value; return this; }
    public FogProfileBuilder distance(FogProfile.Distance value) { this.distance = value; return this; }
    public FogProfileBuilder color(float r, float g, float b) { this.red = r; this.green = g; this.blue = b; return this; }
    public FogProfileBuilder range(float start, float end) { this.start = start; this.end = end; return this; }
    public FogProfileBuilder density(float density) { this.density = density; return this; }
    public FogProfileBuilder opacity(float max, float sky) { this.maxOpacity = max; this.skyOpacity = sky; return this; }
    public FogProfileBuilder sky(FogProfile.Sky value) { this.sky = value; return this; }
    public FogProfileBuilder bands(FogProfile.Bands value) { this.bands = value; return this; }
    public FogProfileBuilder retro(FogProfile.Retro value) { this.retro = value; return this; }
    public FogProfileBuilder vanilla(FogProfile.Vanilla value) { this.vanilla = value; return this; }
    /**
     * These return the staged nested records so a caller can derive a changed copy and pass it
     * back through the matching setter.
     */
    public FogProfile.Sky currentSky() { return sky; }
    public FogProfile.Bands currentBands() { return bands; }
    public FogProfile.Retro currentRetro() { return retro; }
    public FogProfile.HeightFog currentHeightFog() { return heightFog; }

    public FogProfileBuilder groundLayer(FogProfile.Layer layer) {
        // Setting a layer also sets enabled to true, keeping the current startDistance and haze
        // layer.
        this.heightFog = new FogProfile.HeightFog(true, heightFog.startDistance(), layer, heightFog.second());
        return this;
    }

    public FogProfileBuilder hazeLayer(FogProfile.Layer layer) {
        // Same as groundLayer, but this replaces the second layer and keeps the first.
        this.heightFog = new FogProfile.HeightFog(true, heightFog.startDistance(), heightFog.first(), layer);
        return this;
    }

    public FogProfileBuilder heightStartDistance(float value) {
        // Keeps the enabled flag as it is; a negative or non-finite value throws here rather than
        // in build().
        this.heightFog = new FogProfile.HeightFog(heightFog.enabled(), value, heightFog.first(), heightFog.second());
        return this;
    }

    /**
     * HeightFog.NONE drops both layers and resets the start distance to 0, as well as disabling
     * the height fog.
     */
    public FogProfileBuilder clearHeightFog() { this.heightFog = FogProfile.HeightFog.NONE; return this; }
}
