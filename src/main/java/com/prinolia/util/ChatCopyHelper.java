/*
 * Draws a copy icon, and in tabbed mode a three-dot handle, beside each chat entry near the mouse.
 * A click on the icon copies the entry's text to the clipboard, and findHit reports a hit on the
 * dot handle. renderOverlay, copyMessageAt and findHit each find the chat under the cursor and
 * call updateLayout. That call writes the shared static geometry that the row-search and hit-test
 * helpers read, so it must run first for the same chat. Hover fades follow frame time between a
 * hovered and a leaving line, and a copied line plays a timed check-mark animation.
 */
package com.prinolia.util;

import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.ui.layout.Tab;
import com.prinolia.ui.layout.TabContainer;
import com.prinolia.mixin.ChatMessagesAccessor;
import com.prinolia.ui.ChatAnim;
import com.prinolia.ui.VanillaHudOffsets;
import com.prinolia.ui.anim.Easing;
import com.prinolia.ui.anim.Motion;

import java.io.UnsupportedEncodingException;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.resources.Identifier;

public final class ChatCopyHelper {

    // Encoded string and number tables, filled once and decoded lazily
    private static final String[] STRING_DATA;

    /**
     * Decoded strings by slot, filled on demand by decodeString; a null slot means not yet
     * decoded, and the size matches STRING_DATA.
     */
    private static final String[] STRING_CACHE;

    /**
     * Raw masked values; decodeInt recovers an int by XOR with the caller's key.
     */
    private static final long[] INT_DATA;

    /**
     * Boxed results of decodeInt per slot; null means the slot has not been decoded yet.
     */
    private static final Integer[] INT_CACHE;

