/*
 * Wraps two client hooks: a guarded Iris shader-pack check, and sky-texture clearing through
 * ElevatorSkyTexture.
 */
package org.bridatro.radstructures.client;

import net.irisshaders.iris.api.v0.IrisApi;

final class IrisHooks {
    private IrisHooks() {}

    static void clearFogTextures() {
        ElevatorSkyTexture.logout();
    }

    static boolean shaderPackInUse() {
        IrisApi api = IrisApi.getInstance();
        // A missing API instance reads as no shader pack.
        return api != null && api.isShaderPackInUse();
    }
}
