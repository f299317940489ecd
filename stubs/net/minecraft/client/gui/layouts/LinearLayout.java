// Stand-in for the game's LinearLayout: an ordered row/column of child widgets.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout {
    private final List<AbstractWidget> children = new ArrayList<>();

    public <T extends AbstractWidget> T addChild(T child) {
        children.add(child);
        return child;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(visitor);
    }

    public void clear() {
        children.clear();
    }
}