    static {
        // The static finals must all be assigned here, so any failure is rethrown unchanged and
        // class initialisation fails instead of leaving half-filled tables.
        try {
            String[] strings = new String[5];
            int stringCount = 0;
            // The returned count lets the second block append its chunks after the first block's.
            stringCount = readStringBlock(strings, stringCount, "", '\u0019', 11);
            readStringBlock(strings, stringCount, "", '\u001a', 38);
            STRING_DATA = strings;
            STRING_CACHE = new String[5];

            // The same mask is XORed into every 8-byte value of both blocks.
            long mask = 16863004684863726L;
            long[] values = new long[14];
            int valueCount = 0;
            valueCount = readLongBlock(values, valueCount, "", mask);
            readLongBlock(values, valueCount, "", mask);
            INT_DATA = values;
            INT_CACHE = new Integer[14];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This initialiser sits after the static block, and static initialisers run in textual order,
     * so the tables are ready before these decodeString calls; moving it above the block would
     * break class loading.
     */
    private static final Identifier ICON = Identifier.fromNamespaceAndPath(
            decodeString(-20794, 32463), decodeString(-20796, 23150));
    private static final Identifier CHECK = Identifier.fromNamespaceAndPath(
            decodeString(-20795, 16107), decodeString(-20793, 31620));

    private static final int MESSAGE_CAP = decodeInt(9702, 8373216640731198698L);
    private static final int ICON_SLOT = decodeInt(21063, 1832373005985432391L);

    /**
     * Mutable result of findHit. y is written by findLineAtPoint and the other fields by findHit,
     * and the single shared HIT instance is returned each time, so callers must read it before the
     * next call.
     */
    public static final class DotsHit {

        public ChatComponent chat;

        public GuiMessage message;

        public int x;

        public int y;

        public int size;
    }

    /**
     * Maps the first trimmed line of each recorded message to that message, keyed by reference so
     * lines with equal content stay separate entries; recordMessage caps it and pruneMessages
     * trims it.
     */
    private static final IdentityHashMap<GuiMessage.Line, GuiMessage> MESSAGES = new IdentityHashMap<>();

    /**
     * Rate given to Motion.approach for both the fade-in of the hovered line and the fade-out of
     * the leaving line.
     */
    private static final float FADE_RATE = 16.0f;

    /**
     * Line whose message was last copied; renderChatPanel compares rows to it by reference to play
     * the check animation.
     */
    private static GuiMessage.Line copied;

    /**
     * System.nanoTime of the last copy, the zero point of the check animation's age.
     */
    private static long copiedAt;

    /**
     * Line whose entry the mouse is over in the current frame; its icon fades in through
     * hoverAlpha.
     */
    private static GuiMessage.Line hovered;

    /**
     * Previously hovered line, still fading out through leaveAlpha; cleared once that alpha is
     * nearly zero.
     */
    private static GuiMessage.Line leaving;

    private static float hoverAlpha;

    private static float leaveAlpha;

    /**
     * nanoTime of the previous updateHover call; it starts at 0, so the first frame sees a huge
     * gap and takes the reset path.
     */
    private static long lastFrame;

    private static boolean enabled = true;

    /**
     * X of the copy icon, equal to dotsX or 8 scaled units left of it in tabbed mode.
     */
    private static float copyX;

    private static float dotsX;

    /**
     * Screen y of the chat's lowest row before textOffset; rows stack upward from here by
     * lineHeight.
     */
    private static float bottom;

    private static float scale;

    private static float lineHeight;

    private static float textOffset;

    private static float originX;

    /**
     * Snapshot of tabbed mode taken by updateLayout, deciding whether the icon shifts left and
     * whether dots are drawn.
     */
    private static boolean dots;

    private static final DotsHit HIT = new DotsHit();

    private ChatCopyHelper() {
    }

    /**
     * The chat is told to rescale only when the flag really changes, so it recomputes its layout
     * under the new state; the null checks cover calls before the client GUI exists.
     */
    public static void setEnabled(boolean enabled) {
        boolean changed = ChatCopyHelper.enabled != enabled;
        ChatCopyHelper.enabled = enabled;
        if (!changed) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.gui != null) {
            GuiAccess.getChat(minecraft).rescaleChat();
        }
    }

    /**
     * Returns i minus a reserved width, a different one in tabbed mode, and never less than 1; if
     * i is not above the reserved width the result is 1. When the feature is off, i passes through
     * unchanged.
     */
    public static int adjustChatHeight(int i) {

        if (!enabled || ClientOptions.DISABLE_CHAT_COPY) {
            return i;
        }

        int dotsWidth = ChatPositionHelper.isTabbedMode() ? decodeInt(9643, 7027663503850255534L) : decodeInt(2413, 6339049959195678826L);
        return Math.max(1, i - dotsWidth);
    }

    /**
     * Links the message to the chat's newest trimmed line at index 0, which assumes the chat has
     * already added this message's lines. An empty list means nothing to link.
     */
    public static void recordMessage(ChatComponent chat, GuiMessage message) {
        if (ClientOptions.DISABLE_CHAT_COPY) {
            return;
        }

        List<GuiMessage.Line> lines = ((ChatMessagesAccessor) chat).leaf$trimmedMessages();
        if (lines.isEmpty()) {
            return;
        }

        // When the map reaches its cap it is pruned first, so entries whose lines have left every
        // chat are dropped before the new one goes in.
        if (MESSAGES.size() >= decodeInt(31637, 6779051644589566609L)) {
            pruneMessages();
        }

        MESSAGES.put(lines.get(0), message);
    }

    /**
     * Gathers every line still present in the default chat and in each tab's chat, then removes
     * map entries whose key line is no longer among them.
     */
    private static void pruneMessages() {
        IdentityHashMap<GuiMessage.Line, Boolean> known = new IdentityHashMap<>();
        ChatComponent main = ChatPositionHelper.getDefaultChat();
        if (main != null) {
            collectLines(known, main);
        }

        for (Object entry : ChatPositionHelper.getLayout().getWindows()) {
            TabContainer window = (TabContainer) entry;
            for (Tab tab : window.getTabs()) {
                ChatComponent chat = ChatPositionHelper.chatFor(tab);
                // The default chat was already gathered above; skipping it here avoids walking its
                // lines twice.
                if (chat != null && chat != main) {
                    collectLines(known, chat);
                }
            }
        }

        MESSAGES.keySet().removeIf(line -> !known.containsKey(line));
    }

    private static void collectLines(IdentityHashMap<GuiMessage.Line, Boolean> map, ChatComponent chat) {
        List<GuiMessage.Line> lines = ((ChatMessagesAccessor) chat).leaf$trimmedMessages();
        for (GuiMessage.Line line : lines) {
            map.put(line, Boolean.TRUE);
        }
    }

    /**
     * Clears the copied, hovered and leaving lines; the alphas, copy time and MESSAGES are left as
     * they are.
     */
    public static void reset() {
        copied = null;
        hovered = null;
        leaving = null;
    }

    /**
     * Reads the parent straight from the line rather than from MESSAGES; callers treat a null
     * result as nothing to copy.
     */
    public static GuiMessage findParentMessage(GuiMessage.Line line) {
        return line.parent();
    }

    /**
     * A positive per-chat override wins; otherwise the width comes from the vanilla chat-width
     * option.
     */
    private static int chatWidth(Minecraft minecraft, ChatComponent chat) {
        int width = ChatPositionHelper.getWidthOverride(chat);
        return (width > 0) ? width : ChatComponent.getWidth(minecraft.options.chatWidth().get());
    }

    /**
     * Caches the geometry of one chat in the static fields, so it must be called for a chat before
     * its rows are drawn or hit-tested. The transform array is read as x, y and scale.
     */
    private static void updateLayout(Minecraft minecraft, ChatComponent chat) {
        float[] origin = ChatPositionHelper.getTransform(chat);
        originX = origin[0];
        float originY = origin[1];
        float chatScale = origin[2];

        float guiChatScale = minecraft.options.chatScale().get().floatValue();
        scale = guiChatScale * chatScale;

        dots = ChatPositionHelper.isTabbedMode();

        // Example: width 320, chat scale option 1 and transform scale 1 give originX + 320. That
        // is then clamped so the dots stay 11 scaled units inside the screen's right edge.
        float dotsRight = originX + (float) Math.ceil(chatWidth(minecraft, chat) / guiChatScale) * scale;

        float maxRight = minecraft.getWindow().getGuiScaledWidth() - 11.0f * scale;
        dotsRight = Math.min(dotsRight, maxRight);
        dotsX = dotsRight;

        if (dots) {
            // In tabbed mode the copy icon moves 8 scaled units left so it sits beside the dots
            // instead of on them.
            dotsRight -= 8.0f * scale;
        }
        copyX = dotsRight;

        bottom = originY + ((float) Math.floor((minecraft.getWindow().getGuiScaledHeight() - decodeInt(6954, 8948165125807868449L)) / guiChatScale)
                * guiChatScale
                + ChatAnim.offsetPx(ChatPositionHelper.getAnimState(chat))) * chatScale;
        double lineSpacing = minecraft.options.chatLineSpacing().get();
        // Example: line spacing 0 gives 9 × scale, and spacing 0.5 gives (int) 13.5 = 13 × scale,
        // matching whole-pixel chat rows.
        lineHeight = (int) (9.0 * (lineSpacing + 1.0)) * scale;
        // Example: spacing 0 gives round(8) = 8 and spacing 0.5 gives round(12 − 2) = 10, both
        // multiplied by scale.
        textOffset = Math.round(8.0 * (lineSpacing + 1.0) - 4.0 * lineSpacing) * scale;
    }

    /**
     * True only when the local flag and the global option allow copying and the named HUD element
     * is not hidden.
     */
    private static boolean isCopyActive() {
        return enabled && !ClientOptions.DISABLE_CHAT_COPY && !VanillaHudOffsets.isHidden(decodeString(-20797, -31651));
    }

    public static void renderOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!isCopyActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        GuiMessage.Line hover = null;
        // The hover line is found only in the chat under the mouse; the other panels just draw
        // with the shared hover state.
        ChatComponent hoveredChat = ChatPositionHelper.getChatAt(mouseX, mouseY);
        if (hoveredChat != null) {
            updateLayout(minecraft, hoveredChat);
            hover = findLineAt(hoveredChat, mouseX, mouseY);
        }

        // One timestamp is used for the hover update and for every panel, so all panels animate in
        // step within a frame.
        long now = System.nanoTime();
        updateHover(now, hover);

        renderChatPanel(graphics, minecraft, ChatPositionHelper.getActiveComponent(), mouseX, mouseY, now);

        if (!ChatPositionHelper.isTabbedMode()) {
            return;
        }
        List<?> windows = ChatPositionHelper.getLayout().getWindows();
        // Starts at index 1, so the first window is left to the active-component call above, and
        // only the selected tab of each later window is drawn.
        for (int i = 1; i < windows.size(); i++) {
            Tab tab = ((TabContainer) windows.get(i)).getSelectedTab();
            renderChatPanel(graphics, minecraft, ChatPositionHelper.chatFor(tab), mouseX, mouseY, now);
        }
    }

