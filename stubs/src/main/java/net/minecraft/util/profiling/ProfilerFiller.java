// Stand-in for Minecraft's ProfilerFiller: only the members this mod calls (none; it is passed through).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
