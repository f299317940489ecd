// Stand-in for the game's Screen: a titled GUI page with a size and the widgets added to it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    // Builds the widgets; as in the game, a rebuild drops the focus first.
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
    }

    // Lays the screen out again at a new size.
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
    }

    // The child that takes the keys: the old one loses the focus, the new one gets it.
    public void setFocused(GuiEventListener listener) {
        if (focused instanceof AbstractWidget w) w.setFocused(false);
        focused = listener;
        if (listener instanceof AbstractWidget w) w.setFocused(true);
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        renderables.remove(listener);
        children.remove(listener);
    }

    // Whether a mouse button is held on the screen (a drag is going on).
    private boolean dragging;

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        return false;
    }

    public boolean charTyped(net.minecraft.client.input.CharacterEvent event) {
        return false;
    }

    public boolean mouseScrolled(double x, double y, double deltaX, double deltaY) {
        return false;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    // The screen's backdrop, under its widgets; the stand-in draws none.
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Mouse input the host hands the open screen; true when the screen used it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    /** Called on every client tick while the screen is open. */
    public void tick() {
    }

    /** Called when another screen (or none) takes its place. */
    public void removed() {
    }

    /** No screen stack in the stand-in: closing does nothing by itself. */
    public void onClose() {
    }
}
