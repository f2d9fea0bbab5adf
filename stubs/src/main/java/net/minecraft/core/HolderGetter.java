// Stand-in for Minecraft's HolderGetter: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** get(key). */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);

    /** getOrThrow(key). */
    default Holder.Reference<T> m_255043_(ResourceKey<T> key) {
        return m_254902_(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }
}
