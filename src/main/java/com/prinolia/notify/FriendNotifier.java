/*
 * Watches friend, invite and chat snapshots pushed by the services and shows toasts for new
 * invites, accepted invites, new incoming friend requests, friends whose status moved away from a
 * tracked value, and new unread messages. start registers the three listeners once. Each listener
 * first stores the snapshot's state in static fields and only then checks the config toggles, so
 * the remembered state stays current while toasts are off. For requests, statuses and chat, a
 * first snapshot or a snapshot with a new revision only sets the baseline and toasts nothing.
 * Toast clicks go through getFriendsPage, which reuses or opens the shell screen on the friends
 * page, and text and number constants come from decryptString and decryptKey, backed by tables
 * unpacked in the static initializer.
 */
package com.prinolia.notify;

import com.prinolia.ConfigStore;
import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.page.FriendsPage;
import com.prinolia.screen.page.LeafPage;
import com.prinolia.ui.kit.LeafToasts;
import com.prinolia.util.GuiAccess;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;

public final class FriendNotifier
{
    /**
     * Encoded text entries, 18 slots, filled once in the static initializer; decryptString remaps
     * its index argument into this range and decodes an entry only on its first lookup.
     */
    private static final String[] STRINGS;

    /**
     * Parallel to STRINGS; a null slot means that entry has not been decoded yet, so each string
     * is decoded at most once per slot.
     */
    private static final String[] stringCache;

    /**
     * Four longs rebuilt from 8-byte groups and XORed with keyMask; decryptKey XORs an entry again
     * with its per-call seed before narrowing it to an int.
     */
    private static final long[] KEYS;

    /**
     * Boxed Integer rather than int so that null can mark a slot that decryptKey has not computed
     * yet.
     */
    private static final Integer[] keyCache;

