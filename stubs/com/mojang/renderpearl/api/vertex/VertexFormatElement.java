// Stand-in for renderpearl's VertexFormatElement: one named vertex attribute at a byte offset.
package com.mojang.renderpearl.api.vertex;

public record VertexFormatElement(String name, int offset, int byteSize) {
}