    /**
     * Walks the visible rows from the scroll offset and draws only at rows whose line ends an
     * entry. Each icon is placed at the far row of its entry, found with findEntryLength and
     * lineBottomY.
     */
    private static void renderChatPanel(GuiGraphicsExtractor graphics, Minecraft minecraft, ChatComponent chat, int mouseX, int mouseY, long now) {
        if (chat == null) {
            return;
        }

        ChatMessagesAccessor access = (ChatMessagesAccessor) chat;
        List<GuiMessage.Line> lines = access.leaf$trimmedMessages();
        if (lines.isEmpty()) {
            return;
        }
        updateLayout(minecraft, chat);

        int scroll = access.leaf$scrollPosition();
        // The Math.min keeps the loop inside the list when fewer lines remain than fit on a page.
        int visible = Math.min(chat.getLinesPerPage(), lines.size() - scroll);
        for (int row = 0; row < visible; row++) {
            GuiMessage.Line line = lines.get(row + scroll);
            if (!line.endOfEntry()) {
                continue;
            }
            float top = lineBottomY(row, findEntryLength(lines, row, scroll, visible));
            float copyAmount = 0.0f;
            if (line == copied) {
                // Age in milliseconds. 0 to 160 ms eases up to 1 (80 ms gives OUT_CUBIC(0.5)), the
                // value holds until 1160 ms, then it eases down to 0 by 1340 ms.
                float age = (now - copiedAt) / 1_000_000.0f;
                if (age < 1160.0f) {
                    copyAmount = Easing.OUT_CUBIC.apply(Easing.clamp01(age / 160.0f));
                } else {
                    copyAmount = 1.0f - Easing.OUT_CUBIC.apply(Easing.clamp01((age - 1160.0f) / 180.0f));
                }
            }
            float hoverAmount = line == hovered ? hoverAlpha : (line == leaving ? leaveAlpha : 0.0f);
            // The copy animation suppresses the hover icon. Example: full hover with copyAmount
            // 0.5 gives round(127.5) = 128.
            int hoverAlphaScaled = Math.round(255.0f * (1.0f - copyAmount) * hoverAmount);
            if (hoverAlphaScaled > 0 || copyAmount > 0.0f) {
                if (hoverAlphaScaled > 0) {
                    // As the check appears the plain icon shrinks to 0.82 of its size, while the
                    // check itself grows from 0.82 to full size.
                    float iconSize = 1.0f - copyAmount * 0.18f;
                    int alpha = hoverAlphaScaled << decodeInt(24777, 7207454772215378369L);
                    // The colour depends on whether the mouse is inside this icon's own box, not
                    // just inside the entry.
                    int rgb = isInsideLine(mouseX, mouseY, copyX, top) ? decodeInt(23470, 9119844844595432100L) : decodeInt(31159, 8376141521160661172L);
                    drawIcon(graphics, ICON, copyX, top, iconSize, alpha | rgb);
                }

                if (copyAmount > 0.0f) {
                    drawIcon(graphics, CHECK, copyX, top, 0.82f + copyAmount * 0.18f, (Math.round(255.0f * copyAmount) << decodeInt(25540, 2884524520848290509L)) | decodeInt(127, 4142187937780109682L));
                }

                if (dots) {
                    if (hoverAlphaScaled > 0) {
                        int alpha = hoverAlphaScaled << decodeInt(25540, 2884524520848290509L);
                        int dotColor = isInsideLine(mouseX, mouseY, dotsX, top) ? decodeInt(29776, 2946434749569459538L) : decodeInt(29698, 6135242304684451075L);
                        drawDots(graphics, top, alpha | dotColor);
                    }
                }
            }
        }
    }