    // Unpacks the encoded string table and the encoded number table.
    static
    {
        // The only checked exception in this block comes from String.getBytes with a charset name,
        // and it is rethrown below.
        try
        {
            // Must have at least as many slots as the segments in both blocks together, and
            // matches the size of stringCache.
            String[] strings = new String[18];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            // Length of the first segment, written as a char literal; each later length is read
            // from the data itself as one char placed right after the previous segment.
            int partLength = '\u0015';
            // Starts at -1 because the loop increments before slicing: the first segment then
            // starts at 0, and each later increment skips the length char that sits between
            // segments.
            int position = -1;
            // Per-block key, XORed with the position mask below; the second block switches it to
            // another value.
            int xorKey = 44;
            // Set when the second block starts, so the loop ends when that block runs out instead
            // of starting a third.
            boolean lastBlock = false;
            while(true)
            {
                position++;
                char[] part = data.substring(position, position + partLength)
                    .toCharArray();
                // Index inside the current segment; the mask cycle restarts at 0 for every
                // segment.
                int offset = 0;
                do
                {
                    int mask;
                    // The mask repeats with period 7 over the position in the segment; for example
                    // offset 9 gives 9 % 7 = 2, mask 54, and with xorKey 44 that char is XORed
                    // with 44 ^ 54 = 26.
                    switch(offset % 7)
                    {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 7;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 26;
                            break;
                        case 4:
                            mask = 56;
                            break;
                        case 5:
                            mask = 67;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    // XOR is its own inverse, so the same xorKey and mask pair that produced the
                    // stored char restores it here.
                    part[offset] = (char)(part[offset] ^ (xorKey ^ mask));
                    offset++;
                }
                while(offset < part.length);
                // Interning lets equal decoded strings share one instance.
                strings[count++] = new String(part).intern();
                // Moves to the char after the segment, which holds the next segment's length if
                // any data remains.
                position += partLength;
                // More data in this block: read the next length and continue; otherwise fall
                // through to the block switch.
                if(position < dataLength)
                {
                    partLength = data.charAt(position);
                    continue;
                }
                // Both blocks are done once the second one runs out.
                if(lastBlock)
                    break;
                // the second block is encoded with another key
                data = "";
                dataLength = data.length();
                // First segment length of the second block; position goes back to -1 so the same
                // increment-then-slice steps apply.
                partLength = '+';
                position = -1;
                xorKey = 92;
                lastBlock = true;
            }
            // Assigned only after both blocks are unpacked, so a failure above leaves the final
            // field unset and the class fails to load.
            STRINGS = strings;
            stringCache = new String[18];
            // Constant XORed into every 8-byte value read below; decryptKey later XORs with its
            // own seed as well.
            long keyMask = 3734170576489597935L;
            long[] keys = new long[4];
            int keyCount = 0;
            // Two blocks of key data, each read in 8-char steps; together they fill the four KEYS
            // slots.
            for(int block = 0; block < 2; block++)
            {
                String keyData = "";
                int keyDataLength = keyData.length();
                int offset = 0;
                do
                {
                    // Converts eight chars to bytes with a named charset; this call is the source
                    // of the checked exception caught below.
                    byte[] bytes = keyData.substring(offset, offset + 8)
                        .getBytes("");
                    // Advances to the next 8-char group; the do/while reads at least one group per
                    // block.
                    offset += 8;
                    // Builds a big-endian long from the eight bytes, bytes[0] highest. Masking
                    // each byte with 0xFFL stops sign extension, so byte -1 contributes 255 rather
                    // than a run of 1 bits.
                    keys[keyCount++] = ((bytes[0] & 0xFFL) << 56
                        | (bytes[1] & 0xFFL) << 48
                        | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32
                        | (bytes[4] & 0xFFL) << 24
                        | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8
                        | bytes[7] & 0xFFL) ^ keyMask;
                }
                while(offset < keyDataLength);
            }
            // Published only after both blocks are read, like STRINGS.
            KEYS = keys;
            keyCache = new Integer[4];
        }
        catch(UnsupportedEncodingException e)
        {
            // Wrapping in ExceptionInInitializerError makes the class fail to initialise, so later
            // uses raise NoClassDefFoundError instead of running with empty tables.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * No instances; all state and behaviour are static.
     */
    private FriendNotifier()
    {
    }

    /**
     * Remembers which invites and accepts have already been reported; onFriendSnapshot resets it
     * when the friend revision changes.
     */
    private static final InviteService.InviteTracker SEEN =
        new InviteService.InviteTracker();

    /**
     * Guards start so listeners are registered only on the first call.
     */
    private static boolean started;

    /**
     * Ids of incoming friend requests from the last connected friend snapshot; null until the
     * first one, which makes that snapshot a baseline.
     */
    private static java.util.Set<String> incoming = null;

    /**
     * Friend id to status from the previous snapshot, used to detect a friend leaving one
     * particular status.
     */
    private static java.util.Map<String,String> statuses = null;

    /**
     * Revision of the last friend snapshot; a different revision makes the next snapshot a
     * baseline and resets SEEN.
     */
    private static long revision;

    /**
     * Conversation id to lastSeq from the previous chat snapshot; null until the first connected
     * one.
     */
    private static java.util.Map<String,Long> seqs = null;

    /**
     * Revision of the last chat snapshot; a different value makes the next snapshot a baseline
     * with no message toasts.
     */
    private static long messagesRevision;

    /**
     * Latest friend list from a connected snapshot, an immutable empty list before that;
     * findFriend scans it to attach skins to toasts.
     */
    private static java.util.List<FriendService.FriendEntry> friends =
        List.of();

    /**
     * Linear scan of the current friend list. A null or empty id returns null at once, no match
     * returns null, and with duplicate ids the first entry in list order wins.
     */
    public static FriendService.FriendEntry findFriend(String id)
    {
        if(id == null
           || id.isEmpty())
            return null;
        for(FriendService.FriendEntry entry : friends)
            if(id.equals(entry.id()))
                return entry;
        return null;
    }

    /**
     * Only the first call registers; later calls return at once. The friend listener is registered
     * before the invite listener.
     */
    public static void start()
    {
        if(started)
            return;
        started = true;
        FriendService.getInstance().addFriendListener(FriendNotifier::onFriendSnapshot);
        FriendService.getInstance().addInviteListener(FriendNotifier::onInviteSnapshot);
        ChatService.getInstance().addListener(FriendNotifier::onChatSnapshot);
    }

    /**
     * Reports new pending invites and new accepts. Expired invites are dropped before the tracker
     * sees them, so they never count as new.
     */
    private static void onInviteSnapshot(InviteService.InviteSnapshot snapshot)
    {
        java.util.List<InviteService.Invite> pending = new ArrayList<>();
        // Read once so every invite in this snapshot is judged against the same instant.
        long now = System.currentTimeMillis();
        for(InviteService.Invite invite : snapshot.invites())
            if(!invite.isExpired(now))
                pending.add(invite);
        // SEEN is updated before the config check, so invites and accepts that arrive while toasts
        // are off are marked seen and are not toasted later when toasts come back on.
        java.util.List<InviteService.Invite> newInvites =
            SEEN.newInvites(pending);
        java.util.List<InviteService.InviteAccepted> newAccepts =
            SEEN.newAccepts(snapshot.accepts());
        // Toasts off: tracking above already advanced, so nothing else is needed.
        if(!ConfigStore.friendToastsEnabled())
            return;
        // Exactly one new invite gets a detailed toast with sender, server, skin and badge; two or
        // more get one summary toast with the count and no identity.
        if(newInvites.size() == 1)
        {
            InviteService.Invite invite = newInvites.get(0);
            // Looks up the sender in the current friend list only to get a skin; a sender who is
            // not a friend gets an empty skin.
            FriendService.FriendEntry friend =
                findFriend(invite.fromId());
            // The badge's flag is true only when the invite carries a non-empty uuid; clicking the
            // toast opens the friends list.
            LeafToasts.showMessage(I18n.get(decryptString(-5025
                , 14325), invite.name()
                , InviteService.formatServer(invite.server())),
                invite.fromId(), invite.uuid(),
                friend == null ? "" : friend.skin()
                , new LeafToasts.Badge(invite.name(),
                    !invite.uuid().isEmpty())
                , FriendNotifier::openFriends);
        }
        else if(!newInvites.isEmpty())
            LeafToasts.showMessage(I18n.get(decryptString(-5039
                , 7335), newInvites.size()), null
                , "", "", null, FriendNotifier::openFriends);
        // Accept toasts are independent of invite toasts, so one snapshot can produce both.
        if(newAccepts.isEmpty())
            return;
        // One accept names the player, several show only the count; both use the success style.
        LeafToasts.show(newAccepts.size() == 1
            ? I18n.get(decryptString(-5029, 31267)
                , newAccepts.get(0).name())
            : I18n.get(decryptString(-5043, 29526)
                , newAccepts.size()), LeafToasts.Kind.SUCCESS);
    }

    /**
     * Updates the friend list, request ids and statuses, then toasts for requests that are new
     * since the last snapshot and for friends whose status changed in the tracked way.
     */
    private static void onFriendSnapshot(FriendService.FriendSnapshot snapshot)
    {
        // Disconnected snapshots are ignored completely; the friend list and baselines keep their
        // last values.
        if(!snapshot.connected())
            return;
        // Replaced first so findFriend sees the newest list even when this snapshot only sets a
        // baseline.
        friends = snapshot.friends();
        // True on the first snapshot or a revision change; then no per-item toasts are gathered.
        // For example stored revision 4 and snapshot revision 5 gives changed = true, so new
        // requests in that snapshot are recorded but not toasted.
        boolean changed = incoming == null
            || snapshot.revision() != revision;
        // A revision change also restarts invite tracking. On a very first snapshot whose revision
        // equals the field's initial 0, no reset happens.
        if(snapshot.revision() != revision)
            SEEN.reset();
        java.util.Set<String> newIncoming =
            new HashSet<>();
        java.util.List<String> requestNames =
            new ArrayList<>();
        for(FriendService.IncomingRequest request : snapshot.incoming())
        {
            // Every id is recorded; a request is new only if its id was absent from the previous
            // set, and the !changed test guarantees that set is non-null here.
            newIncoming.add(request.id());
            if(!changed && !incoming.contains(request.id()))
                requestNames.add(request.name());
        }
        java.util.Map<String,String> newStatuses =
            new HashMap<>();
        java.util.List<String> friendNames =
            new ArrayList<>();
        for(FriendService.FriendEntry friend : snapshot.friends())
        {
            // Every friend's current status is stored for the next comparison.
            newStatuses.put(friend.id(), friend.status());
            // A friend counts only when the previous status equals one constant and the new status
            // differs from another; a friend missing from the previous map has a null previous
            // status and is never counted.
            if(!changed && decryptString(-5036, -14670).equals(statuses.get(friend.id()))
               && !decryptString(-5032, 11495).equals(friend.status()))
                friendNames.add(friend.name());
        }
        // Baselines are replaced whole, so requests and friends gone from this snapshot are
        // dropped and would count as new if they came back.
        incoming = newIncoming;
        statuses = newStatuses;
        revision = snapshot.revision();
        // State is already saved, so turning toasts off only suppresses display.
        if(!ConfigStore.friendToastsEnabled())
            return;
        // One request shows the name followed by a suffix; several show a prefix, the count and a
        // suffix.
        if(!requestNames.isEmpty())
            LeafToasts.show(requestNames.size() == 1
                ? requestNames.get(0) + decryptString(-5030, -10452)
                : decryptString(-5044, -7462) + requestNames.size() + decryptString(-5027, 4049)
                , LeafToasts.Kind.INFO);
        // The status toast is shown after the request toast, so both can appear for one snapshot.
        if(friendNames.isEmpty())
            return;
        LeafToasts.show(friendNames.size() == 1
            ? friendNames.get(0) + decryptString(-5037, 7391)
            : friendNames.size() + decryptString(-5026, -5301)
            , LeafToasts.Kind.INFO);
    }

    /**
     * Builds one line per conversation with a new message from someone else, then shows one toast
     * for one line or a summary toast with the count.
     */
    private static void onChatSnapshot(ChatService.ChatSnapshot snapshot)
    {
        if(!snapshot.connected())
            return;
        // True on the first snapshot or a revision change; then every conversation is skipped in
        // the loop and only lastSeq values are stored.
        boolean changed = seqs == null
            || snapshot.revision() != messagesRevision;
        // Own id from the service; a conversation whose id equals it is skipped, separately from
        // the sender check against snapshot.self().
        String self = ChatService.getInstance().selfId();
        java.util.Map<String,Long> newSeqs =
            new HashMap<>();
        java.util.List<String> lines = new ArrayList<>();
        String firstId = null;
        ChatService.ConversationPeer firstPeer = null;
        for(ChatService.Conversation conversation : snapshot
            .conversations())
        {
            // Recorded for every conversation, skipped or not, so each one has a baseline for the
            // next snapshot.
            newSeqs.put(conversation.id(), conversation.lastSeq());
            ChatService.ChatMessage last = conversation.last();
            // No line for baselines, muted conversations, conversations with no last message,
            // system or deleted messages, the user's own messages, or the self conversation.
            if(changed
               || conversation.muted()
               || last == null
               || last.system()
               || last.deleted()
               || last.senderId().equals(snapshot.self())
               || conversation.id().equals(self))
                continue;
            // A conversation missing from the previous map toasts only if it has unread messages;
            // a known one toasts only if lastSeq grew. For example lastSeen 12 and lastSeq 12 is
            // skipped, while lastSeq 13 gives a line.
            Long lastSeen = seqs.get(conversation.id());
            if(lastSeen == null ? conversation.unread() <= 0
                : conversation.lastSeq() <= lastSeen)
                continue;
            // Sender's display name when the peer is known, otherwise the conversation title as
            // seen by the user.
            ChatService.ConversationPeer peer = conversation.peer(last.senderId());
            String sender = peer != null ? peer.displayName()
                : conversation.title(snapshot.self());
            // Both chars come from decryptKey, narrowed to char; every occurrence of the first in
            // the body is replaced by the second before the length check.
            String body = last.body().replace((char)decryptKey(9766, 7977929732518541491L),
                (char)decryptKey(28477, 1912839807746486698L));
            // Over the limit, the body is cut to a count of code points rather than chars, so a
            // surrogate pair is never split; offsetByCodePoints turns that count back into a char
            // index before the suffix is appended.
            if(body.length() > decryptKey(13842, 940021964492335236L))
            {
                int cut = Math.min(decryptKey(7260, 70338487967138504L),
                    body.codePointCount(0, body.length()));
                body = body.substring(0, body.offsetByCodePoints(0
                    , cut)) + decryptString(-5028, 24309);
            }
            // Group messages add a separator and the group title after the sender, so the line
            // tells which group it came from.
            if(conversation.group())
                sender = sender + decryptString(-5038, 12918)
                    + conversation.title(snapshot.self());
            // Each line is sender, a separator constant, then the possibly shortened body.
            lines.add(sender + decryptString(-5031, 18813) + body);
            // Overwritten for each line added, so it ends as the last qualifying conversation; it
            // is used only when exactly one line exists, and then it is that line's conversation.
            firstId = conversation.id();
            firstPeer = peer;
        }
        // Saved before any early return, so the next snapshot compares against this one even when
        // nothing is shown.
        seqs = newSeqs;
        messagesRevision = snapshot.revision();
        // Nothing new: returns before reading the message toast setting.
        if(lines.isEmpty())
            return;
        if(!ConfigStore.messageToastsEnabled())
            return;
        // With one line the click opens that conversation; with several, a null id makes
        // openConversation open the message list instead.
        String openId = lines.size() == 1 ? firstId
            : null;
        ChatService.ConversationPeer onlyPeer = lines.size() == 1
            ? firstPeer : null;
        // The peer's friend entry is used only for its skin; a peer who is not a friend gets an
        // empty skin.
        FriendService.FriendEntry friend = onlyPeer != null
            ? findFriend(onlyPeer.id())
            : null;
        // The summary form is prefix, count, suffix, with no id, uuid, skin or badge, because no
        // single peer applies.
        LeafToasts.showMessage(
            lines.size() == 1 ? lines.get(0)
                : decryptString(-5034, -17940)
                + lines.size() + decryptString(-5035, -27276),
            onlyPeer != null ? onlyPeer.id() : null,
            onlyPeer != null ? onlyPeer.uuid() : "",
            friend != null ? friend.skin() : "",
            onlyPeer != null ? new LeafToasts.Badge(
                onlyPeer.displayName(), !onlyPeer.uuid().isEmpty()) : null
            , () -> openConversation(openId));
    }

    /**
     * Does nothing if the shell does not end on a friends page; otherwise opens one conversation
     * for a non-null id or the message list for null.
     */
    private static void openConversation(String id)
    {
        FriendsPage page = getFriendsPage();
        if(page == null)
            return;
        if(id == null)
            page.openMessages();
        else
            page.openConversation(id);
    }

    /**
     * Opens the friends list tab if the friends page could be reached.
     */
    private static void openFriends()
    {
        FriendsPage page = getFriendsPage();
        if(page != null)
            page.openFriends();
    }

    /**
     * Passes the id to the friends page; nothing happens if that page is not current after
     * navigation.
     */
    public static void messageFriend(String id)
    {
        FriendsPage page = getFriendsPage();
        if(page != null)
            page.messageFriend(id);
    }

    /**
     * Passes the id and the remove flag to the friends page's confirmation; no effect if the page
     * cannot be reached.
     */
    public static void confirmFriendAction(String id, boolean remove)
    {
        FriendsPage page = getFriendsPage();
        if(page != null)
            page.confirmFriendAction(id, remove);
    }

    /**
     * Changes the screen as a side effect: navigates an open shell to the friends page, or opens a
     * new shell on it. Returns the current page only when it is a FriendsPage, otherwise null.
     */
    private static FriendsPage getFriendsPage()
    {
        Minecraft client = Minecraft.getInstance();
        Screen screen = GuiAccess.getScreen(client);
        LeafShellScreen shell;
        if(screen instanceof LeafShellScreen leafShell)
        {
            shell = leafShell;
            // Search focus is cleared before navigating, so typed keys are not left going to the
            // search box.
            leafShell.unfocusSearch();
            leafShell.navigate(leafShell.pageFor(decryptString(-5033
                , -30640)));
        }
        else
        {
            // An open container screen is closed through the player before the screen is replaced,
            // but only when a player exists.
            if(GuiAccess.getScreen(client)
                instanceof AbstractContainerScreen && client.player != null)
                client.player.closeContainer();
            // A new shell is built with the friends page key and set as the current screen
            // directly.
            shell = new LeafShellScreen(decryptString(-5040, 19422));
            GuiAccess.setScreen(client, shell);
        }
        // A page that is not a FriendsPage, for example if navigation did not reach it, makes
        // callers do nothing.
        LeafPage page = shell.currentPage();
        return page instanceof FriendsPage friendsPage
            ? friendsPage : null;
    }

    // Decodes an obfuscated string constant once and caches it.
    private static String decryptString(int index, int seed)
    {
        // Maps the call's index into table range by XOR with a fixed constant and keeping the low
        // 16 bits; for example -5025 becomes 2. The index must land below 18 or the array access
        // fails.
        index = (index ^ 0xFFFFEC5D) & 0xFFFF;
        // Decoded once per slot; later calls with the same index return the cached string whatever
        // seed they pass.
        if(stringCache[index] == null)
        {
            char[] buffer = STRINGS[index].toCharArray();
            // The first char's low byte selects decodeKeyA from a fixed 256-way table; that char
            // is itself decoded by the loop below like every other char.
            int key = buffer[0] & 0xFF;
            int decodeKeyA = 143 ;
            switch(key)
            {
                case 0:
                    decodeKeyA = 195 ;
                    break;
                case 1:
                    decodeKeyA = 20 ;
                    break;
                case 2:
                    decodeKeyA = 97 ;
                    break;
                case 3:
                    decodeKeyA = 193 ;
                    break;
                case 4:
                    decodeKeyA = 21 ;
                    break;
                case 5:
                    decodeKeyA = 223 ;
                    break;
                case 6:
                    decodeKeyA = 194 ;
                    break;
                case 7:
                    decodeKeyA = 5 ;
                    break;
                case 8:
                    decodeKeyA = 101 ;
                    break;
                case 9:
                    decodeKeyA = 111 ;
                    break;
                case 10:
                    decodeKeyA = 90 ;
                    break;
                case 11:
                    decodeKeyA = 154 ;
                    break;
                case 12:
                    decodeKeyA = 114 ;
                    break;
                case 13:
                    decodeKeyA = 125 ;
                    break;
                case 14:
                    decodeKeyA = 211 ;
                    break;
                case 15:
                    decodeKeyA = 75 ;
                    break;
                case 16:
                    decodeKeyA = 254 ;
                    break;
                case 17:
                    decodeKeyA = 108 ;
                    break;
                case 18:
                    decodeKeyA = 249 ;
                    break;
                case 19:
                    decodeKeyA = 137 ;
                    break;
                case 20:
                    decodeKeyA = 96 ;
                    break;
                case 21:
                    decodeKeyA = 78 ;
                    break;
                case 22:
                    decodeKeyA = 220 ;
                    break;
                case 23:
                    decodeKeyA = 61 ;
                    break;
                case 24:
                    decodeKeyA = 24 ;
                    break;
                case 25:
                    decodeKeyA = 171 ;
                    break;
                case 26:
                    decodeKeyA = 1 ;
                    break;
                case 27:
                    decodeKeyA = 89 ;
                    break;
                case 28:
                    decodeKeyA = 243 ;
                    break;
                case 29:
                    decodeKeyA = 159 ;
                    break;
                case 30:
                    decodeKeyA = 166 ;
                    break;
                case 31:
                    decodeKeyA = 98 ;
                    break;
                case 32:
                    decodeKeyA = 199 ;
                    break;
                case 33:
                    decodeKeyA = 32 ;
                    break;
                case 34:
                    decodeKeyA = 207 ;
                    break;
                case 35:
                    decodeKeyA = 209 ;
                    break;
                case 36:
                    decodeKeyA = 248 ;
                    break;
                case 37:
                    decodeKeyA = 57 ;
                    break;
                case 38:
                    decodeKeyA = 69 ;
                    break;
                case 39:
                    decodeKeyA = 250 ;
                    break;
                case 40:
                    decodeKeyA = 253 ;
                    break;
                case 41:
                    decodeKeyA = 49 ;
                    break;
                case 42:
                    decodeKeyA = 76 ;
                    break;
                case 43:
                    decodeKeyA = 56 ;
                    break;
                case 44:
                    decodeKeyA = 252 ;
                    break;
                case 45:
                    decodeKeyA = 205 ;
                    break;
                case 46:
                    decodeKeyA = 230 ;
                    break;
                case 47:
                    decodeKeyA = 232 ;
                    break;
                case 48:
                    decodeKeyA = 242 ;
                    break;
                case 49:
                    decodeKeyA = 120 ;
                    break;
                case 50:
                    decodeKeyA = 189 ;
                    break;
                case 51:
                    decodeKeyA = 227 ;
                    break;
                case 52:
                    decodeKeyA = 68 ;
                    break;
                case 53:
                    decodeKeyA = 119 ;
                    break;
                case 54:
                    decodeKeyA = 37 ;
                    break;
                case 55:
                    decodeKeyA = 116 ;
                    break;
                case 56:
                    decodeKeyA = 105 ;
                    break;
                case 57:
                    decodeKeyA = 168 ;
                    break;
                case 58:
                    decodeKeyA = 140 ;
                    break;
                case 59:
                    decodeKeyA = 50 ;
                    break;
                case 60:
                    decodeKeyA = 134 ;
                    break;
                case 61:
                    decodeKeyA = 29 ;
                    break;
                case 62:
                    decodeKeyA = 162 ;
                    break;
                case 63:
                    decodeKeyA = 51 ;
                    break;
                case 64:
                    decodeKeyA = 131 ;
                    break;
                case 65:
                    decodeKeyA = 86 ;
                    break;
                case 66:
                    decodeKeyA = 150 ;
                    break;
                case 67:
                    decodeKeyA = 219 ;
                    break;
                case 68:
                    decodeKeyA = 28 ;
                    break;
                case 69:
                    decodeKeyA = 91 ;
                    break;
                case 70:
                    decodeKeyA = 234 ;
                    break;
                case 71:
                    decodeKeyA = 192 ;
                    break;
                case 72:
                    decodeKeyA = 191 ;
                    break;
                case 73:
                    decodeKeyA = 31 ;
                    break;
                case 74:
                    decodeKeyA = 172 ;
                    break;
                case 75:
                    decodeKeyA = 117 ;
                    break;
                case 76:
                    decodeKeyA = 160 ;
                    break;
                case 77:
                    decodeKeyA = 203 ;
                    break;
                case 78:
                    decodeKeyA = 186 ;
                    break;
                case 79:
                    decodeKeyA = 147 ;
                    break;
                case 80:
                    decodeKeyA = 251 ;
                    break;
                case 81:
                    decodeKeyA = 215 ;
                    break;
                case 82:
                    decodeKeyA = 229 ;
                    break;
                case 83:
                    decodeKeyA = 103 ;
                    break;
                case 84:
                    decodeKeyA = 85 ;
                    break;
                case 85:
                    decodeKeyA = 175 ;
                    break;
                case 86:
                    decodeKeyA = 142 ;
                    break;
                case 87:
                    decodeKeyA = 198 ;
                    break;
                case 88:
                    decodeKeyA = 202 ;
                    break;
                case 89:
                    decodeKeyA = 177 ;
                    break;
                case 90:
                    decodeKeyA = 26 ;
                    break;
                case 91:
                    decodeKeyA = 165 ;
                    break;
                case 92:
                    decodeKeyA = 153 ;
                    break;
                case 93:
                    decodeKeyA = 237 ;
                    break;
                case 94:
                    decodeKeyA = 100 ;
                    break;
                case 95:
                    decodeKeyA = 212 ;
                    break;
                case 96:
                    decodeKeyA = 95 ;
                    break;
                case 97:
                    decodeKeyA = 238 ;
                    break;
                case 98:
                    decodeKeyA = 45 ;
                    break;
                case 99:
                    decodeKeyA = 72 ;
                    break;
                case 100:
                    decodeKeyA = 133 ;
                    break;
                case 101:
                    decodeKeyA = 218 ;
                    break;
                case 102:
                    decodeKeyA = 54 ;
                    break;
                case 103:
                    decodeKeyA = 197 ;
                    break;
                case 104:
                    decodeKeyA = 148 ;
                    break;
                case 105:
                    decodeKeyA = 126 ;
                    break;
                case 106:
                    decodeKeyA = 36 ;
                    break;
                case 107:
                    decodeKeyA = 80 ;
                    break;
                case 108:
                    decodeKeyA = 255 ;
                    break;
                case 109:
                    decodeKeyA = 94 ;
                    break;
                case 110:
                    decodeKeyA = 149 ;
                    break;
                case 111:
                    decodeKeyA = 136 ;
                    break;
                case 112:
                    decodeKeyA = 123 ;
                    break;
                case 113:
                    decodeKeyA = 106 ;
                    break;
                case 114:
                    decodeKeyA = 35 ;
                    break;
                case 115:
                    decodeKeyA = 176 ;
                    break;
                case 116:
                    decodeKeyA = 77 ;
                    break;
                case 117:
                    decodeKeyA = 246 ;
                    break;
                case 118:
                    decodeKeyA = 164 ;
                    break;
                case 119:
                    decodeKeyA = 247 ;
                    break;
                case 120:
                    decodeKeyA = 27 ;
                    break;
                case 121:
                    decodeKeyA = 226 ;
                    break;
                case 122:
                    decodeKeyA = 74 ;
                    break;
                case 123:
                    decodeKeyA = 222 ;
                    break;
                case 124:
                    decodeKeyA = 143 ;
                    break;
                case 125:
                    decodeKeyA = 15 ;
                    break;
                case 126:
                    decodeKeyA = 8 ;
                    break;
                case 127:
                    decodeKeyA = 23 ;
                    break;
                case 128:
                    decodeKeyA = 40 ;
                    break;
                case 129:
                    decodeKeyA = 161 ;
                    break;
                case 130:
                    decodeKeyA = 112 ;
                    break;
                case 131:
                    decodeKeyA = 174 ;
                    break;
                case 132:
                    decodeKeyA = 3 ;
                    break;
                case 133:
                    decodeKeyA = 185 ;
                    break;
                case 134:
                    decodeKeyA = 188 ;
                    break;
                case 135:
                    decodeKeyA = 79 ;
                    break;
                case 136:
                    decodeKeyA = 130 ;
                    break;
                case 137:
                    decodeKeyA = 25 ;
                    break;
                case 138:
                    decodeKeyA = 87 ;
                    break;
                case 139:
                    decodeKeyA = 83 ;
                    break;
                case 140:
                    decodeKeyA = 236 ;
                    break;
                case 141:
                    decodeKeyA = 169 ;
                    break;
                case 142:
                    decodeKeyA = 187 ;
                    break;
                case 143:
                    decodeKeyA = 0 ;
                    break;
                case 144:
                    decodeKeyA = 113 ;
                    break;
                case 145:
                    decodeKeyA = 216 ;
                    break;
                case 146:
                    decodeKeyA = 9 ;
                    break;
                case 147:
                    decodeKeyA = 6 ;
                    break;
                case 148:
                    decodeKeyA = 180 ;
                    break;
                case 149:
                    decodeKeyA = 141 ;
                    break;
                case 150:
                    decodeKeyA = 60 ;
                    break;
                case 151:
                    decodeKeyA = 121 ;
                    break;
                case 152:
                    decodeKeyA = 39 ;
                    break;
                case 153:
                    decodeKeyA = 19 ;
                    break;
                case 154:
                    decodeKeyA = 42 ;
                    break;
                case 155:
                    decodeKeyA = 200 ;
                    break;
                case 156:
                    decodeKeyA = 58 ;
                    break;
                case 157:
                    decodeKeyA = 225 ;
                    break;
                case 158:
                    decodeKeyA = 217 ;
                    break;
                case 159:
                    decodeKeyA = 34 ;
                    break;
                case 160:
                    decodeKeyA = 138 ;
                    break;
                case 161:
                    decodeKeyA = 190 ;
                    break;
                case 162:
                    decodeKeyA = 33 ;
                    break;
                case 163:
                    decodeKeyA = 155 ;
                    break;
                case 164:
                    decodeKeyA = 81 ;
                    break;
                case 165:
                    decodeKeyA = 152 ;
                    break;
                case 166:
                    decodeKeyA = 11 ;
                    break;
                case 167:
                    decodeKeyA = 145 ;
                    break;
                case 168:
                    decodeKeyA = 233 ;
                    break;
                case 169:
                    decodeKeyA = 206 ;
                    break;
                case 170:
                    decodeKeyA = 124 ;
                    break;
                case 171:
                    decodeKeyA = 122 ;
                    break;
                case 172:
                    decodeKeyA = 196 ;
                    break;
                case 173:
                    decodeKeyA = 146 ;
                    break;
                case 174:
                    decodeKeyA = 139 ;
                    break;
                case 175:
                    decodeKeyA = 82 ;
                    break;
                case 176:
                    decodeKeyA = 228 ;
                    break;
                case 177:
                    decodeKeyA = 158 ;
                    break;
                case 178:
                    decodeKeyA = 17 ;
                    break;
                case 179:
                    decodeKeyA = 88 ;
                    break;
                case 180:
                    decodeKeyA = 167 ;
                    break;
                case 181:
                    decodeKeyA = 156 ;
                    break;
                case 182:
                    decodeKeyA = 213 ;
                    break;
                case 183:
                    decodeKeyA = 208 ;
                    break;
                case 184:
                    decodeKeyA = 65 ;
                    break;
                case 185:
                    decodeKeyA = 13 ;
                    break;
                case 186:
                    decodeKeyA = 115 ;
                    break;
                case 187:
                    decodeKeyA = 118 ;
                    break;
                case 188:
                    decodeKeyA = 53 ;
                    break;
                case 189:
                    decodeKeyA = 43 ;
                    break;
                case 190:
                    decodeKeyA = 48 ;
                    break;
                case 191:
                    decodeKeyA = 62 ;
                    break;
                case 192:
                    decodeKeyA = 244 ;
                    break;
                case 193:
                    decodeKeyA = 84 ;
                    break;
                case 194:
                    decodeKeyA = 245 ;
                    break;
                case 195:
                    decodeKeyA = 67 ;
                    break;
                case 196:
                    decodeKeyA = 239 ;
                    break;
                case 197:
                    decodeKeyA = 135 ;
                    break;
                case 198:
                    decodeKeyA = 235 ;
                    break;
                case 199:
                    decodeKeyA = 93 ;
                    break;
                case 200:
                    decodeKeyA = 179 ;
                    break;
                case 201:
                    decodeKeyA = 181 ;
                    break;
                case 202:
                    decodeKeyA = 132 ;
                    break;
                case 203:
                    decodeKeyA = 184 ;
                    break;
                case 204:
                    decodeKeyA = 183 ;
                    break;
                case 205:
                    decodeKeyA = 73 ;
                    break;
                case 206:
                    decodeKeyA = 241 ;
                    break;
                case 207:
                    decodeKeyA = 92 ;
                    break;
                case 208:
                    decodeKeyA = 99 ;
                    break;
                case 209:
                    decodeKeyA = 47 ;
                    break;
                case 210:
                    decodeKeyA = 107 ;
                    break;
                case 211:
                    decodeKeyA = 201 ;
                    break;
                case 212:
                    decodeKeyA = 163 ;
                    break;
                case 213:
                    decodeKeyA = 129 ;
                    break;
                case 214:
                    decodeKeyA = 7 ;
                    break;
                case 215:
                    decodeKeyA = 12 ;
                    break;
                case 216:
                    decodeKeyA = 170 ;
                    break;
                case 217:
                    decodeKeyA = 44 ;
                    break;
                case 218:
                    decodeKeyA = 70 ;
                    break;
                case 219:
                    decodeKeyA = 102 ;
                    break;
                case 220:
                    decodeKeyA = 66 ;
                    break;
                case 221:
                    decodeKeyA = 178 ;
                    break;
                case 222:
                    decodeKeyA = 182 ;
                    break;
                case 223:
                    decodeKeyA = 231 ;
                    break;
                case 224:
                    decodeKeyA = 63 ;
                    break;
                case 225:
                    decodeKeyA = 59 ;
                    break;
                case 226:
                    decodeKeyA = 210 ;
                    break;
                case 227:
                    decodeKeyA = 151 ;
                    break;
                case 228:
                    decodeKeyA = 71 ;
                    break;
                case 229:
                    decodeKeyA = 214 ;
                    break;
                case 230:
                    decodeKeyA = 41 ;
                    break;
                case 231:
                    decodeKeyA = 18 ;
                    break;
                case 232:
                    decodeKeyA = 110 ;
                    break;
                case 233:
                    decodeKeyA = 240 ;
                    break;
                case 234:
                    decodeKeyA = 14 ;
                    break;
                case 235:
                    decodeKeyA = 16 ;
                    break;
                case 236:
                    decodeKeyA = 46 ;
                    break;
                case 237:
                    decodeKeyA = 173 ;
                    break;
                case 238:
                    decodeKeyA = 10 ;
                    break;
                case 239:
                    decodeKeyA = 104 ;
                    break;
                case 240:
                    decodeKeyA = 144 ;
                    break;
                case 241:
                    decodeKeyA = 157 ;
                    break;
                case 242:
                    decodeKeyA = 52 ;
                    break;
                case 243:
                    decodeKeyA = 22 ;
                    break;
                case 244:
                    decodeKeyA = 128 ;
                    break;
                case 245:
                    decodeKeyA = 2 ;
                    break;
                case 246:
                    decodeKeyA = 127 ;
                    break;
                case 247:
                    decodeKeyA = 221 ;
                    break;
                case 248:
                    decodeKeyA = 204 ;
                    break;
                case 249:
                    decodeKeyA = 30 ;
                    break;
                case 250:
                    decodeKeyA = 109 ;
                    break;
                case 251:
                    decodeKeyA = 64 ;
                    break;
                case 252:
                    decodeKeyA = 55 ;
                    break;
                case 253:
                    decodeKeyA = 4 ;
                    break;
                case 254:
                    decodeKeyA = 38 ;
                    break;
                default:
                    decodeKeyA = 224 ;
                    break;
            }
            // Low byte of the seed minus decodeKeyA, wrapped into 0 to 255; for example a low byte
            // of 10 and decodeKeyA of 20 gives -10, which becomes 246.
            int decodeKeyB = (seed & 0xFF) - decodeKeyA;
            if(decodeKeyB < 0)
                decodeKeyB += 256;
            // Same step with the seed's second byte, giving the key for odd positions.
            int decodeKeyC = ((seed & 0xFFFF) >>> 8) - decodeKeyA;
            if(decodeKeyC < 0)
                decodeKeyC += 256;
            int index2 = 0;
            while(index2 < buffer.length)
            {
                // Even positions use key B and odd positions key C. After each XOR, the key
                // becomes the decoded char XOR the old key rotated right by 3 within 8 bits, so
                // each char depends on the previous char of the same parity and entries must be
                // decoded from start to end.
                if(index2 % 2 == 0)
                {
                    buffer[index2] ^= decodeKeyB;
                    decodeKeyB = (buffer[index2] ^ ((decodeKeyB >>> 3) | (decodeKeyB << 5)))
                        & 0xFF;
                }
                else
                {
                    buffer[index2] ^= decodeKeyC;
                    decodeKeyC = (buffer[index2] ^ ((decodeKeyC >>> 3) | (decodeKeyC << 5)))
                        & 0xFF;
                }
                index2++;
            }
            // Interned and cached so the decoding above runs once per entry.
            stringCache[index] = new String(buffer).intern();
        }
        return stringCache[index];
    }

    // Decodes an obfuscated number constant once and caches it.
    private static int decryptKey(int index, long seed)
    {
        // The index is XORed with the low 15 bits of the seed and then a fixed constant, so only
        // matched index and seed pairs land inside the four-slot table.
        index ^= (int)(seed & 0x7FFFL);
        index ^= 24212 ;
        // The result is computed once per slot: the KEYS entry XORed with the seed, then narrowed
        // to its low 32 bits. A later call that lands in the same slot gets the cached value even
        // if its seed differs.
        if(keyCache[index] == null)
            keyCache[index] = (int)(KEYS[index] ^ seed);
        return keyCache[index];
    }
}
