package org.bridatro.radstructures.client;

import java.util.Objects;

/**
 * Eased, reversible fade between two values. A value arriving mid-fade that
 * matches one of the endpoints steers the fade toward it; any other value is
 * queued and started once the running fade settles.
 */
public final class FogFade<T> {
    /**
     * Requested durations are clamped to this floor and a 1200-tick ceiling. For example, 20
     * becomes 100 and 5000 becomes 1200.
     */
    public static final int MINIMUM_TICKS = 100;
    private T from;
    private T target;
    private T pending;                  // queued until the running fade settles
    private int duration = MINIMUM_TICKS;
    private int pendingDuration;
    private double previous;            // position at the previous tick, for render-frame interpolation
    private double position = 1;        // 0 = from ... 1 = target
    private int direction;              // 0 ended, + heading to target, - popping back to from

    public FogFade(T initial) {
        reset(initial);
    }

    public void reset(T value) {
        from = target = Objects.requireNonNull(value);
        pending = null;
        position = previous = 1;
        direction = 0;
    }

    public void apply(T nextTarget, int transitionTicks) {
        Objects.requireNonNull(nextTarget);
        int nextDuration = Math.max(MINIMUM_TICKS, Math.min(1200, transitionTicks));
        // The fade has settled when it is idle or has reached the endpoint it is heading for.
        // After a reversal, that endpoint is from.
        if (direction == 0 || position == (direction > 0 ? 1 : 0)) {
            T settled = direction < 0 ? from : target;
            pending = null;
            // A repeat of the settled value changes nothing and starts no fade.
            if (settled.equals(nextTarget)) {
                reset(settled);
            } else {
                start(settled, nextTarget, nextDuration);
            }
        } else if (nextTarget.equals(target) || nextTarget.equals(from)) {
            // Same path: the current clock remains authoritative.
            pending = null;
            // Reversing keeps the position and duration, so a fade that is 30% done takes 30% of
            // its duration to return. The new transitionTicks is ignored.
            direction = nextTarget.equals(target) ? 1 : -1;
        } else {
            // Only the newest queued value is kept; an earlier one is dropped.
            pending = nextTarget;
            pendingDuration = nextDuration;
        }
    }

    private void start(T a, T b, int ticks) {
        from = a;
        target = b;
        duration = ticks;
        position = previous = 0;
        direction = 1;
    }

    public void tick() {
        if (direction == 0) {
            return;
        }
        // At an endpoint, either start the queued fade from the settled value or settle for good.
        if (position == (direction > 0 ? 1 : 0)) {
            T settled = direction > 0 ? target : from;
            if (pending == null || pending.equals(settled)) {
                reset(settled);
                return;
            }
            T next = pending;
            int ticks = pendingDuration;
            pending = null;
            start(settled, next, ticks);
        }
        previous = position;
        // Each tick moves the position 1/duration, for example 0.01 with 100 ticks, clamped to
        // 0..1.
        position = Math.max(0, Math.min(1, position + (double) direction / duration));
    }

    public T from() {
        return from;
    }
    public T target() {
        return target;
    }

    public float blend(float partialTick) {
        // Interpolates between the last two ticks so the fade moves smoothly on frames between
        // ticks.
        double t = previous + (position - previous) * Math.max(0, Math.min(1, partialTick));
        return ease(t);
    }

    public static float ease(double t) {
        // Computes 6t^5 - 15t^4 + 10t^3. It maps 0, 0.5 and 1 to themselves, with zero slope at
        // both ends.
        return (float) (t * t * t * (t * (t * 6 - 15) + 10));
    }
}
