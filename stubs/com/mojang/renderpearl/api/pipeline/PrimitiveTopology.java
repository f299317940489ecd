// Stand-in for renderpearl's PrimitiveTopology: how vertices group into primitives.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    TRIANGLES,
    QUADS
}
