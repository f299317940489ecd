// Stand-in for the game's ChatComponent: the chat history and its display lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.chat.GuiMessage;

public class ChatComponent {
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    private void addMessageToQueue(GuiMessage message) {
        allMessages.add(0, message);
    }

    private void addMessageToDisplayQueue(GuiMessage message) {
        // Wrapping a message into display lines is font layout, which the stand-in does not do.
    }
}
