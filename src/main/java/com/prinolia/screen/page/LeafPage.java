package com.prinolia.screen.page;

import com.prinolia.screen.LeafShellScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * One page of the shell menu. The shell hands it the area below its navigation row on every
 * layout; the page adds its widgets through the shell and draws its text in {@link #render}.
 */
public abstract class LeafPage {
    protected static final int ROW_H = 24;

    private final String id;
    private final String title;
    protected LeafShellScreen shell;
    protected int x;
    protected int y;
    protected int w;
    protected int h;
    protected String query = "";
    /** The first row shown of a page's list, paged by {@link #pageButtons}. */
    protected int firstRow;
    private final List<Label> labels = new ArrayList<>();

    private record Label(String text, int x, int y) {}

    protected LeafPage(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    /** Lays the page out in the given area of {@code shell}. */
    public void init(LeafShellScreen shell, int x, int y, int w, int h) {
        this.shell = shell;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        labels.clear();
        build();
    }

    /** Adds the page's widgets for its present state. */
    protected abstract void build();

    /** The page is left or its screen closed. */
    public void removed() {
    }

    /** Draws the page's text; widgets draw themselves. */
    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        for (Label label : labels) g.drawString(font, label.text(), label.x(), label.y(), 0xFFFFFFFF);
    }

    /** Puts white text at {@code lx} in the row starting at {@code rowY}, drawn by {@link #render}. */
    protected void label(String text, int lx, int rowY) {
        labels.add(new Label(text, lx, rowY + 6));
    }

    /** The search text changed: the list starts again from its first row. */
    public void search(String query) {
        firstRow = 0;
        setQuery(query);
        relayout();
    }

    public void setQuery(String query) {
        this.query = query == null ? "" : query.trim();
    }

    /** Lays the page out again after its state changed. */
    protected void relayout() {
        if (shell != null && shell.currentPage() == this) shell.relayout();
    }

    /** How many rows of {@link #ROW_H} fit in the page's area above a bottom row of paging buttons. */
    protected int rowsThatFit() {
        return Math.max(1, (h - ROW_H) / ROW_H);
    }

    /**
     * Keeps the first row within a list of {@code count} and adds the buttons that page through it
     * {@code rows} at a time; {@code onPage} runs when a page is turned, before the new layout.
     */
    protected void pageButtons(int count, int rows, Runnable onPage) {
        firstRow = Math.max(0, Math.min(firstRow, count - 1));
        int pagingY = y + h - ROW_H + 4;
        if (firstRow > 0) button("<", x, pagingY, 20, b -> {
            firstRow = Math.max(0, firstRow - rows);
            onPage.run();
            relayout();
        });
        if (firstRow + rows < count) button(">", x + w - 20, pagingY, 20, b -> {
            firstRow += rows;
            onPage.run();
            relayout();
        });
    }

    /** Adds a button of width {@code bw} at ({@code bx}, {@code by}) to the shell. */
    protected Button button(String label, int bx, int by, int bw, Button.OnPress onPress) {
        Button b = shell.addPageWidget(Button.builder(Component.literal(label), onPress).width(bw).build());
        b.setX(bx);
        b.setY(by);
        return b;
    }

    protected boolean matches(String text) {
        return query.isEmpty() || (text != null && text.toLowerCase().contains(query.toLowerCase()));
    }
}
