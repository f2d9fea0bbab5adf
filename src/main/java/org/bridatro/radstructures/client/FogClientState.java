package org.bridatro.radstructures.client;

import org.bridatro.radstructures.fog.FogStack;

/**
 * Client-side mirror of the server's active volumetric fog stack, plus the
 * timer that animates between stacks in response to server packets.
 *
 * Renderers read both sides of the transition and the eased blend through
 * {@link #from()}, {@link #target()} and {@link #interpolatedBlend(float)};
 * the packet handler feeds new targets through {@link #apply}.
 */
public final class FogClientState {
    /**
     * Starts settled on the empty stack, so visible() is false until the first packet.
     */
    private static final FogFade<FogStack> stacks = new FogFade<>(FogStack.EMPTY);

    private FogClientState() {
    }

    public static void apply(FogStack targetStack, int transitionTicks) {
        stacks.apply(targetStack, transitionTicks);
    }

    /**
     * Called once per client tick; advance the stack transition and point-field fades.
     */
    public static void tick() {
        stacks.tick();
        // Point fields tick here too, so both kinds of fade pause together when the game is
        // paused.
        FogFieldClientState.tick();
    }

    public static void reset() {
        // Leaves point fields untouched; logout resets them separately.
        stacks.reset(FogStack.EMPTY);
    }

    public static FogStack from() {
        return stacks.from();
    }

    public static FogStack target() {
        return stacks.target();
    }

    public static float interpolatedBlend(float partialTick) {
        return stacks.blend(partialTick);
    }

    /**
     * True when either side of the transition carries any enabled layer, so
     * the render pipeline should keep running. Once a fade fully settles on
     * an empty stack, this goes false and the pipeline idles until the next
     * apply().
     */
    public static boolean visible() {
        // During a fade-out, from() still holds the old stack, so rendering continues until the
        // fade settles.
        return from().enabled() || target().enabled();
    }

    /**
     * Whether the fallback renderer may cancel vanilla fog.
     */
    public static boolean overridesVanillaFog() {
        return visible();
    }
}
