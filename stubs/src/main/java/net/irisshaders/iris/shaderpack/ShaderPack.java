// Stand-in for Iris's ShaderPack: a named pack.
package net.irisshaders.iris.shaderpack;

public class ShaderPack {
    private final String name;

    public ShaderPack(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ShaderPack[" + name + "]";
    }
}