    /**
     * Hover covers a whole entry: the band from originX past the dots, over all of the entry's
     * rows. The result is that entry's end-of-entry line, the same line renderChatPanel compares
     * with hovered.
     */
    private static GuiMessage.Line findLineAt(ChatComponent chat, int mouseX, int mouseY) {
        ChatMessagesAccessor access = (ChatMessagesAccessor) chat;
        List<GuiMessage.Line> lines = access.leaf$trimmedMessages();
        int scroll = access.leaf$scrollPosition();
        int visible = Math.min(chat.getLinesPerPage(), lines.size() - scroll);
        for (int row = 0; row < visible; row++) {
            GuiMessage.Line line = lines.get(row + scroll);
            if (!line.endOfEntry()) {
                continue;
            }
            int entryLines = findEntryLength(lines, row, scroll, visible);
            if (isInsideDots(mouseX, mouseY, lineBottomY(row, entryLines), entryLines)) {
                return line;
            }
        }
        return null;
    }

    /**
     * dt is in seconds. A gap over 0.2 s, for example after a pause or on the first frame, is
     * treated as zero and clears all hover state.
     */
    private static void updateHover(long now, GuiMessage.Line hover) {
        float dt = (now - lastFrame) / 1_000_000_000.0f;
        lastFrame = now;
        if (dt > 0.2f) {
            dt = 0.0f;
            hovered = null;
            leaving = null;
            hoverAlpha = 0.0f;
            leaveAlpha = 0.0f;
        }

        // On a change, the old line keeps its current alpha as the leaving line, and the new line
        // starts again from 0.
        if (hover != hovered) {
            leaving = hovered;
            leaveAlpha = hoverAlpha;
            hovered = hover;
            hoverAlpha = 0.0f;
        }

        hoverAlpha = Motion.approach(hoverAlpha, 1.0f, dt, FADE_RATE);
        leaveAlpha = Motion.approach(leaveAlpha, 0.0f, dt, FADE_RATE);
        if (leaveAlpha < 0.004f) {
            leaving = null;
        }
    }

