// Stand-in for the game's MultiLineEditBox: a text area that can be typed into.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractTextAreaWidget {
    public MultiLineEditBox(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}
