// Stand-in for Lost Cities' RailChunkType: the kinds of railway chunk.
package mcjty.lostcities.api;

public enum RailChunkType {
    NONE(false),
    STATION_SURFACE(true),
    STATION_UNDERGROUND(true),
    STATION_EXTENSION_SURFACE(true),
    STATION_EXTENSION_UNDERGROUND(true),
    RAILS_END_HERE(false),
    HORIZONTAL(false),
    THREE_SPLIT(false),
    GOING_DOWN_TWO_FROM_SURFACE(false),
    GOING_DOWN_ONE_FROM_SURFACE(false),
    GOING_DOWN_FURTHER(false),
    DOUBLE_BEND(false);

    private final boolean station;

    RailChunkType(boolean station) {
        this.station = station;
    }

    public boolean isStation() {
        return station;
    }
}
