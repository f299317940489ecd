// Stand-in for the game's DialogScreen: a screen showing a dialog a server sent.
package net.minecraft.client.gui.screens.dialog;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DialogScreen extends Screen {
    public DialogScreen(Component title) {
        super(title);
    }
}
