/*
 * Records vertices written through the VertexConsumer setters into flat arrays, then replays them
 * into another consumer when render is called, mapping positions through the pose matrix. Each
 * vertex has a block of floats and ints, with a bitmask of which attributes were set, so only
 * those are forwarded. Meshes come from a shared pool via acquire, and render puts the mesh back
 * in the pool as empty.
 */
package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Arrays;

import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * Reusable vertex accumulator that records vertices and replays them into
 * another consumer when rendered. Instances are pooled in a free list.
 */
final class LeafMesh implements VertexConsumer, SubmitNodeCollector.CustomGeometryRenderer {
  /**
   * Cap on pooled instances; meshes recycled once the pool holds this many are not kept.
   */
  private static final int MAX_FREE = 64;
  /**
   * Floats per vertex: position 0–2, uv 3–4, normal 5–7, line width 8, uv3 9–10; slot 11 is never
   * written.
   */
  private static final int floatStride = 6 + 6;
  /**
   * Ints per vertex: color at 0, packed uv1 at 1, packed uv2 at 2, and at 3 the bitmask of set
   * attributes (1 color, 2 uv, 4 uv1, 8 uv2, 16 normal, 32 line width, 64 uv3).
   */
  private static final int intStride = 4;
  private static final ArrayDeque<LeafMesh> FREE = new ArrayDeque<>();
  /**
   * Scratch vector for transformed positions, shared by every mesh during render.
   */
  private static final Vector3f POSITION = new Vector3f();

  /**
   * Initial room for 32 vertices; both arrays double together, so their vertex capacities stay
   * equal.
   */
  private float[] vertexData = new float[32 * floatStride];
  private int[] intData = new int[32 * intStride];
  // Index of the last vertex added, -1 while the mesh is empty.
  private int lastVertex = -1;

  static LeafMesh acquire() {
    LeafMesh mesh = FREE.poll();
    return mesh != null ? mesh : new LeafMesh();
  }

  void recycle() {
    // Only the count is reset; the arrays keep their size, so a reused mesh needs no regrowth.
    lastVertex = -1;
    if (FREE.size() < MAX_FREE)
      FREE.push(this);
  }

  boolean isEmpty() {
    return lastVertex < 0;
  }

  private void grow() {
    // Runs after lastVertex is incremented, so one doubling always suffices; e.g. the 33rd vertex
    // needs 396 floats, more than 384, so both arrays double to 64 vertices.
    if ((lastVertex + 1) * floatStride <= vertexData.length)
      return;

    vertexData = Arrays.copyOf(vertexData, vertexData.length * 2);
    intData = Arrays.copyOf(intData, intData.length * 2);
  }

  @Override
  public VertexConsumer addVertex(float x, float y, float z) {
    // Setters write into the vertex at lastVertex, so addVertex must come before them.
    lastVertex++;
    grow();
    vertexData[lastVertex * floatStride] = x;
    vertexData[lastVertex * floatStride + 1] = y;
    vertexData[lastVertex * floatStride + 2] = z;
    // Clears flags left in this slot by an earlier use, since recycling does not zero the arrays.
    intData[lastVertex * intStride + 3] = 0;
    return this;
  }

  @Override
  public VertexConsumer setColor(int r, int g, int b, int a) {
    // Packs as ARGB, e.g. r=255, g=128, b=0, a=255 gives 0xFFFF8000.
    return setColor(((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
  }

  @Override
  public VertexConsumer setColor(int argb) {
    intData[lastVertex * intStride] = argb;
    intData[lastVertex * intStride + 3] |= 1;
    return this;
  }

  @Override
  public VertexConsumer setUv(float u, float v) {
    vertexData[lastVertex * floatStride + 3] = u;
    vertexData[lastVertex * floatStride + 4] = v;
    intData[lastVertex * intStride + 3] |= 2;
    return this;
  }

  @Override
  public VertexConsumer setUv1(int u, int v) {
    // v goes in the high 16 bits and u in the low 16; render unpacks them with & 0xFFFF and >>>
    // 16, e.g. u=240, v=15 stores 983280.
    intData[lastVertex * intStride + 1] = (v << 16) | (u & 0xFFFF);
    intData[lastVertex * intStride + 3] |= 4;
    return this;
  }

  @Override
  public VertexConsumer setUv2(int u, int v) {
    intData[lastVertex * intStride + 2] = (v << 16) | (u & 0xFFFF);
    intData[lastVertex * intStride + 3] |= 8;
    return this;
  }

  @Override
  public VertexConsumer setNormal(float x, float y, float z) {
    vertexData[lastVertex * floatStride + 5] = x;
    vertexData[lastVertex * floatStride + 5 + 1] = y;
    vertexData[lastVertex * floatStride + 5 + 2] = z;
    intData[lastVertex * intStride + 3] |= 16;
    return this;
  }

  @Override
  public VertexConsumer setLineWidth(float width) {
    vertexData[lastVertex * floatStride + 5 + 3] = width;
    intData[lastVertex * intStride + 3] |= 32;
    return this;
  }

  @Override
  public VertexConsumer setUv3(float u, float v) {
    vertexData[lastVertex * floatStride + 9] = u;
    vertexData[lastVertex * floatStride + 10] = v;
    intData[lastVertex * intStride + 3] |= 64;
    return this;
  }

  @Override
  public void render(PoseStack.Pose pose, VertexConsumer consumer) {
    if (lastVertex < 0)
      return;

    Matrix4fc matrix = pose.pose();
    for (int i = 0; i <= lastVertex; i++) {
      int floatIndex = i * floatStride;
      int intIndex = i * intStride;
      int set = intData[intIndex + 3];

      // Positions are stored untransformed and mapped through the pose here into the shared
      // scratch vector.
      matrix.transformPosition(vertexData[floatIndex], vertexData[floatIndex + 1], vertexData[floatIndex + 2],
          POSITION);
      consumer.addVertex(POSITION.x, POSITION.y, POSITION.z);
      if ((set & 1) != 0)
        consumer.setColor(intData[intIndex]);
      if ((set & 2) != 0)
        consumer.setUv(vertexData[floatIndex + 3], vertexData[floatIndex + 4]);
      if ((set & 4) != 0)
        consumer.setUv1(intData[intIndex + 1] & 0xFFFF, intData[intIndex + 1] >>> 16);
      if ((set & 8) != 0)
        consumer.setUv2(intData[intIndex + 2] & 0xFFFF, intData[intIndex + 2] >>> 16);
      // The pose is passed along so the consumer transforms the normal itself.
      if ((set & 16) != 0)
        consumer.setNormal(pose, vertexData[floatIndex + 5], vertexData[floatIndex + 5 + 1], vertexData[floatIndex + 5 + 2]);
      if ((set & 32) != 0)
        consumer.setLineWidth(vertexData[floatIndex + 5 + 3]);
      if ((set & 64) != 0)
        consumer.setUv3(vertexData[floatIndex + 9], vertexData[floatIndex + 10]);
    }

    // After one replay the mesh is back in the pool, so its previous holder must not write to it
    // or render it again.
    recycle();
  }
}
