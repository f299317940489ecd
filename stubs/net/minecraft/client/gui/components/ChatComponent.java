// Stand-in for the game's ChatComponent: the chat history and its display lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    // Whether the chat is drawn as with the chat screen open (every line, full opacity) or only its recent lines.
    public enum DisplayMode {
        BACKGROUND(false),
        FOREGROUND(true);

        public final boolean foreground;

        DisplayMode(boolean foreground) {
            this.foreground = foreground;
        }
    }

    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent() {
    }

    public ChatComponent(Minecraft minecraft) {
    }

    private void addMessageToQueue(GuiMessage message) {
        allMessages.add(0, message);
    }

    private void addMessageToDisplayQueue(GuiMessage message) {
        // Wrapping a message into display lines is font layout, which the stand-in does not do.
    }

    private final List<String> recentChat = new ArrayList<>();

    // A message for the chat, with its signature (if signed), source and tag.
    public void addMessage(net.minecraft.network.chat.Component message, MessageSignature signature,
                           net.minecraft.client.multiplayer.chat.GuiMessageSource source,
                           net.minecraft.client.multiplayer.chat.GuiMessageTag tag) {
        GuiMessage guiMessage = new GuiMessage(0, message, signature);
        addMessageToQueue(guiMessage);
        addMessageToDisplayQueue(guiMessage);
    }

    // What the player sent, for the up-arrow history.
    public void addRecentChat(String message) {
        recentChat.add(message);
    }

    // The display lines are made again from the history.
    public void refreshTrimmedMessages() {
        trimmedMessages.clear();
        for (int i = allMessages.size() - 1; i >= 0; i--) addMessageToDisplayQueue(allMessages.get(i));
    }

    // A message the client shows itself, unsigned.
    public void addClientSystemMessage(net.minecraft.network.chat.Component message) {
        addMessageToQueue(new GuiMessage(0, message, null));
    }

    public void clearMessages(boolean clearSentMessages) {
        allMessages.clear();
        trimmedMessages.clear();
        chatScrollbarPos = 0;
    }

    public void rescaleChat() {
        chatScrollbarPos = 0;
    }

    public void tick() {
    }

    public void deleteMessage(MessageSignature signature) {
        allMessages.removeIf(m -> signature.equals(m.signature()));
    }

    public void scrollChat(int lines) {
        chatScrollbarPos = Math.max(0, chatScrollbarPos + lines);
    }

    // Drawing is nothing in the stand-in.
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                                   int tick, int mouseX, int mouseY, DisplayMode mode, boolean bbVisible) {
    }

    // The shown lines go to the collector where they are drawn: newest at the bottom, 40 above the screen's foot.
    public void captureClickableText(net.minecraft.client.gui.ActiveTextCollector collector, int screenHeight, int tick,
                                     DisplayMode mode) {
        for (int i = 0; i < allMessages.size(); i++) {
            collector.accept(allMessages.get(i).content(), 0, screenHeight - 40 - (i + 1) * 9, 0xFFFFFFFF);
        }
    }

    private int linesPerPage = 10;

    // The chat width in GUI pixels for the width option (0 to 1 of the full 320).
    public static int getWidth(double widthOption) {
        return (int) Math.round(widthOption * 320.0);
    }

    // Lines shown at once; the host sets it.
    public int getLinesPerPage() {
        return linesPerPage;
    }

    public void setLinesPerPage(int lines) {
        linesPerPage = lines;
    }

    // The chat's background pass: text placed with the drawing context's transform.
    static class DrawingBackgroundGraphicsAccess {
        private net.minecraft.client.gui.ActiveTextCollector.Parameters parameters;

        DrawingBackgroundGraphicsAccess(net.minecraft.client.gui.GuiGraphicsExtractor graphics) {
            this.parameters = new net.minecraft.client.gui.ActiveTextCollector.Parameters(new org.joml.Matrix3x2f());
        }
    }

    // The focused chat's pass, with the mouse position for hover.
    static class DrawingFocusedGraphicsAccess {
        private net.minecraft.client.gui.ActiveTextCollector.Parameters parameters;

        DrawingFocusedGraphicsAccess(net.minecraft.client.gui.GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font,
                                     int mouseX, int mouseY, boolean changeCursorOnInsertions) {
            this.parameters = new net.minecraft.client.gui.ActiveTextCollector.Parameters(new org.joml.Matrix3x2f());
        }
    }
}
