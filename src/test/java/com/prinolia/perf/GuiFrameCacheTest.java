package com.prinolia.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.mixin.performance.GuiRendererAccessor;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;

import org.junit.jupiter.api.Test;

class GuiFrameCacheTest {
    /** The renderer as the accessor mixin makes it. */
    static final class Renderer extends GuiRenderer implements GuiRendererAccessor {
        final GuiRenderState state;
        int endFrames;

        Renderer(GuiRenderState state) {
            super(state, new StagedVertexBuffer());
            this.state = state;
        }

        @Override public void endFrame() { endFrames++; }
        @Override public List<Object> leaf$draws() { return new ArrayList<>(); }
        @Override public int leaf$firstDrawIndexAfterBlur() { return 0; }
        @Override public void leaf$setFirstDrawIndexAfterBlur(int index) { }
        @Override public void leaf$draw() { }
        @Override public StagedVertexBuffer leaf$vertexBuffer() { return null; }
        @Override public GuiRenderState leaf$renderState() { return state; }
    }

    private static void extract(GuiRenderState state, String text) {
        ScreenRectangle box = new ScreenRectangle(0, 0, 20, 10);
        state.reset();
        state.addGuiElement(new ColoredRectangleRenderState(box, 0xFF000000));
        state.addText(new GuiTextRenderState(text, 2, 2, -1, box));
    }

    @Test
    void unchangedGuiReplaysTheKeptFrameAndAChangeDropsIt() {
        Renderer renderer = new Renderer(new GuiRenderState());
        GpuBuffer vertices = new GpuBuffer();
        GpuBuffer indices = new GpuBuffer();
        Object draw = new Object();

        // first frame: nothing kept, built anew and kept; its end-of-frame cleanup is held back
        extract(renderer.state, "hi");
        assertFalse(GuiFrameCache.isReusing());
        GuiFrameCache.flushEndFrame(renderer);
        GuiFrameCache.snapshot(List.of(draw), 3, vertices, indices);
        assertTrue(GuiFrameCache.deferEndFrame());

        // same GUI again: the kept frame is replayed
        extract(renderer.state, "hi");
        assertTrue(GuiFrameCache.isReusing());
        List<Object> draws = new ArrayList<>();
        GuiFrameCache.restoreInto(draws);
        assertEquals(List.of(draw), draws);
        assertEquals(3, GuiFrameCache.blurIndex());
        assertSame(vertices, GuiFrameCache.vertexBuffer());
        assertSame(indices, GuiFrameCache.indexBuffer());

        // the text changed: built anew, the held-back cleanup runs once and the kept frame is gone
        extract(renderer.state, "ho");
        assertFalse(GuiFrameCache.isReusing());
        GuiFrameCache.flushEndFrame(renderer);
        assertEquals(1, renderer.endFrames);
        assertFalse(GuiFrameCache.deferEndFrame());
    }
}
