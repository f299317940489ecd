package com.prinolia.util.render;

import com.prinolia.perf.LeafGlCaps;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * One frame's world-overlay batch over the level's {@link SubmitNodeStorage}. Geometry is recorded
 * per render type, phase and order slot and submitted by {@code end}; text and items are submitted
 * at once. Anything drawn {@link Phase#ON_TOP} turns on the always-on-top pass for the frame.
 */
public final class LeafWorldDraw {

    /** Where a submission is drawn: with the level, after terrain, or over everything. */
    public enum Phase { MAIN, AFTER_TERRAIN, ON_TOP }

    /** Emits vertices for one submission, in the pose it was submitted with. */
    @FunctionalInterface
    public interface Geometry {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private record Batch(RenderType type, Phase phase, int order) {}

    private static final int[] GUARD = new int[1];
    private static final PoseStack IDENTITY = new PoseStack();
    private static boolean onTop;

    private final SubmitNodeStorage store;
    private final Map<Batch, LeafMesh> pending = new LinkedHashMap<>();

    private LeafWorldDraw(SubmitNodeStorage store) {
        this.store = store;
    }

    /** Starts this frame's batch; the on-top flag starts off again. */
    public static LeafWorldDraw of(SubmitNodeStorage store) {
        onTop = false;
        return new LeafWorldDraw(store);
    }

    /** True when something was drawn on top since the frame's batch began. */
    public static boolean onTopThisFrame() {
        return onTop;
    }

    /** True when the renderer runs on OpenGL: its backend recorded its direct state access. */
    public static boolean glBackend() {
        return LeafGlCaps.directStateAccess() != null;
    }

    /** Buffers for geometry drawn during an entity or GUI element render. */
    public static LeafBuffers entityBuffers() {
        return LeafSubmitBuffers.acquire();
    }

    /** Submits what {@link #entityBuffers()} recorded to the collector and frees the buffers. */
    public static void flushEntity(LeafBuffers buffers, SubmitNodeCollector collector) {
        ((LeafSubmitBuffers) buffers).flush(collector);
    }

    public static int[] renderGuard() {
        return GUARD;
    }

    public static int[] flowGuard() {
        return GUARD;
    }

    public static int[] flags() {
        return GUARD;
    }

    public static Object hasCache() {
        return GUARD;
    }

    /** Records geometry in the current pose into the batch of its type, phase and order. */
    public void geometry(PoseStack poseStack, RenderType type, Phase phase, int order, Geometry geometry) {
        LeafMesh mesh = pending.computeIfAbsent(new Batch(type, phase, order), b -> LeafMesh.acquire());
        geometry.render(poseStack.last(), mesh);
    }

    /** Submits the recorded batches of one render type. */
    public void end(RenderType type) {
        submit(type);
    }

    /** Submits every recorded batch. */
    public void end() {
        submit(null);
    }

    public void worldText(PoseStack poseStack, Font font, String text, float x, float y, int argb, boolean shadow,
                          boolean seeThrough, int light, Phase phase, int order) {
        if (phase == Phase.ON_TOP) onTop = true;
        store.order(order).submitText(poseStack, x, y, text, shadow,
                seeThrough ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, light, argb);
    }

    public void item(PoseStack poseStack, ItemStackRenderState state, int light, Phase phase, int order) {
        if (phase == Phase.ON_TOP) onTop = true;
        state.submit(poseStack, store.order(order), light, OverlayTexture.NO_OVERLAY, 0);
    }

    private void submit(RenderType type) {
        Iterator<Map.Entry<Batch, LeafMesh>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Batch, LeafMesh> e = it.next();
            Batch batch = e.getKey();
            if (type != null && !batch.type().equals(type)) continue;
            it.remove();
            LeafMesh mesh = e.getValue();
            if (mesh.isEmpty()) {
                mesh.recycle();
                continue;
            }
            SubmitNodeCollection slot = store.order(batch.order());
            switch (batch.phase()) {
                case MAIN -> slot.submitCustomGeometry(IDENTITY, batch.type(), mesh);
                case AFTER_TERRAIN -> slot.afterTerrain.submit(
                        new CustomFeatureRenderer.Submit(IDENTITY.last().copy(), batch.type(), mesh));
                case ON_TOP -> {
                    onTop = true;
                    slot.onTop.submit(new CustomFeatureRenderer.Submit(IDENTITY.last().copy(), batch.type(), mesh));
                }
            }
        }
    }
}
