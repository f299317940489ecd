// Stand-in for the game's ImageButton: a button drawn as an image.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, OnPress onPress, Component message) {
        super(x, y, width, height, message, onPress);
    }
}
