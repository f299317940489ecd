// Stand-in for the game's GuiRenderState: everything a GUI frame asked to draw, kept in order.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();
    private final List<GuiTextRenderState> texts = new ArrayList<>();
    private final List<GuiItemRenderState> items = new ArrayList<>();
    private final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

    public enum TraverseRange {
        ALL
    }

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }

    public void addText(GuiTextRenderState text) {
        texts.add(text);
    }

    public void addItem(GuiItemRenderState item) {
        items.add(item);
    }

    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        picturesInPicture.add(state);
    }

    public void forEachElement(Consumer<GuiElementRenderState> action, TraverseRange range) {
        elements.forEach(action);
    }

    public void forEachText(Consumer<GuiTextRenderState> action) {
        texts.forEach(action);
    }

    public void forEachItem(Consumer<GuiItemRenderState> action) {
        items.forEach(action);
    }

    public void forEachPictureInPicture(Consumer<PictureInPictureRenderState> action) {
        picturesInPicture.forEach(action);
    }

    public void reset() {
        elements.clear();
        texts.clear();
        items.clear();
        picturesInPicture.clear();
    }
}
