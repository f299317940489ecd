// Stand-in for the game's ServerReconfigScreen: shown while the server reconfigures the connection.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ServerReconfigScreen extends Screen {
    public ServerReconfigScreen(Component title) {
        super(title);
    }
}
