// Stand-in for the game's AbstractButton: a clickable widget drawn as a sprite plus its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractDefaultSprite(graphics);
        extractDefaultLabel(graphics.textRenderer());
    }

    protected void extractDefaultSprite(GuiGraphicsExtractor graphics) {
    }

    protected void extractDefaultLabel(ActiveTextCollector collector) {
        collector.accept(getMessage(), getX(), getY(), active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
