// Stand-in for the game's AbstractTextAreaWidget: a scrollable text area, drawn over its own background unless that is turned off.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractTextAreaWidget extends AbstractWidget {
    private boolean showBackground = true;

    protected AbstractTextAreaWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }
}
