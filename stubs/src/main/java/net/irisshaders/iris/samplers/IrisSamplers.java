// Stand-in for Iris's IrisSamplers: the composite-sampler hook this mod's mixin targets; the stand-in adds no samplers of its own.
package net.irisshaders.iris.samplers;

import net.irisshaders.iris.gl.sampler.SamplerHolder;
import net.irisshaders.iris.targets.RenderTargets;

public final class IrisSamplers {
    private IrisSamplers() {
    }

    public static void addCompositeSamplers(SamplerHolder samplers, RenderTargets renderTargets) {
    }
}