    /**
     * Counts the end-of-entry row plus the following rows that do not end an entry, stopping at
     * the visible limit. Example: row 0 ends an entry and rows 1 and 2 do not, so the result is 3;
     * with visible 2 it is 2.
     */
    private static int findEntryLength(List<GuiMessage.Line> lines, int row, int scroll, int visible) {
        int length = 1;
        while (row + length < visible && !lines.get(row + length + scroll).endOfEntry()) {
            length++;
        }
        return length;
    }

    /**
     * Y of the row line + entryLines − 1, since y falls by lineHeight per row. Example: bottom
     * 200, row 0, entryLines 2, lineHeight 9 and textOffset 8 give 200 − 9 − 8 = 183.
     */
    private static float lineBottomY(int line, int entryLines) {
        return bottom - (line + entryLines - 1) * lineHeight - textOffset;
    }

    private static void drawIcon(GuiGraphicsExtractor graphics, Identifier texture, float x, float y, float iconScale, int color) {
        // The offset is half of what iconScale removes from the 8-unit box used by isInsideLine. A
        // shrunken icon therefore keeps its centre: at 0.82 the shift is 0.72 × scale on each
        // axis.
        GuiDrawUtil.pushTranslate(graphics, x + 4.0f * scale * (1.0f - iconScale), y + 4.0f * scale * (1.0f - iconScale));
        GuiDrawUtil.pushScale(graphics, scale * iconScale);
        GuiDrawUtil.drawTexture(graphics, texture, 0, 0, decodeInt(3841, 8487855543651048967L), decodeInt(3841, 8487855543651048967L), color);
        // Two pops balance the translate and scale pushes; dropping one would leave later GUI
        // drawing transformed.
        GuiDrawUtil.pop(graphics);
        GuiDrawUtil.pop(graphics);
    }

    private static void drawDots(GuiGraphicsExtractor graphics, float y, int color) {
        GuiDrawUtil.pushTranslate(graphics, dotsX, y);
        GuiDrawUtil.pushScale(graphics, scale);
        // Three 2×2 squares at local x 1, 4 and 7, all at y 4, drawn before the scale is applied.
        for (int i = 0; i < 3; i++) {
            LeafRenderUtil.drawRect(graphics, 1 + i * 2 + i, 4, 2, 2, 1, color);
        }
        GuiDrawUtil.pop(graphics);
        GuiDrawUtil.pop(graphics);
    }

