/*
 * Write hooks that emit one entity quad or one text quad, returning a boolean outcome.
 */
package com.prinolia.perf;

import org.joml.Matrix4fc;

public interface LeafVertexSink {
    boolean leafWriteEntityQuad(float[] vertexes, int index, int color, int overlay, int light, float normalX, float normalY, float normalZ);
    boolean leafWriteTextQuad(float[] vertexes, int baseIndex, Matrix4fc matrix, int color, int light);
}
