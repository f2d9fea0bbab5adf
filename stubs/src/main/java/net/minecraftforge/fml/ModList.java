// Stand-in for Forge's ModList: answers from the set of loaded mod ids the host fills.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host-level: marks mod ids as loaded. */
    public void addLoaded(String... modIds) {
        loaded.addAll(Set.of(modIds));
    }
}
