package com.prinolia.notify;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.page.FriendsPage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * The friends panel of the title screen, in the title screen's virtual units: a header with the
 * online count and unread messages, a filter field, and the friends list (online first), scrolled
 * with the wheel or its bar. Clicking the header opens the conversations, a friend opens the
 * conversation with them; without the friends service a click only tells so.
 */
public final class FriendsWidget {
    static final int W = 150;
    static final int MARGIN = 10;
    static final int TOP = 60;
    static final int HEADER_H = 18;
    static final int FILTER_H = 14;
    static final int ROW_H = 14;
    static final int BAR_W = 3;
    static final int BUTTON_PRIMARY = 1;
    static final int KEY_ESCAPE = 41;
    static final int KEY_BACKSPACE = 42;
    static final int MAX_FILTER = 16;

    private final Screen parent;
    private final Consumer<String> toast;
    private final Consumer<FriendService.FriendSnapshot> friendListener = s -> friends = s;
    private final Consumer<ChatService.ChatSnapshot> chatListener = s -> chats = s;
    private volatile FriendService.FriendSnapshot friends;
    private volatile ChatService.ChatSnapshot chats = new ChatService.ChatSnapshot(false, 0, "", List.of());

    private int x, y, h;
    private double scroll;
    private boolean dragging;
    private boolean focused;
    private boolean blocked;
    private String filter = "";

    public FriendsWidget(Screen parent, Consumer<String> toast) {
        this.parent = parent;
        this.toast = toast;
        friends = FriendService.getInstance().snapshot();
        FriendService.getInstance().addFriendListener(friendListener);
        ChatService.getInstance().addListener(chatListener);
    }

    /** Stops listening to the services. */
    public void close() {
        FriendService.getInstance().removeFriendListener(friendListener);
        ChatService.getInstance().removeListener(chatListener);
    }

    /** Places the panel at the right edge of a canvas of this size. */
    public void resize(int width, int height) {
        x = width - W - MARGIN;
        y = TOP;
        h = Math.max(HEADER_H + FILTER_H + ROW_H, height - TOP - MARGIN * 4);
        scroll = clampScroll(scroll);
    }

    /** The friends shown, online ones first, those matching the filter. */
    List<FriendService.FriendEntry> rows() {
        List<FriendService.FriendEntry> online = new ArrayList<>();
        List<FriendService.FriendEntry> offline = new ArrayList<>();
        String f = filter.toLowerCase(Locale.ROOT);
        for (FriendService.FriendEntry e : friends.friends()) {
            if (!f.isEmpty() && (e.name() == null || !e.name().toLowerCase(Locale.ROOT).contains(f))) continue;
            (isOnline(e) ? online : offline).add(e);
        }
        online.addAll(offline);
        return online;
    }

    static boolean isOnline(FriendService.FriendEntry e) {
        return e.status() != null && !e.status().isEmpty() && !"OFFLINE".equalsIgnoreCase(e.status());
    }

    int unread() {
        int n = 0;
        for (ChatService.Conversation c : chats.conversations()) if (!c.muted()) n += c.unread();
        return n;
    }

    public void render(GuiGraphicsExtractor g, int mx, int my, float dt, float entrance, boolean blocked) {
        this.blocked = blocked;
        if (entrance <= 0f) return;
        int alpha = Math.round(Math.min(1f, entrance) * 0xB0);
        int slide = Math.round((1f - Math.min(1f, entrance)) * 20f);
        int px = x + slide;
        Font font = font();
        g.fill(px, y, px + W, y + h, alpha << 24 | 0x101418);
        List<FriendService.FriendEntry> rows = rows();
        int online = 0;
        for (FriendService.FriendEntry e : friends.friends()) if (isOnline(e)) online++;
        String header = "Friends (" + online + " online)";
        int unread = unread();
        g.drawString(font, header, px + 6, y + 5, 0xFFFFFFFF);
        if (unread > 0) g.drawString(font, "\u2709 " + unread, px + W - 6 - font.width("\u2709 " + unread), y + 5, 0xFF5CCF6B);
        int fy = y + HEADER_H;
        g.fill(px + 4, fy, px + W - 4, fy + FILTER_H - 2, (focused ? 0x60 : 0x30) << 24 | 0xFFFFFF);
        g.drawString(font, filter.isEmpty() && !focused ? "Search..." : filter + (focused ? "_" : ""), px + 7, fy + 2,
                filter.isEmpty() && !focused ? 0xFF808080 : 0xFFFFFFFF);
        int listTop = listTop();
        if (!friends.connected()) {
            g.drawString(font, "Not connected.", px + 6, listTop + 3, 0xFFAAAAAA);
            return;
        }
        if (rows.isEmpty()) g.drawString(font, filter.isEmpty() ? "No friends yet." : "No match.", px + 6, listTop + 3, 0xFFAAAAAA);
        g.enableScissor(px, listTop, px + W, y + h);
        for (int i = 0; i < rows.size(); i++) {
            int ry = listTop + i * ROW_H - (int) scroll;
            if (ry + ROW_H < listTop || ry > y + h) continue;
            FriendService.FriendEntry e = rows.get(i);
            if (!blocked && inside(mx, my, px, ry, W, ROW_H) && my >= listTop) g.fill(px, ry, px + W, ry + ROW_H, 0x20FFFFFF);
            boolean on = isOnline(e);
            g.fill(px + 6, ry + 5, px + 10, ry + 9, on ? 0xFF5CCF6B : 0xFF606060);
            g.drawString(font, e.name(), px + 14, ry + 3, on ? 0xFFFFFFFF : 0xFF909090);
        }
        g.disableScissor();
        int max = maxScroll();
        if (max > 0) {
            int listH = y + h - listTop;
            int thumb = Math.max(10, listH * listH / (listH + max));
            int ty = listTop + (int) ((listH - thumb) * (scroll / max));
            g.fill(px + W - BAR_W, ty, px + W, ty + thumb, 0x80FFFFFF);
        }
    }

