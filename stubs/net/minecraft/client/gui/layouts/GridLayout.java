// Stand-in for the game's GridLayout: elements placed in rows and columns.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout {
    private final List<LayoutElement> children = new ArrayList<>();

    public RowHelper createRowHelper(int columns) {
        return new RowHelper(columns);
    }

    public List<LayoutElement> children() {
        return children;
    }

    // Fills the grid row by row; an element may span several columns.
    public class RowHelper {
        private final int columns;

        RowHelper(int columns) {
            this.columns = columns;
        }

        public <T extends LayoutElement> T addChild(T child) {
            return addChild(child, 1);
        }

        public <T extends LayoutElement> T addChild(T child, int columnSpan) {
            children.add(child);
            return child;
        }
    }
}
