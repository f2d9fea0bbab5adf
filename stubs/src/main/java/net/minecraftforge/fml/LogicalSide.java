// Stand-in for Forge's LogicalSide: which logical side fired a tick.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
