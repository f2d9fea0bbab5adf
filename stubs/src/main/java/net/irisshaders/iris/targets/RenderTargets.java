// Stand-in for Iris's RenderTargets: only the type, as this mod's mixin names it.
package net.irisshaders.iris.targets;

public class RenderTargets {
}
