package org.bridatro.radstructures.client;

import java.util.List;

import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogStack;

/**
 * Client-side entry point for fog packets. Hands received stacks and point
 * fields to the client fog state, keeping client-rendering concerns off the
 * common packet classes.
 */
public final class FogClientPacketHandler {
    private FogClientPacketHandler() {
    }

    /**
     * transitionTicks is clamped downstream to 100..1200.
     */
    public static void handle(FogStack stack, int transitionTicks) {
        FogClientState.apply(stack, transitionTicks);
    }

    /**
     * Fields beyond the first 16 are ignored downstream.
     */
    public static void handleFields(List<FogField> fields) {
        FogFieldClientState.apply(fields);
    }
}
