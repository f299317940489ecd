// Stand-in for renderpearl's VertexFormat: the ordered attributes of one vertex.
package com.mojang.renderpearl.api.vertex;

import java.util.List;

public class VertexFormat {
    private final List<VertexFormatElement> elements;
    private final int vertexSize;

    public VertexFormat(List<VertexFormatElement> elements) {
        this.elements = List.copyOf(elements);
        int size = 0;
        for (VertexFormatElement e : this.elements) size = Math.max(size, e.offset() + e.byteSize());
        this.vertexSize = size;
    }

    public VertexFormatElement getElement(String name) {
        for (VertexFormatElement e : elements) {
            if (e.name().equals(name)) return e;
        }
        return null;
    }

    public List<VertexFormatElement> getElements() {
        return elements;
    }

    public int getVertexSize() {
        return vertexSize;
    }
}
