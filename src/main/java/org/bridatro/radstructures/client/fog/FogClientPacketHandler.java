/*
 * Forwards received fog data to client state: a fog stack with its transition length goes to
 * FogClientState, and a field list goes to FogFieldClientState.
 */
package org.bridatro.radstructures.client.fog;

import java.util.List;

import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogStack;

public final class FogClientPacketHandler {
    private FogClientPacketHandler() {
    }

    public static void handle(FogStack stack, int transitionTicks) {
        FogClientState.apply(stack, transitionTicks);
    }

    public static void handleFields(List<FogField> fields) {
        FogFieldClientState.apply(fields);
    }
}
