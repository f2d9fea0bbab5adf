// Stand-in for Iris's SamplerHolder: the two members this mod's mixin calls.
package net.irisshaders.iris.gl.sampler;

import java.util.function.IntSupplier;

public interface SamplerHolder {
    boolean hasSampler(String name);

    boolean addDynamicSampler(IntSupplier sampler, String... names);
}
