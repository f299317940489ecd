// Stand-in for the game's GenericMessageScreen: a screen showing one message, e.g. while saving.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericMessageScreen extends Screen {
    public GenericMessageScreen(Component message) {
        super(message);
    }
}
