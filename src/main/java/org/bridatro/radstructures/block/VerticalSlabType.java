/*
 * Lists the four half orientations plus the merged DOUBLE state, each with the lowercase
 * serialized name that m_7912_ returns.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * Vertical slab orientation and the double-slab merge state.
 */
public enum VerticalSlabType implements StringRepresentable {
    NORTH("north"),
    SOUTH("south"),
    WEST("west"),
    EAST("east"),
    DOUBLE("double");

    private final String serializedName;

    VerticalSlabType(String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * UP, DOWN and NORTH all map to NORTH. DOUBLE is never produced here and only comes from
     * merging.
     */
    public static VerticalSlabType fromDirection(Direction direction) {
        return switch (direction) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }

    public boolean isDouble() {
        return this == DOUBLE;
    }

    @Override
    public String m_7912_() {
        return serializedName;
    }
}
