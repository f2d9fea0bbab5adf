// Stand-in for Lost Cities' RegistryAssetRegistry: assets by name, built from the data a run registers.
package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.world.level.LevelAccessor;

public class RegistryAssetRegistry<T, R> {
    private final Function<R, T> factory;
    private final Map<String, T> assets = new ConcurrentHashMap<>();

    public RegistryAssetRegistry(Function<R, T> factory) {
        this.factory = factory;
    }

    public void register(String name, R data) {
        assets.put(id(name), factory.apply(data));
    }

    /** The asset of that name, or null. Names without a namespace are in "lostcities". */
    public T get(LevelAccessor level, String name) {
        return name == null ? null : assets.get(id(name));
    }

    private static String id(String name) {
        return name.contains(":") ? name : "lostcities:" + name;
    }
}
