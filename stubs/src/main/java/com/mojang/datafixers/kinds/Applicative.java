// Stand-in for DataFixerUpper's Applicative: only what Products.apply needs to combine its parts.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    /** Combines the parts, in order, into one value built by the function from their results. */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
