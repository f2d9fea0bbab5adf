// Stand-in for Minecraft's TooltipFlag: only the members this mod calls.
package net.minecraft.world.item;

/** Whether a tooltip shows advanced (F3+H) details. */
public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;

    boolean m_7050_();
}
