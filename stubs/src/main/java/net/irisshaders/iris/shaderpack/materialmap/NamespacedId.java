// Stand-in for Iris's NamespacedId: a namespace and a name, compared by value.
package net.irisshaders.iris.shaderpack.materialmap;

import java.util.Objects;

public class NamespacedId {
    private final String namespace;
    private final String name;

    public NamespacedId(String combined) {
        int colon = combined.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : combined.substring(0, colon);
        this.name = colon < 0 ? combined : combined.substring(colon + 1);
    }

    public NamespacedId(String namespace, String name) {
        this.namespace = Objects.requireNonNull(namespace);
        this.name = Objects.requireNonNull(name);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedId id && namespace.equals(id.namespace) && name.equals(id.name);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + name;
    }
}
