package com.prinolia.chat;

import com.prinolia.ui.layout.LayoutUtil;
import com.prinolia.ui.layout.Tab;
import com.prinolia.ui.layout.TabContainer;
import com.prinolia.util.InputState;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/**
 * The chat screen's side of the chat windows ({@link ChatPositionHelper}): draws the other windows'
 * chats and every window's tab bar, switches tabs, drags windows by their bar, scrolls the window
 * under the mouse, and puts the selected tab's prefix before a sent message. Outside tabbed mode it
 * does nothing and the game's chat screen works as usual.
 */
public final class ChatRenderHelper {
    static final int TAB_HEIGHT = 12;
    static final int TAB_PAD = 4;
    static final int LINE_HEIGHT = 9;
    static final int KEY_PAGE_UP = 75;
    static final int KEY_PAGE_DOWN = 78;
    private static final int BAR_COLOR = 0x80000000;
    private static final int SELECTED_COLOR = 0xC0404040;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int PREFIX_COLOR = 0xFFAAAAAA;

    /** Chats drawn this frame while the chat is open: only those take scrolls. */
    private static final Set<ChatComponent> SHOWN = Collections.newSetFromMap(new IdentityHashMap<>());
    private static EditBox input;
    private static String draft = "";
    private static TabContainer dragging;
    private static int grabX;
    private static int grabY;

    private ChatRenderHelper() {}

    // ── Windows on screen ──

    private static List<TabContainer> windows() {
        return ChatPositionHelper.isTabbedMode() ? ChatPositionHelper.getLayout().getWindows() : List.of();
    }

    private static int tabWidth(Font font, Tab tab) {
        return font.width(tab.name) + 2 * TAB_PAD;
    }

    // ── Drawing ──

    /** The main chat starts drawing: a new frame of shown chats begins. */
    public static void onRenderStart(GuiGraphicsExtractor g, boolean foreground, int mouseX, int mouseY) {
        SHOWN.clear();
    }

    /** A chat was drawn; with the chat open it can be scrolled. */
    public static void onChatRendered(GuiGraphicsExtractor g, ChatComponent chat, int tick, boolean foreground) {
        if (foreground) SHOWN.add(chat);
    }

    /**
     * The main chat (the first window) was drawn; the other windows' selected tabs are drawn the
     * same way, each moved to its window by the chat's own transform.
     */
    public static void onMainRendered(GuiGraphicsExtractor g, Font font, int tick, int mouseX, int mouseY,
                                      ChatComponent.DisplayMode mode, boolean bbVisible) {
        List<TabContainer> windows = windows();
        for (int i = 1; i < windows.size(); i++) {
            ChatComponent chat = ChatPositionHelper.chatFor(windows.get(i).getSelectedTab());
            if (chat != null) chat.extractRenderState(g, font, tick, mouseX, mouseY, mode, bbVisible);
        }
    }

    /** With the chat open: each window's tab bar above it, and the prefix the next message gets. */
    public static void renderOverlay(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        if (font == null) return;
        for (TabContainer w : windows()) {
            int[] r = ChatPositionHelper.bounds(w);
            int x = r[0];
            int y = r[1] - TAB_HEIGHT;
            g.fill(r[0], y, r[0] + r[2], r[1], BAR_COLOR);
            for (Tab tab : w.getTabs()) {
                int tw = tabWidth(font, tab);
                if (tab == w.getSelectedTab()) g.fill(x, y, x + tw, r[1], SELECTED_COLOR);
                g.text(font, tab.name, x + TAB_PAD, y + 2, TEXT_COLOR, false);
                x += tw;
            }
        }
        String prefix = activePrefix();
        if (input != null && !prefix.isEmpty() && !draft.startsWith("/")) {
            g.text(font, prefix, input.getX(), input.getY() - LINE_HEIGHT - 2, PREFIX_COLOR, true);
        }
    }

    // ── Input box ──

