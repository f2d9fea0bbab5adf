/*
 * Holds the client's current fog as a transition between two fog stacks, with a blend factor
 * running from 0 (all 'from') to 1 (all 'target'). apply starts a transition or snaps to a stack,
 * tick advances it once per client tick, and renderers read from, target and interpolatedBlend.
 */
package org.bridatro.radstructures.client.fog;

import net.minecraft.util.Mth;

import org.bridatro.radstructures.fog.FogStack;

public final class FogClientState {
    private static FogStack from = FogStack.EMPTY;
    private static FogStack target = FogStack.EMPTY;
    private static int transitionTicks;
    private static int elapsedTicks;
    private static float previousBlend = 1.0F;
    private static float blend = 1.0F;

    private FogClientState() {
    }

    public static void apply(FogStack stack, int ticks) {
        // The side that currently dominates becomes the new start, so a stack arriving
        // mid-transition fades from what is mostly on screen; at blend 0.3, for example, the old
        // 'from' is kept.
        FogStack visibleEndpoint = interpolatedBlend(1.0F) < 0.5F ? from : target;
        if (ticks > 0 && !visibleEndpoint.equals(stack)) {
            from = visibleEndpoint;
            target = stack;
            transitionTicks = ticks;
            elapsedTicks = 0;
            blend = 0.0F;
            previousBlend = 0.0F;
            return;
        }

        // Zero or negative ticks, or a stack equal to the visible endpoint, snap straight to the
        // stack with no fade.
        target = stack;
        from = stack;
        elapsedTicks = 0;
        transitionTicks = 0;
        blend = 1.0F;
        previousBlend = 1.0F;
    }

    public static void tick() {
        if (transitionTicks <= 0) {
            return;
        }

        previousBlend = blend;
        elapsedTicks++;
        // With 4 transition ticks, blend goes 0.25, 0.5 and 0.75, and the fourth tick completes
        // the transition and collapses from into target.
        blend = Mth.m_14036_((float) elapsedTicks / transitionTicks, 0.0F, 1.0F);
        if (elapsedTicks >= transitionTicks) {
            from = target;
            elapsedTicks = 0;
            transitionTicks = 0;
            blend = 1.0F;
            previousBlend = 1.0F;
        }
    }

    public static void reset() {
        from = target = FogStack.EMPTY;
        elapsedTicks = 0;
        transitionTicks = 0;
        blend = 1.0F;
        previousBlend = 1.0F;
    }

    public static FogStack from() {
        return from;
    }

    public static FogStack target() {
        return target;
    }

    public static float interpolatedBlend(float partialTick) {
        return Mth.m_14179_(partialTick, previousBlend, blend);
    }

    public static boolean visible() {
        return from.enabled() || target.enabled();
    }

    /**
     * Whether fog currently in effect requires overriding Minecraft's render-fog settings.
     */
    public static boolean overridesVanillaFog() {
        return visible();
    }
}
