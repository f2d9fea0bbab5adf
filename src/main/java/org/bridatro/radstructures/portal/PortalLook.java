package org.bridatro.radstructures.portal;

import java.util.Locale;

import org.bridatro.radstructures.block.PortalEffect;

/**
 * Every destination effect a portal profile can select. Mirrors
 * {@link org.bridatro.radstructures.block.PortalEffect} value-for-value, plus "inherit", which defers to
 * whatever the portal block says.
 */
public enum PortalLook {
    /** Use the look of the portal block entity that references the profile. */
    INHERIT,
    /**
     * Order after INHERIT must match PortalEffect exactly. resolve maps by ordinal minus one, and
     * the network writes looks by ordinal.
     */
    EXIT_GATE,
    FOLDED_LATTICE,
    PIXEL_TUNNEL,
    COSMIC_WOUND,
    AURORA_VEIL,
    SIGNAL_GATE,
    TIDAL_IRIS,
    RADAR_SCOPE,
    DIAGNOSTIC_TERMINAL,
    SPECTRUM_ANALYZER,
    CLOUD_RIFT,
    ROSE_WARP;

    /** Resolves the look against a block default; {@link #INHERIT} yields {@code blockDefault}. */
    public PortalEffect resolve(PortalEffect blockDefault) {
        // Example: EXIT_GATE has ordinal 1 and maps to PortalEffect.values()[0].
        return this == INHERIT ? blockDefault : PortalEffect.values()[ordinal() - 1];
    }

    public String lowerName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static PortalLook byName(String name, PortalLook fallback) {
        for (PortalLook look : values()) {
            // Matching is exact and case-sensitive against lowerName(), so input must already be
            // lowercase.
            if (look.lowerName().equals(name)) {
                return look;
            }
        }

        return fallback;
    }
}
