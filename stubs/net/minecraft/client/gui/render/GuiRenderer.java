// Stand-in for the game's GuiRenderer: turns a GuiRenderState into staged draws; draws nothing here.
package net.minecraft.client.gui.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class GuiRenderer {
    private final GuiRenderState renderState;
    private final StagedVertexBuffer vertexBuffer;
    private final List<Draw> draws = new ArrayList<>();
    private int firstDrawIndexAfterBlur = Integer.MAX_VALUE;

    public GuiRenderer(GuiRenderState renderState, StagedVertexBuffer vertexBuffer) {
        this.renderState = renderState;
        this.vertexBuffer = vertexBuffer;
    }

    public void render() {
        draw();
    }

    private void draw() {
    }

    public void endFrame() {
    }

    record Draw(StagedVertexBuffer.Draw draw, TextureSetup textureSetup) {
    }
}
