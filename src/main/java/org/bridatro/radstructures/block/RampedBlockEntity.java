package org.bridatro.radstructures.block;

/**
 * A marker block entity that carries a {@link Ramp}: fog fields and light shafts. {@code /radramp}
 * links these markers into chains and {@link MarkerRampGraph} stamps their depth.
 */
public interface RampedBlockEntity {
    Ramp ramp();

    void setRamp(Ramp ramp);

    /** The marker's name as shown in ramp messages, e.g. "Fog emitter". */
    String rampName();
}