    private static boolean isInsideLine(double mouseX, double mouseY, float x, float y) {
        // Icon box from one scaled unit left of and above (x, y) to 8 units right and 9 units
        // down, giving a little slack on the top and left.
        return mouseX >= x - scale && mouseX < x + 8.0f * scale && mouseY >= y - scale && mouseY < y + 9.0f * scale;
    }

    private static boolean isInsideDots(double mouseX, double mouseY, float y, int entryLines) {
        // The box spans from the chat's left edge to past the dots, and from the entry's far row
        // down through its remaining rows.
        return mouseX >= originX && mouseX < dotsX + 8.0f * scale && mouseY >= y - scale && mouseY < y + (entryLines - 1) * lineHeight + 9.0f * scale;
    }

    /**
     * Unlike findLineAt, this tests only the small icon box at copyX, or at dotsX when dotsArea is
     * set. As a side effect it stores the row's rounded y in HIT even on the copy path.
     */
    private static GuiMessage.Line findLineAtPoint(ChatComponent chat, double mouseX, double mouseY, boolean dotsArea) {
        ChatMessagesAccessor access = (ChatMessagesAccessor) chat;
        List<GuiMessage.Line> lines = access.leaf$trimmedMessages();
        int scroll = access.leaf$scrollPosition();
        int visible = Math.min(chat.getLinesPerPage(), lines.size() - scroll);
        for (int row = 0; row < visible; row++) {
            GuiMessage.Line line = lines.get(row + scroll);
            if (!line.endOfEntry()) {
                continue;
            }
            float top = lineBottomY(row, findEntryLength(lines, row, scroll, visible));
            float x = dotsArea ? dotsX : copyX;
            if (isInsideLine(mouseX, mouseY, x, top)) {
                HIT.y = Math.round(top);
                return line;
            }
        }
        return null;
    }

    /**
     * Returns true only when a message was copied, so callers can tell whether the click was used.
     */
    public static boolean copyMessageAt(double mouseX, double mouseY) {
        if (!isCopyActive()) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ChatComponent chat = ChatPositionHelper.getChatAt(mouseX, mouseY);
        if (chat == null) {
            return false;
        }
        // Geometry must match the chat under the mouse before findLineAtPoint tests its rows.
        updateLayout(minecraft, chat);

        GuiMessage.Line line = findLineAtPoint(chat, mouseX, mouseY, false);
        if (line == null) {
            return false;
        }

        GuiMessage message = findParentMessage(line);
        if (message == null) {
            return false;
        }

        // getString flattens the component to plain text, so styling is not copied.
        minecraft.keyboardHandler.setClipboard(message.content().getString());
        // Setting copied and copiedAt starts the check-mark animation on the next renderChatPanel.
        copied = line;
        copiedAt = System.nanoTime();
        return true;
    }

    /**
     * Only in tabbed mode; returns the shared HIT filled with the chat, message, dots position and
     * a size of at least 1, or null when no dot handle is under the point.
     */
    public static DotsHit findHit(double mouseX, double mouseY) {
        if (!isCopyActive() || !ChatPositionHelper.isTabbedMode()) {
            return null;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ChatComponent chat = ChatPositionHelper.getChatAt(mouseX, mouseY);
        if (chat == null) {
            return null;
        }
        updateLayout(minecraft, chat);

        GuiMessage.Line line = findLineAtPoint(chat, mouseX, mouseY, true);
        GuiMessage message = (line == null) ? null : findParentMessage(line);
        if (message == null) {
            return null;
        }

        HIT.chat = chat;
        HIT.message = message;
        HIT.x = Math.round(dotsX);
        HIT.size = Math.max(1, Math.round(8.0f * scale));
        return HIT;
    }

    // Reads length-prefixed chunks; the first chunk's length is given, later ones are read from the data
    private static int readStringBlock(String[] out, int count, String data, int firstLength, int key) {
        // Every chunk after the first is preceded by one char holding its length. pos starts at −1
        // so the pos++ at the top of the loop skips that char, and the first chunk starts at 0.
        // Returns the updated count, and out must have room for every chunk.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decryptChunk(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
        }
    }

