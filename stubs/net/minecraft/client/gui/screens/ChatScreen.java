// Stand-in for the game's ChatScreen: the open chat with its input box; Enter sends what was typed.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen() {
        this("");
    }

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(minecraft == null ? null : minecraft.font, 4, height - 12, width - 4, 12,
                Component.translatable("chat.editBox"));
        input.setValue(initial);
        input.setResponder(this::onEdited);
        addRenderableWidget(input);
    }

    private void onEdited(String value) {
    }

    public void removed() {
    }

    // A message goes to the server as chat, a "/" line as a command.
    public void handleChatInput(String message, boolean addToRecentChat) {
        message = message.strip();
        ClientPacketListener connection = minecraft == null ? null : minecraft.getConnection();
        if (message.isEmpty() || connection == null) return;
        if (message.startsWith("/")) connection.sendCommand(message.substring(1));
        else connection.sendChat(message);
    }

    public boolean mouseScrolled(double x, double y, double deltaX, double deltaY) {
        if (minecraft != null) minecraft.gui.hud.getChat().scrollChat((int) deltaY);
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }
}
