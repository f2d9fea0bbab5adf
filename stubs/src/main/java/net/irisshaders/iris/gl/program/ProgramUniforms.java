// Stand-in for Iris's ProgramUniforms: the update this mod's mixin hooks; counts the updates.
package net.irisshaders.iris.gl.program;

public class ProgramUniforms {
    private int updates;

    public void update() {
        updates++;
    }

    public int updates() {
        return updates;
    }
}
