// Stand-in for DataFixerUpper's MapLike: read access to a serialized map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

public interface MapLike<T> {
    /** The value under the key, or null when absent. */
    T get(String key);

    Stream<Pair<T, T>> entries();
}
