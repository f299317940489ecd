/*
 * Collapses repeated chat messages. Each incoming message is pushed into a MessageStack, keyed by
 * either its component or its normalized text. When the count exceeds one and a previous copy is
 * still shown, saveScrollBack removes that copy's recorded display lines from every chat, and the
 * new copy is returned with a repeat count appended. recordLines then captures the newest entry's
 * lines so the next repeat can remove them. All state is static and shared by every chat
 * component, and reset clears it.
 */
package com.prinolia.chat;

import com.prinolia.ModManager;
import com.prinolia.PrinoLia;
import com.prinolia.chat.core.ChatText;
import com.prinolia.chat.core.MessageStack;
import com.prinolia.mixin.ChatMessagesAccessor;
import com.prinolia.mods.ChatStackMod;
import com.prinolia.util.MessageUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

public final class ChatStacker {

    /**
     * Holds the repeat counts and timing that push consults for every message.
     */
    private static final MessageStack STACK = new MessageStack();
    /** Display lines of the last shown message, per chat component. */
    private static final IdentityHashMap<ChatComponent, List<GuiMessage.Line>> LINES = new IdentityHashMap<>();
    /**
     * Lines removed per chat that was scrolled up. recordLines consumes each entry once, scrolling
     * that chat back by that amount.
     */
    private static final IdentityHashMap<ChatComponent, Integer> SCROLL_BACK = new IdentityHashMap<>();
    /**
     * Compared by identity in isRepeatedMessage and recordLines, so only the exact returned
     * component matches.
     */
    private static Component lastShown;
    /** True when the most recent message was shown with a repeat count appended. */
    private static boolean lastStacked;

    private ChatStacker() {}

    /**
     * True when the given component is the stacked message that was shown most recently.
     */
    public static boolean isRepeatedMessage(Component component) {
        return lastStacked && component != null && component == lastShown;
    }

    private static ChatStackMod getModule() {
        ModManager modManager = PrinoLia.modManager;
        if (modManager == null) return null;
        ChatStackMod mod = modManager.getModule(ChatStackMod.class);
        if (mod == null || !mod.isActive()) return null;
        return mod;
    }

    public static Component stackComponent(ChatComponent chat, Component msg, Component decorated) {
        ChatStackMod mod = getModule();
        if (mod == null || msg == null || decorated == null) {
            reset();
            return decorated;
        }

        String text = ChatText.normalize(msg.getString());
        // Without keepFormatting, messages with the same normalized text but different styling
        // share one key.
        Object key = mod.keepFormatting() ? msg : text;

        // Excluded text is still pushed, but it is marked unstackable unless stackAll is set.
        boolean stackable = mod.stackAll() || !MessageStack.isExcluded(text);
        long time = System.currentTimeMillis();
        int count = STACK.push(key, time, MessageStack.toDelay(mod.stackTime()), stackable);

        boolean duplicated = false;
        Component rt = decorated;
        // Cleared on every message so offsets saved for an earlier repeat are not applied later.
        SCROLL_BACK.clear();

        if (count <= 1 || lastShown == null) {
            // The previous copy is no longer shown, so the count starts over
            if (count > 1) {
                STACK.clear();
                // Re-pushes the key so it counts as a fresh first occurrence.
                STACK.push(key, time, 0, stackable);
            }
        } else {
            saveScrollBack(chat);
            // For a count of 3, the result is the decorated message, a space, and the count
            // formatted by countFormat, all in countColor.
            rt = Component.empty()
                    .append(decorated)
                    .append(Component.literal(" " + MessageStack.formatCount(count, mod.countFormat()))
                            .withColor(mod.countColor()));
            duplicated = true;
        }

        // Old lines are dropped so that only the component returned now gets recorded.
        LINES.clear();
        lastShown = rt;
        lastStacked = duplicated;
        return rt;
    }

    /** Removes the previous copy's lines and remembers how far each scrolled chat has to move back. */
    private static void saveScrollBack(ChatComponent chat) {
        Component last = lastShown;
        for (var entry : LINES.entrySet()) {
            ChatMessagesAccessor accessor = (ChatMessagesAccessor) entry.getKey();
            List<GuiMessage.Line> trimmedMessages = accessor.leaf$trimmedMessages();
            int removed = removeLines(trimmedMessages, entry.getValue());
            // For example, if 2 lines are removed while a chat is scrolled up, recordLines later
            // scrolls it by -2.
            if (removed > 0 && accessor.leaf$scrollPosition() > 0) {
                SCROLL_BACK.put(entry.getKey(), removed);
            }
        }
        ChatPositionHelper.setReplacing(chat, last);
        MessageUtil.onStacked(last);
    }

    /**
     * Matches lines by identity. Each recorded line removes at most its first occurrence, and the
     * method returns the total removed.
     */
    private static int removeLines(List<GuiMessage.Line> trimmedMessages, List<GuiMessage.Line> messages) {
        int removed = 0;
        for (GuiMessage.Line l : messages) {
            int j = 0;
            while (j < trimmedMessages.size()) {
                if (trimmedMessages.get(j) == l) {
                    trimmedMessages.remove(j);
                    removed++;
                    break;
                }
                j++;
            }
        }
        return removed;
    }

    public static void recordLines(ChatComponent chat, GuiMessage msg) {
        if (lastShown == null) return;
        if (msg == null || msg.content() != lastShown) return;

        Integer back = SCROLL_BACK.remove(chat);
        // Undoes the shift caused by the removed lines in a scrolled-up chat.
        if (back != null) chat.scrollChat(-back);

        List<GuiMessage.Line> trimmedMessages = ((ChatMessagesAccessor) chat).leaf$trimmedMessages();
        List<GuiMessage.Line> collected = new ArrayList<>(2);
        // Newest entry: its first line plus following lines up to the next entry end
        if (!trimmedMessages.isEmpty()) {
            // Index 0 is treated as the first line of the newest entry.
            collected.add(trimmedMessages.get(0));
            for (int i = 1; i < trimmedMessages.size(); i++) {
                GuiMessage.Line ln = trimmedMessages.get(i);
                // Stops before any later line flagged endOfEntry, so that line is not collected.
                if (ln.endOfEntry()) break;
                collected.add(trimmedMessages.get(i));
            }
        }
        LINES.put(chat, collected);
    }

    public static void forgetComponent(ChatComponent c) {
        LINES.remove(c);
    }

    public static void onChatCleared(ChatComponent c) {
        // When scrolled up, all stacking state is dropped; otherwise only this chat's recorded
        // lines are forgotten.
        if (ChatPositionHelper.isScrolledUp(c)) reset();
        else LINES.remove(c);
    }

    public static void reset() {
        STACK.clear();
        LINES.clear();
        SCROLL_BACK.clear();
        lastShown = null;
        lastStacked = false;
    }
}
