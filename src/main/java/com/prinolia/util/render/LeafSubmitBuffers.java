/*
 * Collects vertices per render type into pooled LeafMesh recorders, keeping opaque and blended
 * output apart, and passes them to a SubmitNodeCollector on flush. Callers acquire an instance,
 * write through getBuffer or getBlendedBuffer, then call flush once, which submits every non-empty
 * mesh, clears both maps and pools this instance again.
 */
package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class LeafSubmitBuffers implements LeafBuffers {
  /**
   * Never pushed, so its pose stays the identity matrix.
   */
  private static final PoseStack IDENTITY = new PoseStack();
  private static final ArrayDeque<LeafSubmitBuffers> FREE = new ArrayDeque<>();

  /**
   * Insertion-ordered, so meshes are submitted in the order their render types were first
   * requested.
   */
  private final Map<RenderType, LeafMesh> meshes = new LinkedHashMap<>();
  private final Map<RenderType, LeafMesh> blended = new LinkedHashMap<>();

  private LeafSubmitBuffers() {
  }

  public static LeafSubmitBuffers acquire() {
    var buffers = FREE.poll();
    return buffers != null ? buffers : new LeafSubmitBuffers();
  }

  @Override
  public VertexConsumer getBuffer(RenderType type) {
    return meshes.computeIfAbsent(type, key -> LeafMesh.acquire());
  }

  @Override
  public VertexConsumer getBlendedBuffer(RenderType type) {
    return blended.computeIfAbsent(type, key -> LeafMesh.acquire());
  }

  public void flush(SubmitNodeCollector collector) {
    BiConsumer<RenderType, LeafMesh> submitter = (t, mesh) -> collector.submitCustomGeometry(IDENTITY, t, mesh);
    submit(meshes, submitter);
    // With a SubmitNodeStorage, blended meshes go to the after-terrain queue of order 0; any other
    // collector receives them the same way as opaque ones.
    if (collector instanceof SubmitNodeStorage storage)
      submit(blended, (t, mesh) -> storage.order(0).afterTerrain
          .submit(new CustomFeatureRenderer.Submit(IDENTITY.last().copy(), t, mesh)));
    else
      submit(blended, submitter);
    // Pooled again after flush; the caller must drop its reference.
    FREE.push(this);
  }

  private static void submit(Map<RenderType, LeafMesh> map, BiConsumer<RenderType, LeafMesh> submitter) {
    var iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      var entry = iter.next();
      var mesh = entry.getValue();
      // Empty meshes are recycled now because nothing will render them; submitted ones recycle
      // themselves at the end of render.
      if (!mesh.isEmpty())
        submitter.accept(entry.getKey(), mesh);
      else
        mesh.recycle();
    }
    // Clearing lets this instance start empty on its next acquire.
    map.clear();
  }
}
