/*
 * Tracks light-shaft block entities on the client. Callers add and remove them, and shafts()
 * prunes stale entries before handing out the live set.
 */
package org.bridatro.radstructures.client;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import org.bridatro.radstructures.block.LightShaftBlockEntity;

public final class LightShaftClientState {
    /**
     * Weak keys let a block entity drop out once nothing else reaches it, even without remove.
     */
    private static final Set<LightShaftBlockEntity> SHAFTS =
            Collections.newSetFromMap(new WeakHashMap<>());

    private LightShaftClientState() {
    }

    public static void add(LightShaftBlockEntity blockEntity) {
        SHAFTS.add(blockEntity);
    }

    public static void remove(LightShaftBlockEntity blockEntity) {
        SHAFTS.remove(blockEntity);
    }

    public static Set<LightShaftBlockEntity> shafts() {
        Level level = Minecraft.m_91087_().f_91073_;
        // Each read drops shafts that are removed or whose level is not the client's current
        // level.
        SHAFTS.removeIf(shaft -> shaft.m_58901_() || shaft.m_58904_() != level);
        // Returns the backing set itself, not a copy.
        return SHAFTS;
    }
}
