// Stand-in for the game's SpriteIconButton: a button shown as an icon sprite.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class SpriteIconButton extends Button {
    public SpriteIconButton(int width, int height, Component message, OnPress onPress) {
        super(0, 0, width, height, message, onPress);
    }
}