    /** First in the title screen's click order: only a press on the scroll bar (grabbed for dragging). */
    public boolean mouseClicked(double mx, double my, int button) {
        if (blocked || button != BUTTON_PRIMARY || maxScroll() <= 0) return false;
        if (!inside(mx, my, x + W - BAR_W - 2, listTop(), BAR_W + 2, y + h - listTop())) return false;
        dragging = true;
        scrollToBar(my);
        return true;
    }

    /** A click on the panel: the header opens the conversations, a friend their conversation, the field takes the keys. */
    public boolean handleClick(double mx, double my) {
        if (!inside(mx, my, x, y, W, h)) {
            focused = false;
            return false;
        }
        if (my < y + HEADER_H) {
            if (!friends.connected() && !chats.connected()) toast.accept("Not connected to the friends service.");
            else open(LeafShellScreen.forMessages());
            return true;
        }
        if (my < listTop()) {
            focused = true;
            return true;
        }
        focused = false;
        int index = (int) ((my - listTop() + scroll) / ROW_H);
        List<FriendService.FriendEntry> rows = rows();
        if (!friends.connected()) {
            toast.accept("Not connected to the friends service.");
        } else if (index >= 0 && index < rows.size()) {
            LeafShellScreen shell = new LeafShellScreen(LeafShellScreen.FRIENDS);
            ((FriendsPage) shell.currentPage()).messageFriend(rows.get(index).id());
            open(shell);
        }
        return true;
    }

    public boolean mouseDragged(double mx, double my) {
        if (!dragging) return false;
        scrollToBar(my);
        return true;
    }

    public void mouseReleased() {
        dragging = false;
    }

    public boolean mouseScrolled(double mx, double my, double amount) {
        if (!inside(mx, my, x, y, W, h)) return false;
        scroll = clampScroll(scroll - amount * ROW_H);
        return true;
    }

    /** While the filter field has the keys: backspace deletes, escape lets go; other keys are taken too. */
    public boolean keyPressed(int key, int modifiers) {
        if (!focused) return false;
        if (key == KEY_ESCAPE) focused = false;
        else if (key == KEY_BACKSPACE && !filter.isEmpty()) setFilter(filter.substring(0, filter.length() - 1));
        return true;
    }

    public boolean charTyped(char c) {
        if (!focused || Character.isISOControl(c)) return false;
        if (filter.length() < MAX_FILTER) setFilter(filter + c);
        return true;
    }

    private void setFilter(String text) {
        filter = text;
        scroll = 0;
    }

    private void open(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.screen == parent) mc.setScreen(screen);
    }

    private int listTop() {
        return y + HEADER_H + FILTER_H;
    }

    private int maxScroll() {
        return Math.max(0, rows().size() * ROW_H - (y + h - listTop()));
    }

    private double clampScroll(double value) {
        return Math.max(0, Math.min(maxScroll(), value));
    }

    private void scrollToBar(double my) {
        int listH = y + h - listTop();
        scroll = clampScroll((my - listTop()) / Math.max(1, listH) * (maxScroll() + listH) - listH / 2.0);
    }

    private static Font font() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.font != null ? mc.font : new Font();
    }

    private static boolean inside(double mx, double my, int bx, int by, int bw, int bh) {
        return mx >= bx && mx < bx + bw && my >= by && my < by + bh;
    }
}
