package org.bridatro.radstructures.block;

/** The visual effects a portal can show. */
public enum PortalEffect {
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

    /** True for the display-style effects: radar scope, diagnostic terminal and spectrum analyzer. */
    public boolean isDisplay() {
        // Any new display-style constant has to be listed here as well.
        return this == RADAR_SCOPE || this == DIAGNOSTIC_TERMINAL || this == SPECTRUM_ANALYZER;
    }
}
