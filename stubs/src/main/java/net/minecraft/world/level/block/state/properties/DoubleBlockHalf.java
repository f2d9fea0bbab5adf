// Stand-in for Minecraft's DoubleBlockHalf: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** The half of a two-block-tall block such as a door. */
public enum DoubleBlockHalf implements StringRepresentable {
    UPPER("upper"),
    LOWER("lower");

    private final String name;

    DoubleBlockHalf(String name) {
        this.name = name;
    }

    @Override public String m_7912_() { return name; }

    @Override public String toString() { return name; }
}
