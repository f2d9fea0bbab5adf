// Stand-in for Minecraft's VertexFormat: the ordered element names of a vertex layout.
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Holds element names only, with no sizes or offsets, and three modes.
 */
public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public List<String> getElementAttributeNames() {
        return elements;
    }

    @Override
    public String toString() {
        return "format: " + elements;
    }

    public enum Mode {
        LINES(2),
        TRIANGLES(3),
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
