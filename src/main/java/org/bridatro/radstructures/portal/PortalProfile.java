package org.bridatro.radstructures.portal;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The look of a dimension portal: the surface, tint and brightness, the overlay pass over it,
 * the arrival transition, the cooldown, and an ambient sound.
 *
 * <p>Profiles can come from:
 * <ul>
 *   <li>a portal block entity's saved tag,</li>
 *   <li>a datapack preset at {@code data/&lt;namespace&gt;/portals/&lt;id&gt;.json},</li>
 *   <li>a server-owned custom profile stored in savedata.</li>
 * </ul>
 *
 * Look enums are written to the network buffer by ordinal, so new looks must be appended at the end
 * and existing entries must not move. Tags and JSON store looks by name.
 */
public record PortalProfile(ResourceLocation id,
                            PortalLook surfaceLook, float red, float green, float blue, float brightness,
                            PortalLook overlayLook, int transitionTicks, float overlayStrength,
                            int cooldownTicks,
                            String ambientSound, float ambientVolume, float ambientPitch, int ambientInterval) {

    /** Upper bound for {@code transitionTicks}. */
    public static final int MAX_TRANSITION_TICKS = 600;

    /** Longest accepted ambient sound id, also the network string limit. */
    public static final int MAX_SOUND_ID_LENGTH = 256;

    /** Cap on the cooldown (1 minute at 20 TPS). */
    public static final int MAX_COOLDOWN_TICKS = 1200;

    /** Bounds for {@code ambientInterval}. */
    public static final int MIN_AMBIENT_INTERVAL = 1;
    public static final int MAX_AMBIENT_INTERVAL = 600;

    /** Upper bound for {@code brightness}. */
    public static final float MAX_BRIGHTNESS = 1.0F;

    /** Ambient sound clamps, applied in the constructor. */
    public static final float MAX_AMBIENT_VOLUME = 4.0F;
    public static final float MIN_AMBIENT_PITCH = 0.5F;
    public static final float MAX_AMBIENT_PITCH = 2.0F;

    private static final String TAG_NAME = "PortalProfile";
    /**
     * Used for a null id and as DEFAULT's id.
     */
    private static final ResourceLocation FALLBACK_ID = ResourceLocation.fromNamespaceAndPath("radstructures", "portal");

    /** Applied when a profile id is missing or cannot be resolved. */
    public static final PortalProfile DEFAULT = new PortalProfile(FALLBACK_ID,
            PortalLook.INHERIT, 1.0F, 1.0F, 1.0F, 1.0F, PortalLook.INHERIT, 20, 0.0F, 40,
            "", 1.0F, 1.0F, 100);

    /**
     * Tags, JSON and the network all build through this constructor, so these clamps apply to
     * every source. Example: red 1.5 becomes 1.0, a NaN brightness becomes 1.0, transitionTicks -5
     * becomes 0, and ambientPitch 0.1 becomes 0.5.
     */
    public PortalProfile {
        id = id == null ? FALLBACK_ID : id;
        surfaceLook = surfaceLook == null ? PortalLook.INHERIT : surfaceLook;
        overlayLook = overlayLook == null ? PortalLook.INHERIT : overlayLook;
        red = clamp(red, 0.0F, 1.0F, 1.0F);
        green = clamp(green, 0.0F, 1.0F, 1.0F);
        blue = clamp(blue, 0.0F, 1.0F, 1.0F);
        brightness = clamp(brightness, 0.0F, MAX_BRIGHTNESS, 1.0F);
        transitionTicks = Mth.m_14045_(transitionTicks, 0, MAX_TRANSITION_TICKS);
        overlayStrength = clamp(overlayStrength, 0.0F, 1.0F, 1.0F);
        cooldownTicks = Mth.m_14045_(cooldownTicks, 0, MAX_COOLDOWN_TICKS);
        // An invalid sound id is blanked to empty rather than rejected.
        ambientSound = sound(ambientSound);
        ambientVolume = clamp(ambientVolume, 0.0F, MAX_AMBIENT_VOLUME, 1.0F);
        ambientPitch = clamp(ambientPitch, MIN_AMBIENT_PITCH, MAX_AMBIENT_PITCH, 1.0F);
        ambientInterval = Mth.m_14045_(ambientInterval, MIN_AMBIENT_INTERVAL, MAX_AMBIENT_INTERVAL);
    }

    /** A fresh profile with the given id: both looks inherit. */
    public static PortalProfile named(ResourceLocation id) {
        return new PortalProfile(id, PortalLook.INHERIT, 1.0F, 1.0F, 1.0F, 1.0F,
                PortalLook.INHERIT, 20, 1.0F, 40, "", 1.0F, 1.0F, 100);
    }

    public PortalProfile withId(ResourceLocation value) {
        return new PortalProfile(value, surfaceLook, red, green, blue, brightness,
                overlayLook, transitionTicks, overlayStrength, cooldownTicks,
                ambientSound, ambientVolume, ambientPitch, ambientInterval);
    }

    public boolean hasAmbientSound() {
        return !ambientSound.isEmpty();
    }

    public ResourceLocation ambientSoundId() {
        // Null when no sound is set.
        return ambientSound.isEmpty() ? null : ResourceLocation.m_135820_(ambientSound);
    }

    /** One-line summary. */
    public String describe() {
        return String.format(Locale.ROOT,
                "%s: look %s, tint %s at %.2f, overlay %s at %.2f over %d tick(s), cooldown %d, ambient %s",
                id, surfaceLook.lowerName(), colorHex(), brightness,
                overlayLook.lowerName(), overlayStrength, transitionTicks, cooldownTicks,
                ambientSound.isEmpty() ? "none" : ambientSound);
    }

    public String colorHex() {
        // Example: tint (1.0, 0.5, 0.0) gives ff8000, since 0.5 × 255 = 127.5 rounds to 128. The
        // parts are already clamped to 0..1, so each fits in two hex digits.
        return String.format(Locale.ROOT, "%02x%02x%02x",
                Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
    }

    public CompoundTag save() {
        CompoundTag data = new CompoundTag();
        // Looks are saved by name, so reordering PortalLook does not corrupt saved tags.
        data.m_128359_("Id", id.toString());
        data.m_128359_("SurfaceLook", surfaceLook.lowerName());
        data.m_128350_("Red", red);
        data.m_128350_("Green", green);
        data.m_128350_("Blue", blue);
        data.m_128350_("Brightness", brightness);
        data.m_128359_("OverlayLook", overlayLook.lowerName());
        data.m_128405_("TransitionTicks", transitionTicks);
        data.m_128350_("OverlayStrength", overlayStrength);
        data.m_128405_("CooldownTicks", cooldownTicks);
        data.m_128359_("AmbientSound", ambientSound);
        data.m_128350_("AmbientVolume", ambientVolume);
        data.m_128350_("AmbientPitch", ambientPitch);
        data.m_128405_("AmbientInterval", ambientInterval);

        // Nested under PortalProfile so load can tell a tag that carries a profile from one that
        // does not.
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_(TAG_NAME, data);
        return wrapper;
    }

    /** Reads the embedded profile, or returns {@link #DEFAULT} when the tag has none. */
    public static PortalProfile load(CompoundTag tag) {
        if (!tag.m_128425_(TAG_NAME, 10)) {
            return DEFAULT;
        }

        CompoundTag data = tag.m_128469_(TAG_NAME);
        ResourceLocation id = ResourceLocation.m_135820_(data.m_128461_("Id"));
        // Values absent from the tag fall back to named() defaults, and the constructor clamps
        // whatever was stored. An unknown look name becomes INHERIT.
        return new PortalProfile(
                id == null ? FALLBACK_ID : id,
                PortalLook.byName(data.m_128461_("SurfaceLook"), PortalLook.INHERIT),
                readFloat(data, "Red", 1.0F),
                readFloat(data, "Green", 1.0F),
                readFloat(data, "Blue", 1.0F),
                readFloat(data, "Brightness", 1.0F),
                PortalLook.byName(data.m_128461_("OverlayLook"), PortalLook.INHERIT),
                readInt(data, "TransitionTicks", 20),
                readFloat(data, "OverlayStrength", 1.0F),
                readInt(data, "CooldownTicks", 40),
                data.m_128461_("AmbientSound"),
                readFloat(data, "AmbientVolume", 1.0F),
                readFloat(data, "AmbientPitch", 1.0F),
                readInt(data, "AmbientInterval", 100));
    }

    public void write(FriendlyByteBuf buffer) {
        // Field order here must match read exactly; change both together.
        buffer.m_130085_(id);
        buffer.m_130068_(surfaceLook);
        buffer.writeFloat(red);
        buffer.writeFloat(green);
        buffer.writeFloat(blue);
        buffer.writeFloat(brightness);
        buffer.m_130068_(overlayLook);
        buffer.m_130130_(transitionTicks);
        buffer.writeFloat(overlayStrength);
        buffer.m_130130_(cooldownTicks);
        // A longer string cannot reach this point, because the constructor blanks any sound id
        // over MAX_SOUND_ID_LENGTH.
        buffer.m_130072_(ambientSound, MAX_SOUND_ID_LENGTH);
        buffer.writeFloat(ambientVolume);
        buffer.writeFloat(ambientPitch);
        buffer.m_130130_(ambientInterval);
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in write's field order.
     */
    public static PortalProfile read(FriendlyByteBuf buffer) {
        // @formatter:off
        return new PortalProfile(
                buffer.m_130281_(),
                buffer.m_130066_(PortalLook.class), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.m_130066_(PortalLook.class), buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_(),
                buffer.m_130136_(MAX_SOUND_ID_LENGTH), buffer.readFloat(), buffer.readFloat(), buffer.m_130242_());
        // @formatter:on
    }

    private static String sound(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        // Length is checked after trimming, so surrounding whitespace does not count toward the
        // limit.
        if (trimmed.isEmpty() || trimmed.length() > MAX_SOUND_ID_LENGTH) {
            return "";
        }

        ResourceLocation id = ResourceLocation.m_135820_(trimmed);
        // Only keep ids that parse and have a non-empty path.
        return id == null || id.m_135815_().isEmpty() ? "" : trimmed;
    }

    private static float readFloat(CompoundTag tag, String key, float fallback) {
        return tag.m_128425_(key, 99) ? tag.m_128457_(key) : fallback;
    }

    private static int readInt(CompoundTag tag, String key, int fallback) {
        return tag.m_128425_(key, 99) ? tag.m_128451_(key) : fallback;
    }

    private static float clamp(float value, float min, float max, float fallback) {
        // NaN and infinities are replaced by the fallback instead of being clamped.
        if (!Float.isFinite(value)) {
            return fallback;
        }

        // Example with the range 0..1: -0.2 gives 0 and 1.7 gives 1.
        return Math.min(max, Math.max(min, value));
    }
}
