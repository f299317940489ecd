package com.prinolia.screen.page;

import com.prinolia.notify.ChatService;
import com.prinolia.notify.FriendService;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;


/**
 * The friends page: the friends list with each friend's status and the incoming requests, the
 * conversations, one conversation, or a confirmation of a friend action. Shows the last snapshots
 * the friends and messages services delivered, and asks them for fresh ones when laid out.
 */
public class FriendsPage extends LeafPage {
    public enum View { FRIENDS, MESSAGES, CONVERSATION, CONFIRM }

    private static volatile FriendService.FriendSnapshot friends =
            new FriendService.FriendSnapshot(false, 0, List.of(), List.of());
    private static volatile ChatService.ChatSnapshot chats = new ChatService.ChatSnapshot(false, 0, "", List.of());
    private static FriendsPage shown;
    private static final long REFRESH_MS = 10_000;
    private static long lastRefresh;

    static {
        FriendService.getInstance().addFriendListener(s -> {
            friends = s;
            relayoutShown();
        });
        ChatService.getInstance().addListener(s -> {
            chats = s;
            relayoutShown();
        });
    }

    /** The services answer on their own threads; the page is laid out again on the game's. */
    private static void relayoutShown() {
        Minecraft mc = Minecraft.getInstance();
        if (shown != null && mc != null) mc.execute(() -> {
            if (shown != null) shown.relayout();
        });
    }

    private View view = View.FRIENDS;
    private String conversationId;
    private String friendId;
    private boolean remove;

    public FriendsPage() {
        super("FRIENDS", "Friends");
    }

    public View view() {
        return view;
    }

    public String conversationId() {
        return conversationId;
    }

    public void openFriends() {
        view = View.FRIENDS;
        relayout();
    }

    public void openMessages() {
        view = View.MESSAGES;
        relayout();
    }

    public void openConversation(String id) {
        conversationId = id;
        view = View.CONVERSATION;
        relayout();
    }

    /** Opens the one-to-one conversation with friend {@code id}. */
    public void messageFriend(String id) {
        friendId = id;
        openConversation(conversationWith(id));
    }

    /** The id of the one-to-one conversation with friend {@code id} in the last snapshot, or null. */
    private static String conversationWith(String id) {
        if (id == null) return null;
        for (ChatService.Conversation c : chats.conversations()) {
            if (!c.group() && c.peer(id) != null) return c.id();
        }
        return null;
    }

    /** Asks the player to confirm removing ({@code remove}) or accepting friend {@code id}. */
    public void confirmFriendAction(String id, boolean remove) {
        friendId = id;
        this.remove = remove;
        view = View.CONFIRM;
        relayout();
    }

    @Override
    protected void build() {
        shown = this;
        long now = System.currentTimeMillis();
        if (now - lastRefresh > REFRESH_MS) {
            lastRefresh = now;
            CompletableFuture.runAsync(() -> {
                FriendService.getInstance().refresh();
                ChatService.getInstance().refresh();
            });
        }
        button("Friends", x, y, 70, b -> openFriends()).active = view != View.FRIENDS;
        button("Messages", x + 74, y, 70, b -> openMessages()).active = view != View.MESSAGES;
        int rowY = y + ROW_H;
        switch (view) {
            case FRIENDS -> buildFriends(rowY);
            case MESSAGES -> buildMessages(rowY);
            case CONVERSATION -> buildConversation(rowY);
            case CONFIRM -> buildConfirm(rowY);
        }
    }

    private void buildFriends(int rowY) {
        if (!friends.connected()) label("Not connected to the friends service.", x, rowY);
        int rows = rowsThatFit() - 1;
        for (FriendService.IncomingRequest r : friends.incoming()) {
            if (!matches(r.name())) continue;
            if (rows-- <= 0) return;
            label(r.name() + " wants to be friends", x, rowY);
            String id = r.id();
            button("Accept", x + w - 70, rowY, 70, b -> confirmFriendAction(id, false));
            rowY += ROW_H;
        }
        for (FriendService.FriendEntry f : friends.friends()) {
            if (!matches(f.name())) continue;
            if (rows-- <= 0) return;
            label(f.name() + "  " + f.status(), x, rowY);
            String id = f.id();
            button("Message", x + w - 144, rowY, 70, b -> messageFriend(id));
            button("Remove", x + w - 70, rowY, 70, b -> confirmFriendAction(id, true));
            rowY += ROW_H;
        }
    }

    private void buildMessages(int rowY) {
        if (!chats.connected()) label("Not connected to the messages service.", x, rowY);
        int rows = rowsThatFit() - 1;
        for (ChatService.Conversation c : chats.conversations()) {
            String title = c.title(chats.self());
            if (!matches(title)) continue;
            if (rows-- <= 0) return;
            label(title + (c.unread() > 0 ? " (" + c.unread() + ")" : ""), x, rowY);
            String id = c.id();
            button("Open", x + w - 70, rowY, 70, b -> openConversation(id));
            rowY += ROW_H;
        }
    }

    private void buildConversation(int rowY) {
        // A friend's conversation not yet in the snapshot is looked up again in each new one.
        if (conversationId == null) conversationId = conversationWith(friendId);
        ChatService.Conversation c = find(conversationId);
        if (c == null) {
            FriendService.FriendEntry f = friend(friendId);
            label(f != null ? "No messages with " + f.name() + " yet." : "No such conversation.", x, rowY);
            return;
        }
        label(c.title(chats.self()), x, rowY);
        ChatService.ChatMessage last = c.last();
        if (last != null && !last.deleted()) {
            ChatService.ConversationPeer from = c.peer(last.senderId());
            label((from != null ? from.displayName() : last.senderId()) + ": " + last.body(), x, rowY + ROW_H);
        }
    }

    private void buildConfirm(int rowY) {
        FriendService.FriendEntry f = friend(friendId);
        String name = f != null ? f.name() : friendId;
        // One who asked to be a friend is not a friend yet: the name is on the request.
        if (f == null) for (FriendService.IncomingRequest r : friends.incoming()) if (r.id().equals(friendId)) name = r.name();
        label(remove ? "Remove " + name + " from your friends?" : "Accept " + name + " as a friend?", x, rowY);
        // The friends service has no call that adds or removes a friend, so there is nothing to confirm into.
        button("Confirm", x, rowY + ROW_H, 70, b -> openFriends()).active = false;
        button("Cancel", x + 74, rowY + ROW_H, 70, b -> openFriends());
    }

    private ChatService.Conversation find(String id) {
        if (id == null) return null;
        for (ChatService.Conversation c : chats.conversations()) if (c.id().equals(id)) return c;
        return null;
    }

    private static FriendService.FriendEntry friend(String id) {
        if (id == null) return null;
        for (FriendService.FriendEntry f : friends.friends()) if (f.id().equals(id)) return f;
        return null;
    }
}
