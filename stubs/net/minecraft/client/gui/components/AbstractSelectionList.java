// Stand-in for the game's AbstractSelectionList: a scrolled list of rows of their own heights, one of them selected.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> children = new ArrayList<>();
    private E selected;
    private double scrollAmount;
    private boolean dragging;

    protected AbstractSelectionList(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    public List<E> children() {
        return children;
    }

    protected void replaceEntries(Collection<E> entries) {
        children.clear();
        children.addAll(entries);
        setScrollAmount(scrollAmount);
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    // Clamped between 0 and the rows' total height less the list's height.
    public void setScrollAmount(double amount) {
        int content = 0;
        for (E e : children) content += e.getHeight();
        scrollAmount = Math.max(0, Math.min(Math.max(0, content - getHeight()), amount));
    }

    public int getRowTop(int index) {
        int top = getY() - (int) scrollAmount;
        for (int i = 0; i < index; i++) top += children.get(i).getHeight();
        return top;
    }

    public int getRowBottom(int index) {
        return getRowTop(index) + children.get(index).getHeight();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseX < getX() + getWidth() && mouseY >= getY() && mouseY < getY() + getHeight();
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    // Draws the highlight behind the selected row; draws nothing here.
    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int color) {
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public abstract static class Entry<E extends Entry<E>> implements LayoutElement {
        private int x;
        private int y;
        private int width;
        private int height = 36;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentWidth() {
            return width - 4;
        }
    }
}
