// Stand-in for Minecraft's BlockAndTintGetter: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.Direction;

public interface BlockAndTintGetter extends BlockGetter {
    /** getShade: brightness factor of a block face. */
    float m_7717_(Direction face, boolean shade);
}