    /** The chat screen's input box, once it exists. */
    public static void layoutInput(EditBox box) {
        input = box;
        draft = box == null ? "" : box.getValue();
    }

    /** The chat screen closed: its input box is gone and any drag ends. */
    public static void release() {
        input = null;
        draft = "";
        dragging = null;
        SHOWN.clear();
    }

    public static void onEdited(String text) {
        draft = text == null ? "" : text;
    }

    /** The send prefix of the first window's selected tab; "" outside tabbed mode. */
    static String activePrefix() {
        List<TabContainer> windows = windows();
        Tab tab = windows.isEmpty() ? null : windows.get(0).getSelectedTab();
        return tab == null || tab.prefix == null ? "" : tab.prefix;
    }

    /**
     * A chat message (not a command) sent from a tab gets the tab's prefix, unless it already
     * starts with it.
     */
    public static String prefixMessage(String message) {
        String prefix = activePrefix();
        if (message == null || prefix.isEmpty() || message.isEmpty() || message.startsWith("/")
                || message.startsWith(prefix)) {
            return message;
        }
        return prefix + message;
    }

    // ── Mouse and keys ──

    /** A scroll over a shown window scrolls that window's chat. */
    public static boolean scrollWindow(double x, double y, double deltaY) {
        if (!ChatPositionHelper.isTabbedMode() || deltaY == 0) return false;
        ChatComponent chat = ChatPositionHelper.getChatAt(x, y);
        if (chat == null || !SHOWN.contains(chat)) return false;
        chat.scrollChat(deltaY > 0 ? 1 : -1);
        return true;
    }

    /** Page up and down scroll the first window's chat by its height in lines. */
    public static boolean handleKey(int key) {
        if (key != KEY_PAGE_UP && key != KEY_PAGE_DOWN) return false;
        List<TabContainer> windows = windows();
        if (windows.isEmpty()) return false;
        ChatComponent chat = ChatPositionHelper.getActiveComponent();
        if (chat == null) return false;
        int page = Math.max(1, ChatPositionHelper.getHeightOverride(chat) / LINE_HEIGHT - 1);
        chat.scrollChat(key == KEY_PAGE_UP ? page : -page);
        return true;
    }

    /**
     * A left click on a tab bar: on a tab it selects that tab, elsewhere on the bar it picks the
     * window up to be dragged.
     */
    public static boolean handleClick(Screen screen, double x, double y, int button) {
        if (button != InputState.BUTTON_PRIMARY) return false;
        Font font = Minecraft.getInstance().font;
        if (font == null) return false;
        for (TabContainer w : windows()) {
            int[] r = ChatPositionHelper.bounds(w);
            int top = r[1] - TAB_HEIGHT;
            if (x < r[0] || x >= r[0] + r[2] || y < top || y >= r[1]) continue;
            int tx = r[0];
            for (Tab tab : w.getTabs()) {
                int tw = tabWidth(font, tab);
                if (x >= tx && x < tx + tw) {
                    w.selectTab(tab);
                    ChatPositionHelper.save();
                    return true;
                }
                tx += tw;
            }
            dragging = w;
            grabX = (int) x - r[0];
            grabY = (int) y - r[1];
            return true;
        }
        return false;
    }

    /** Moves the window being dragged so it stays under the mouse where it was grabbed. */
    public static boolean handleDrag(double x, double y, int button) {
        if (dragging == null || button != InputState.BUTTON_PRIMARY) return false;
        Minecraft mc = Minecraft.getInstance();
        LayoutUtil.applyLayout(dragging, (int) x - grabX, (int) y - grabY, dragging.getWidth(), dragging.getHeight(),
                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        return true;
    }

    /** Dropping a dragged window keeps its new place. */
    public static boolean handleRelease(double x, double y, int button) {
        if (dragging == null || button != InputState.BUTTON_PRIMARY) return false;
        dragging = null;
        ChatPositionHelper.save();
        return true;
    }
}