    /**
     * The body runs once before the length check, so a chunk must be non-empty.
     */
    private static String decryptChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 64;
                    break;
            }
            // Each char is XORed with the key combined with a mask that repeats every seven
            // positions; applying the same step again restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // Reads big-endian 8-byte values and unmasks them
    private static int readLongBlock(long[] out, int count, String data, long mask) throws UnsupportedEncodingException {
        // Each 8-char slice becomes bytes, and its first eight bytes form one big-endian long that
        // is unmasked and stored. The data length must be a multiple of 8 for every slice to
        // exist.
        int pos = 0;
        do {
            byte[] bytes = data.substring(pos, pos + 8).getBytes("");
            pos += 8;
            long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            out[count++] = value ^ mask;
        } while (pos < data.length());
        return count;
    }

    private static String decodeString(int id, int key) {
        // The slot comes from the low 16 bits of id XOR a fixed value; the result must fall inside
        // the five-slot tables.
        int index = (id ^ 0xffffaec7) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRING_DATA[index].toCharArray();
            // The first char, taken before it is decoded, selects a shift through substituteByte;
            // that shift is subtracted from both key bytes modulo 256.
            int shift = substituteByte(chars[0] & 0xff);
            int even = (key & 0xff) - shift;
            if (even < 0) {
                even += 256;
            }
            int odd = ((key & 0xffff) >>> 8) - shift;
            if (odd < 0) {
                odd += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    // Even and odd positions keep separate running keys. Each key is rotated right
                    // by 3 within 8 bits and mixed with the char just decoded, so every char
                    // depends on all earlier chars at the same parity.
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    /**
     * Maps a byte value to another through a fixed table; callers mask the input to 0..255, and
     * 255 reaches the default branch.
     */
    private static int substituteByte(int value) {
        switch (value) {
            case 0: return 254;
            case 1: return 103;
            case 2: return 59;
            case 3: return 225;
            case 4: return 60;
            case 5: return 161;
            case 6: return 69;
            case 7: return 108;
            case 8: return 248;
            case 9: return 102;
            case 10: return 67;
            case 11: return 131;
            case 12: return 72;
            case 13: return 81;
            case 14: return 58;
            case 15: return 204;
            case 16: return 176;
            case 17: return 98;
            case 18: return 214;
            case 19: return 101;
            case 20: return 3;
            case 21: return 236;
            case 22: return 2;
            case 23: return 134;
            case 24: return 75;
            case 25: return 224;
            case 26: return 207;
            case 27: return 116;
            case 28: return 23;
            case 29: return 160;
            case 30: return 230;
            case 31: return 18;
            case 32: return 128;
            case 33: return 70;
            case 34: return 62;
            case 35: return 180;
            case 36: return 83;
            case 37: return 206;
            case 38: return 146;
            case 39: return 222;
            case 40: return 31;
            case 41: return 77;
            case 42: return 136;
            case 43: return 209;
            case 44: return 48;
            case 45: return 142;
            case 46: return 76;
            case 47: return 253;
            case 48: return 27;
            case 49: return 168;
            case 50: return 80;
            case 51: return 43;
            case 52: return 138;
            case 53: return 93;
            case 54: return 137;
            case 55: return 144;
            case 56: return 187;
            case 57: return 0;
            case 58: return 147;
            case 59: return 24;
            case 60: return 104;
            case 61: return 33;
            case 62: return 157;
            case 63: return 228;
            case 64: return 30;
            case 65: return 215;
            case 66: return 114;
            case 67: return 250;
            case 68: return 100;
            case 69: return 119;
            case 70: return 197;
            case 71: return 174;
            case 72: return 13;
            case 73: return 41;
            case 74: return 242;
            case 75: return 25;
            case 76: return 15;
            case 77: return 92;
            case 78: return 210;
            case 79: return 200;
            case 80: return 89;
            case 81: return 19;
            case 82: return 121;
            case 83: return 38;
            case 84: return 65;
            case 85: return 182;
            case 86: return 63;
            case 87: return 235;
            case 88: return 166;
            case 89: return 36;
            case 90: return 52;
            case 91: return 74;
            case 92: return 158;
            case 93: return 188;
            case 94: return 184;
            case 95: return 84;
            case 96: return 11;
            case 97: return 135;
            case 98: return 45;
            case 99: return 20;
            case 100: return 55;
            case 101: return 201;
            case 102: return 181;
            case 103: return 232;
            case 104: return 113;
            case 105: return 129;
            case 106: return 46;
            case 107: return 150;
            case 108: return 141;
            case 109: return 39;
            case 110: return 99;
            case 111: return 47;
            case 112: return 165;
            case 113: return 120;
            case 114: return 156;
            case 115: return 221;
            case 116: return 171;
            case 117: return 94;
            case 118: return 90;
            case 119: return 95;
            case 120: return 21;
            case 121: return 139;
            case 122: return 231;
            case 123: return 54;
            case 124: return 86;
            case 125: return 199;
            case 126: return 229;
            case 127: return 233;
            case 128: return 255;
            case 129: return 145;
            case 130: return 178;
            case 131: return 237;
            case 132: return 203;
            case 133: return 153;
            case 134: return 56;
            case 135: return 122;
            case 136: return 125;
            case 137: return 88;
            case 138: return 205;
            case 139: return 172;
            case 140: return 217;
            case 141: return 167;
            case 142: return 85;
            case 143: return 34;
            case 144: return 163;
            case 145: return 82;
            case 146: return 195;
            case 147: return 202;
            case 148: return 159;
            case 149: return 127;
            case 150: return 198;
            case 151: return 71;
            case 152: return 240;
            case 153: return 68;
            case 154: return 17;
            case 155: return 191;
            case 156: return 252;
            case 157: return 64;
            case 158: return 29;
            case 159: return 130;
            case 160: return 211;
            case 161: return 192;
            case 162: return 109;
            case 163: return 42;
            case 164: return 238;
            case 165: return 179;
            case 166: return 216;
            case 167: return 208;
            case 168: return 22;
            case 169: return 249;
            case 170: return 73;
            case 171: return 164;
            case 172: return 173;
            case 173: return 1;
            case 174: return 169;
            case 175: return 185;
            case 176: return 49;
            case 177: return 162;
            case 178: return 186;
            case 179: return 175;
            case 180: return 218;
            case 181: return 91;
            case 182: return 44;
            case 183: return 152;
            case 184: return 132;
            case 185: return 117;
            case 186: return 53;
            case 187: return 154;
            case 188: return 14;
            case 189: return 118;
            case 190: return 8;
            case 191: return 155;
            case 192: return 12;
            case 193: return 143;
            case 194: return 194;
            case 195: return 7;
            case 196: return 212;
            case 197: return 148;
            case 198: return 223;
            case 199: return 149;
            case 200: return 193;
            case 201: return 170;
            case 202: return 16;
            case 203: return 123;
            case 204: return 79;
            case 205: return 189;
            case 206: return 37;
            case 207: return 35;
            case 208: return 9;
            case 209: return 97;
            case 210: return 126;
            case 211: return 112;
            case 212: return 26;
            case 213: return 247;
            case 214: return 87;
            case 215: return 213;
            case 216: return 133;
            case 217: return 6;
            case 218: return 243;
            case 219: return 106;
            case 220: return 107;
            case 221: return 220;
            case 222: return 234;
            case 223: return 239;
            case 224: return 196;
            case 225: return 66;
            case 226: return 40;
            case 227: return 110;
            case 228: return 115;
            case 229: return 10;
            case 230: return 245;
            case 231: return 219;
            case 232: return 50;
            case 233: return 241;
            case 234: return 190;
            case 235: return 96;
            case 236: return 177;
            case 237: return 111;
            case 238: return 151;
            case 239: return 78;
            case 240: return 244;
            case 241: return 32;
            case 242: return 51;
            case 243: return 226;
            case 244: return 57;
            case 245: return 124;
            case 246: return 105;
            case 247: return 4;
            case 248: return 227;
            case 249: return 246;
            case 250: return 61;
            case 251: return 5;
            case 252: return 140;
            case 253: return 251;
            case 254: return 183;
            default: return 28;
        }
    }

    private static int decodeInt(int id, long key) {
        // The slot is id XOR the key's low 15 bits XOR a fixed value; the decoded value is the low
        // 32 bits of the stored long XOR the full key, cached in boxed form.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x1101;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (INT_DATA[index] ^ key);
        }
        return INT_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
