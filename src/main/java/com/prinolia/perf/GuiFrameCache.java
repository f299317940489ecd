package com.prinolia.perf;

import com.prinolia.mixin.performance.GuiRendererAccessor;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The last drawn GUI frame, kept so that a frame whose GUI render state equals the one it was drawn from replays
 * the captured draws and buffers instead of building them again. The renderer's end-of-frame cleanup is held back
 * while a frame is kept, and run before the next frame that is built anew.
 */
public final class GuiFrameCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(GuiFrameCache.class);

    private static boolean disabled;
    private static GuiRenderer renderer;
    /** The render state of the frame looked at last, in draw order. */
    private static List<Object> currentState;

    private static List<Object> snapshotState;
    private static List<Object> snapshotDraws;
    private static int snapshotBlurIndex;
    private static GpuBuffer snapshotVertexBuffer;
    private static GpuBuffer snapshotIndexBuffer;

    private static boolean endFramePending;
    private static boolean flushing;

    private GuiFrameCache() {
    }

    /** Whether this frame replays the kept one: a frame is kept and the GUI render state has not changed since. */
    public static boolean isReusing() {
        if (disabled || renderer == null) {
            return false;
        }
        currentState = stateOf(renderer);
        return snapshotDraws != null && currentState.equals(snapshotState);
    }

    /**
     * Asked when the renderer ends a frame: while a frame is kept, its cleanup is held back (the kept draws still
     * use what it would free) until {@link #flushEndFrame} runs it.
     */
    public static boolean deferEndFrame() {
        if (flushing || disabled || snapshotDraws == null) {
            return false;
        }
        endFramePending = true;
        return true;
    }

    /** Before a frame that is built anew: runs the held-back cleanup and drops the kept frame it frees. */
    public static void flushEndFrame(GuiRenderer guiRenderer) {
        if (!disabled && (guiRenderer != renderer || currentState == null)) {
            renderer = guiRenderer;
            currentState = stateOf(guiRenderer);
        }
        if (!endFramePending) {
            return;
        }
        endFramePending = false;
        clearSnapshot();
        flushing = true;
        try {
            guiRenderer.endFrame();
        } finally {
            flushing = false;
        }
    }

    /** Keeps the frame just drawn: its draws, blur index and buffers, with the render state it was built from. */
    public static void snapshot(List<Object> draws, int blurIndex, GpuBuffer vertexBuffer, GpuBuffer indexBuffer) {
        if (disabled || currentState == null) {
            return;
        }
        snapshotState = currentState;
        snapshotDraws = new ArrayList<>(draws);
        snapshotBlurIndex = blurIndex;
        snapshotVertexBuffer = vertexBuffer;
        snapshotIndexBuffer = indexBuffer;
    }

    public static void restoreInto(List<Object> draws) {
        draws.addAll(snapshotDraws);
    }

    public static int blurIndex() {
        return snapshotBlurIndex;
    }

    public static GpuBuffer vertexBuffer() {
        return snapshotVertexBuffer;
    }

    public static GpuBuffer indexBuffer() {
        return snapshotIndexBuffer;
    }

    /** A replay failed: frames are built anew from now on. */
    public static void disable(Throwable cause) {
        disabled = true;
        clearSnapshot();
        LOGGER.warn("GUI frame reuse turned off after a failed replay", cause);
    }

    private static void clearSnapshot() {
        snapshotState = null;
        snapshotDraws = null;
        snapshotVertexBuffer = null;
        snapshotIndexBuffer = null;
    }

    private static List<Object> stateOf(GuiRenderer guiRenderer) {
        GuiRenderState state = ((GuiRendererAccessor) (Object) guiRenderer).leaf$renderState();
        List<Object> parts = new ArrayList<>();
        state.forEachElement(parts::add, GuiRenderState.TraverseRange.ALL);
        state.forEachText(parts::add);
        state.forEachItem(parts::add);
        state.forEachPictureInPicture(parts::add);
        return parts;
    }
}
