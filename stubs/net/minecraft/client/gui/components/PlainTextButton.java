// Stand-in for the game's PlainTextButton: a button drawn as its bare label, like a link.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlainTextButton extends Button {
    public PlainTextButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }
}
