/*
 * Computes screen rectangles, as {x, y, width, height} in GUI-scaled pixels, and anchor points for
 * the vanilla HUD elements, each picked by a string id. computeRect sizes a rectangle from live
 * game state, such as active effects, boss bars, chat lines, subtitles, online players and mount
 * health, and falls back to table values when the client or its parts are missing. referenceRect
 * swaps in fixed-count sizes for some ids. naturalBounds scales that reference about the anchor by
 * the element's scale from VanillaHudOffsets, and stableBounds clamps its position through
 * ConfigStore. transformOriginOffset and computeBounds then map the live rectangle onto that
 * stable placement. Every id string and most layout numbers come from lookup tables that the
 * static initializer builds during class initialisation, before any method can run.
 */
package com.prinolia.ui;

import com.prinolia.ConfigStore;
import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.mixin.BossBarHudAccessor;
import com.prinolia.mixin.ChatMessagesAccessor;
import com.prinolia.mixin.GuiSubtitleAccessor;
import com.prinolia.mixin.SubtitleAudibleAccessor;
import com.prinolia.util.GuiAccess;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Never instantiated. All state is static and shared by every caller, including the player-list
 * rectangle cache below.
 */
public final class VanillaHudDefaults {

    /**
     * Like the other blank final ints here, it is assigned exactly once in the static block
     * through decodeInt, in an order that differs from the declaration order. So its value exists
     * only once class initialisation has finished.
     */
    private static final int ACTION_BAR_BOTTOM;

    private static final int HELD_ITEM_BOTTOM;

    private static final int EFFECT_ICON;

    private static final int EFFECT_STEP;

    /**
     * Used as the fixed top y of the status-effects rectangle, so that rectangle never depends on
     * screen height.
     */
    private static final int EFFECT_TOP         =   1;

    private static final int TAB_MAX_ROWS;

    private static final int TAB_FACE;

    private static final int TAB_PAD;

    private static final int TAB_COLUMN_GAP;

    private static final int TAB_SCREEN_MARGIN;

    private static final int TAB_TOP;

    private static final int TAB_FALLBACK_NAME;

    /**
     * Last estimated player-list rectangle. It is stored and handed out only as clones, so a
     * caller that edits its result cannot change the cached copy.
     */
    private static int[] tabRectCache;

    /**
     * Screen width the cache was built for. Starting at -1 means no real width can match before
     * the first estimate is stored.
     */
    private static int tabRectSw = -1;

    /**
     * Player count the cache was built for. Starting at -1 means no real count, which is at least
     * 1, can match before the first fill.
     */
    private static int tabRectCount = -1;

    /**
     * Wall-clock time in milliseconds when the cache was last filled. It is compared against
     * tabRectRefreshMs.
     */
    private static long tabRectMs;

    /**
     * Maximum age of a cached player-list rectangle. A hit also needs the same width and player
     * count, so the rectangle is rebuilt at least every half second while the tab list is queried.
     */
    private static final long tabRectRefreshMs = 500L;

    private static final int TAB_REF_WIDTH;

    private static final int TAB_REF_ROWS;

    private static final int SUBTITLE_BOTTOM_GAP;

    private static final int SUBTITLE_RIGHT_PAD;

    /**
     * One-pixel gap in the subtitle layout. It is added under every row and as a margin on both
     * sides of the box in subtitlesRect.
     */
    private static final int SUBTITLE_ROW_GAP     =   1;

    private static final int SUBTITLE_BOX_PAD     =   1;

    private static final int SUBTITLE_FALLBACK_WIDTH;

    private static final int TITLE_BAND;

    private static final int TITLE_SCALE;

    private static final int SUBTITLE_SCALE;

    private static final int TITLE_OFFSET;

    private static final int SUBTITLE_OFFSET;

    private static final int MOUNT_BOTTOM;

    private static final int MOUNT_RIGHT;

    private static final int MOUNT_HEARTS;

    private static final int MOUNT_MAX_HEARTS;

    private static final int MOUNT_ROW_STEP;

    private static final int HEART_STEP;

    private static final int HEART_SIZE;

    private static final int CHAT_BOX_LEFT;

    private static final int CHAT_BOX_PAD;

    private static final int CHAT_BOTTOM_GAP;

    private static final int CHAT_FALLBACK_WIDTH;

    private static final int CHAT_FALLBACK_LINES;

    private static final int BOSS_BAR_TOP;

    private static final int BOSS_BAR_WIDTH;

    private static final int BOSS_BAR_HEIGHT;

    private static final int BOSS_BAR_ADVANCE;

    /**
     * Holds 27 strings unpacked in the static block. decodeString indexes it and decodes each
     * entry a second time on first use.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache of decodeString results, indexed like encodedStrings. A null slot means the entry
     * has not been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Holds 69 words unpacked in the static block. decodeInt XORs its key with one of these to get
     * an int.
     */
    private static final long[] xorKeys;
    /**
     * Memo of decodeInt results by table index, filled on first request. Boxed Integer is used so
     * null can mean not computed yet.
     */
    private static final Integer[] intCache;

    static {
        // Only the charset lookup in getBytes declares a checked exception. It is rethrown as
        // ExceptionInInitializerError, which leaves the class unusable: later use of it then fails
        // with NoClassDefFoundError.
        try {
            String[] strings = new String[27];
            int index = 0;
            // Two packed string sources, each split into length-prefixed chunks with its own key.
            String[] sources = {"", ""};
            // Length of the first chunk in each source. Every later chunk length is read from the
            // single char that follows the previous chunk.
            char[] firstChunkLengths = {17, 15};
            int[] batchKeys = {99, 90};
            for (int batch = 0; batch < sources.length; batch++) {
                String source = sources[batch];
                int sourceLength = source.length();
                char chunkLen = firstChunkLengths[batch];
                // Starting at -1 lets the pre-increment at the top of the loop land on 0 for the
                // first chunk. On later passes the same increment steps over the length char that
                // separates chunks.
                int pos = -1;
                do {
                    pos++;
                    String chunk = source.substring(pos, pos + chunkLen);
                    char[] chunkChars = chunk.toCharArray();
                    int charPos = 0;
                    do {
                        // Each char is XORed with the source's batch key combined with one of
                        // seven fixed values, chosen by the char's position modulo 7. The pattern
                        // therefore repeats every seven chars within a chunk.
                        chunkChars[charPos] ^= (char) (batchKeys[batch] ^ (charPos % 7 == 0 ? 89 :
                                charPos % 7 == 1 ? 100 :
                                charPos % 7 == 2 ? 108 :
                                charPos % 7 == 3 ? 27 :
                                charPos % 7 == 4 ? 39 :
                                charPos % 7 == 5 ? 95 : 35));
                        charPos++;
                    } while (charPos < chunkChars.length);
                    // Interning makes equal unpacked strings share one instance.
                    String decoded = new String(chunkChars).intern();
                    strings[index++] = decoded;
                    // After skipping the chunk, pos points at the next length char. That char is
                    // read only while pos is still inside the source, so the last chunk never
                    // reads past the end.
                    pos += chunkLen;
                    if (pos < sourceLength) {
                        chunkLen = source.charAt(pos);
                    }
                } while (pos < sourceLength);
            }
            // Only now are the unpacked strings published to the field. decodeString needs this
            // array and, per slot, the empty decodedStrings cache made on the next line.
            encodedStrings = strings;
            decodedStrings = new String[27];
            // Key applied to every packed word after it is assembled, so each stored word is the
            // big-endian value XOR this key.
            long xorKey = 4558639207149641555L;
            long[] longs = new long[69];
            int wordIdx = 0;
            // Two packed sources of big-endian 8-byte words.
            String[] packedSources = {"", ""};
            for (String packed : packedSources) {
                int packedLength = packed.length();
                int byteOffset = 0;
                do {
                    // Each pass takes the next 8 chars and converts them to bytes. The
                    // post-increment in the substring call moves byteOffset forward by 8 in the
                    // same step.
                    byte[] bytes = packed.substring(byteOffset, byteOffset += 8).getBytes("");
                    int shift = 56;
                    long word = 0L;
                    for (int b = 0; b < 8; b++) {
                        // The 0xff mask stops sign extension: a byte of -128 contributes 128, not
                        // a run of one bits. Shifts go from 56 down to 0, so the first byte
                        // becomes the most significant.
                        word |= ((long) bytes[b] & 0xff) << shift;
                        shift -= 8;
                    }
                    longs[wordIdx++] = word ^ xorKey;
                } while (byteOffset < packedLength);
            }
            // Published only after every word is filled. decodeInt indexes this array directly.
            xorKeys = longs;
            // Results are cached lazily per index, so repeated decodeInt calls with the same
            // arguments skip recomputation.
            intCache = new Integer[69];
            // The named constants are read here, after both tables exist, because decodeInt needs
            // xorKeys and intCache.
            MOUNT_RIGHT = decodeInt(16986, 1987585215304494665L);
            HEART_SIZE = decodeInt(20338, 1938086057548571511L);
            SUBTITLE_RIGHT_PAD = decodeInt(69, 3672824947300281468L);
            HEART_STEP = decodeInt(32175, 2207797687772467646L);
            TAB_SCREEN_MARGIN = decodeInt(24862, 3386324536366746916L);
            CHAT_BOX_PAD = decodeInt(4927, 8155024093760601913L);
            TITLE_OFFSET = decodeInt(30329, 7039516948680104519L);
            TAB_FACE = decodeInt(20338, 1938086057548571511L);
            EFFECT_STEP = decodeInt(32045, 8897146273137971540L);
            BOSS_BAR_HEIGHT = decodeInt(6552, 1826849724928406936L);
            TAB_TOP = decodeInt(29911, 3106664785024833757L);
            MOUNT_BOTTOM = decodeInt(4610, 8871242789221547560L);
            BOSS_BAR_WIDTH = decodeInt(28891, 4227458309126773968L);
            TAB_REF_ROWS = decodeInt(32175, 2207797687772467646L);
            BOSS_BAR_TOP = decodeInt(30987, 1647616184061678909L);
            TAB_MAX_ROWS = decodeInt(14052, 659902664968379124L);
            SUBTITLE_OFFSET = decodeInt(6552, 1826849724928406936L);
            MOUNT_HEARTS = decodeInt(29911, 3106664785024833757L);
            TITLE_BAND = decodeInt(18909, 1764362325821056508L);
            SUBTITLE_SCALE = decodeInt(69, 3672824947300281468L);
            TAB_COLUMN_GAP = decodeInt(6552, 1826849724928406936L);
            SUBTITLE_BOTTOM_GAP = decodeInt(25900, 744359940289775921L);
            HELD_ITEM_BOTTOM = decodeInt(10222, 6481832617853488071L);
            CHAT_BOX_LEFT = decodeInt(69, 3672824947300281468L);
            TAB_FALLBACK_NAME = decodeInt(4438, 4497152952281644361L);
            MOUNT_MAX_HEARTS = decodeInt(32139, 7040398840790667671L);
            CHAT_FALLBACK_LINES = decodeInt(29911, 3106664785024833757L);
            TAB_REF_WIDTH = decodeInt(18909, 1764362325821056508L);
            TITLE_SCALE = decodeInt(22803, 5732833934801630474L);
            CHAT_FALLBACK_WIDTH = decodeInt(7470, 6674359246838280470L);
            ACTION_BAR_BOTTOM = decodeInt(9666, 8381403734010694086L);
            BOSS_BAR_ADVANCE = decodeInt(29911, 3106664785024833757L);
            TAB_PAD = decodeInt(25373, 7444105342873030417L);
            SUBTITLE_FALLBACK_WIDTH = decodeInt(21638, 7290163638346446977L);
            EFFECT_ICON = decodeInt(17530, 1159435318034819180L);
            MOUNT_ROW_STEP = decodeInt(29911, 3106664785024833757L);
            CHAT_BOTTOM_GAP = decodeInt(4438, 4497152952281644361L);
        } catch (UnsupportedEncodingException e) {
            // Wraps the checked charset failure, because a static initializer cannot throw checked
            // exceptions.
            throw new ExceptionInInitializerError(e);
        }
    }

    private VanillaHudDefaults() {}

    /**
     * Maps an element id to its live default rectangle. It first turns the id into a small kind
     * number by comparing it against decoded strings, then switches on that kind. A null id throws
     * NullPointerException from equals, and an id that matches nothing keeps kind -1 and returns
     * null.
     */
    public static int[] computeRect(String id, int sw, int sh) {
        // Resolve the element id to its layout kind.
        int kind = -1;
        if (id.equals(decodeString(32083, -9176))) {
            kind = 0;
        } else if (id.equals(decodeString(32074, 20445))) {
            kind = 1;
        } else if (id.equals(decodeString(32078, 12441))) {
            kind = 2;
        } else if (id.equals(decodeString(32073, 28991))) {
            kind = 3;
        } else if (id.equals(decodeString(32082, -799))) {
            kind = 4;
        } else if (id.equals(decodeString(32065, 28556))) {
            kind = 5;
        } else if (id.equals(decodeString(32072, 270))) {
            // From here on the kind number is itself read through decodeInt, so which switch case
            // these ids reach depends on table values rather than on literals.
            kind = decodeInt(12184, 6419357478830080932L);
        } else if (id.equals(decodeString(32070, -8863))) {
            kind = decodeInt(4554, 572697735344438781L);
        } else if (id.equals(decodeString(32092, -18325))) {
            kind = decodeInt(12064, 4275120037878203141L);
        } else if (id.equals(decodeString(32085, 7039))) {
            kind = decodeInt(30945, 6915793336512369896L);
        } else if (id.equals(decodeString(32076, -7399))) {
            kind = decodeInt(28491, 5349103856563077982L);
        } else if (id.equals(decodeString(32081, -26189))) {
            kind = decodeInt(16064, 459966294153171674L);
        } else if (id.equals(decodeString(32094, 14586))) {
            kind = decodeInt(3351, 6363596502272909679L);
        }
        switch (kind) {
            case 0:
                // Centred horizontally on sw/2 and measured up from the bottom edge, so the
                // rectangle follows window resizes without further state.
                return new int[]{sw / 2 - decodeInt(23066, 6899984846358148654L), sh - decodeInt(31033, 702779070152267041L),
                        decodeInt(9742, 7344396123049298447L), decodeInt(32539, 805963368059556708L)};
            case 1:
                // Shares the centred x of the first case but uses a different distance from the
                // bottom, and has a literal height of 5.
                return new int[]{sw / 2 - decodeInt(23066, 6899984846358148654L), sh - decodeInt(23055, 6750779157421291070L),
                        decodeInt(4376, 3716253963888114971L), 5};
            case 2:
                return bossBarRect(sw);
            case 3:
                return statusEffectsRect(sw);
            case 4:
                // Right-aligned 4 pixels in from the screen edge and placed relative to the
                // vertical middle. The same table value serves as offset, width and height, so the
                // rectangle is square.
                return new int[]{sw - 4 - decodeInt(4067, 8464224798424638413L), sh / 2 - decodeInt(9765, 7283809191329827350L),
                        decodeInt(4067, 8464224798424638413L), decodeInt(4067, 8464224798424638413L)};
            case 5:
                return new int[]{sw / 2 - decodeInt(23066, 6899984846358148654L), sh - decodeInt(138, 6042460242095778990L),
                        decodeInt(4376, 3716253963888114971L), decodeInt(18061, 6472248235188415149L)};
            case 6:
                return mountHealthRect(sw, sh);
            case 7:
                return subtitlesRect(sw, sh);
            case 8:
                return chatRect(sh);
            case 9:
                // Both this case and the next are one text row tall, using the font line height
                // when available. They differ only in their distance from the bottom.
                return new int[]{sw / 2 - decodeInt(4067, 8464224798424638413L), sh - decodeInt(12369, 1395337403189959722L),
                        decodeInt(9229, 7876631941171316736L), oneTextRow()};
            case 10:
                return new int[]{sw / 2 - decodeInt(4067, 8464224798424638413L), sh - decodeInt(8769, 3616176946987372148L),
                        decodeInt(9229, 7876631941171316736L), oneTextRow()};
            case 11:
                return titleRect(sw, sh);
            case 12:
                return playerListRect(sw);
            // Unknown kinds, including -1, yield null. naturalBounds, computeBounds and
            // transformOriginOffset all treat that null as "no such element".
            default:
                return null;
        }
    }

    /**
     * Like computeRect, but six ids get a size that does not follow live content. Boss bar and
     * status effects use one slot, chat uses a fixed line count, subtitles use a fixed width and
     * one row, and the player list and mount health use fixed layouts. All other ids fall through
     * to computeRect, so the reference and live rectangles coincide for them.
     */
    public static int[] referenceRect(String id, int sw, int sh) {
        if (id.equals(decodeString(32078, 12441))) {
            // One bar and no title widening, so the reference does not change with the number of
            // bosses or the length of their names.
            return bossBarRect(sw, 1);
        } else if (id.equals(decodeString(32073, 28991))) {
            return statusEffectsRect(sw, 1);
        } else if (id.equals(decodeString(32092, -18325))) {
            return chatRect(sh, decodeInt(28491, 5349103856563077982L));
        } else if (id.equals(decodeString(32070, -8863))) {
            // Uses the same table width as subtitleWidth's fallback with a single row, so the
            // reference box never changes with the subtitles being shown.
            return subtitlesRect(sw, sh, decodeInt(4067, 8464224798424638413L), 1);
        } else if (id.equals(decodeString(32094, 14586))) {
            return playerListReferenceRect(sw);
        } else if (id.equals(decodeString(32072, 270))) {
            return mountHealthReferenceRect(sw, sh);
        }
        return computeRect(id, sw, sh);
    }

    /**
     * Height of one text line: the font's lineHeight while the client and font exist, otherwise a
     * table fallback. Many heights below are multiples of it.
     */
    private static int oneTextRow() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) {
            return decodeInt(30945, 6915793336512369896L);
        }
        return minecraft.font.lineHeight;
    }

    /**
     * Counts active effects on the local player, but never fewer than 1. An empty or missing
     * effect list still yields a one-slot rectangle with positive width.
     */
    private static int[] statusEffectsRect(int sw) {
        Minecraft minecraft = Minecraft.getInstance();
        int effectCount = 1;
        if (minecraft != null && minecraft.player != null) {
            int size = minecraft.player.getActiveEffects().size();
            if (size > effectCount) {
                effectCount = size;
            }
        }
        return statusEffectsRect(sw, effectCount);
    }

    private static int[] statusEffectsRect(int sw, int slots) {
        // Slots are laid out in a row: width is per-slot width times slots, minus 1. The x on the
        // next line is sw minus step times slots, so with 3 slots the row starts three steps left
        // of the right edge and grows leftward as effects are added.
        int width = decodeInt(1880, 4292881697239608168L) * slots - 1;
        return new int[]{sw - decodeInt(24495, 5599228664833110915L) * slots, EFFECT_TOP, width,
                decodeInt(27200, 2199139620316923464L)};
    }

    /**
     * Prefers bounds measured by VanillaHudMeasure and returns a fresh copy of them. Otherwise it
     * estimates the tab list from the online players and caches that estimate.
     */
    private static int[] playerListRect(int sw) {
        int[] tabBounds = VanillaHudMeasure.tabListBounds();
        if (tabBounds != null) {
            return new int[]{tabBounds[0], tabBounds[1], tabBounds[2], tabBounds[3]};
        }
        Minecraft minecraft = Minecraft.getInstance();
        int playerCount = 1;
        int maxNameWidth = 0;
        Collection<PlayerInfo> players = null;
        // Players are only read when there is a connection and a font, because the font is needed
        // below for name widths. Without them the estimate uses a count of 1 and the fallback name
        // width.
        if (minecraft != null && minecraft.getConnection() != null && minecraft.font != null) {
            players = minecraft.getConnection().getListedOnlinePlayers();
            // An empty list leaves playerCount at 1, so the row and column math below never
            // divides work among zero players.
            if (!players.isEmpty()) {
                playerCount = players.size();
            }
        }
        long now = System.currentTimeMillis();
        // Reuse the cached rect while the width and player count are unchanged and it is still fresh.
        if (tabRectCache != null && tabRectSw == sw && tabRectCount == playerCount && now - tabRectMs < tabRectRefreshMs) {
            return tabRectCache.clone();
        }
        if (players != null) {
            for (PlayerInfo p : players) {
                // Only players that have a tab-list display name contribute to the widest name.
                // Players without one are skipped.
                Component dname = p.getTabListDisplayName();
                if (dname != null) {
                    maxNameWidth = Math.max(maxNameWidth, minecraft.font.width(dname));
                }
            }
        }
        // If no name was measured, for example with no display names or no players read, a table
        // width is used so columns keep a positive size.
        if (maxNameWidth <= 0) {
            maxNameWidth = decodeInt(26219, 7945589294068124227L);
        }
        int maxCols = 1;
        int maxRows = playerCount;
        // Adds columns until the row count fits the table limit. (playerCount + n - 1) / n is
        // ceiling division: 45 players give 23 rows in 2 columns and 15 rows in 3.
        while (maxRows > decodeInt(10234, 7386613987346353109L)) {
            int n = ++maxCols;
            maxRows = (playerCount + n - 1) / n;
        }
        // Screen width minus a table margin, floored at 1 so a very narrow screen still gives a
        // positive limit.
        int maxWidth = Math.max(1, sw - decodeInt(10655, 5921385310077748664L));
        int naturalWidth = maxCols * (decodeInt(30945, 6915793336512369896L) + maxNameWidth
                + decodeInt(16314, 5489495740318978968L));
        // Clamps the natural width to the screen limit before splitting it. The integer division
        // drops the remainder, and the 5-pixel gaps between columns are added after the clamp. For
        // example, 301 across 2 columns gives column width 150 and total 150 * 2 + 5 = 305.
        int listWidth = Math.min(naturalWidth, maxWidth);
        int colWidth = listWidth / maxCols;
        int totalWidth = maxCols * colWidth + (maxCols - 1) * 5;
        // Centred on sw/2. The top is a table value and the height is one text row per row.
        int[] rect = new int[]{sw / 2 - totalWidth / 2, decodeInt(28491, 5349103856563077982L), totalWidth,
                maxRows * oneTextRow()};
        // Caches a separate clone so that the returned array and the cached one never alias.
        tabRectCache = rect.clone();
        tabRectSw = sw;
        tabRectCount = playerCount;
        tabRectMs = now;
        return rect;
    }

    /**
     * Fixed-size player list: centred like the live list, with a height of a table-defined number
     * of text rows. It is independent of players, so scaling about it stays stable as people join
     * or leave.
     */
    private static int[] playerListReferenceRect(int sw) {
        return new int[]{sw / 2 - decodeInt(4067, 8464224798424638413L), decodeInt(28491, 5349103856563077982L),
                decodeInt(9229, 7876631941171316736L), decodeInt(12064, 4275120037878203141L) * oneTextRow()};
    }

    private static int[] subtitlesRect(int sw, int sh) {
        // Live width, and at least one row even when no subtitles are audible.
        return subtitlesRect(sw, sh, subtitleWidth(), Math.max(1, subtitleRows()));
    }

    private static int[] subtitlesRect(int sw, int sh, int width, int rows) {
        int lineHeight = oneTextRow();
        // Halving with integer division drops odd pixels: a width of 101 gives halfWidth 50. With
        // the 1-pixel gap, the centre is sw - 52, x is sw - 103 and the box is 102 wide. The right
        // edge therefore stays a fixed 1 pixel in from the screen edge whatever the width.
        int halfWidth = width / 2;
        // Each row takes one line plus the 1-pixel gap, so with a 9-pixel line, 3 rows are 30
        // pixels tall. The rectangle's top is the computed bottom minus this height, so it grows
        // upward.
        int height = rows * (lineHeight + SUBTITLE_ROW_GAP);
        int center = sw - halfWidth - 2;
        int bottom = sh - decodeInt(9993, 6262623438857538354L) + lineHeight / 2 + SUBTITLE_ROW_GAP;
        return new int[]{center - halfWidth - SUBTITLE_ROW_GAP, bottom - height, halfWidth * 2 + 2 * SUBTITLE_ROW_GAP, height};
    }

    /**
     * Counts currently audible subtitles through the mixin accessors. It returns 1 when the
     * client, the GUI or the overlay is missing, when the list is null, or when anything throws,
     * for example a failed accessor cast. An empty list returns 0, which subtitlesRect raises to
     * 1.
     */
    private static int subtitleRows() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.gui == null) {
            return 1;
        }
        try {
            SubtitleOverlay ov = ((GuiSubtitleAccessor) GuiAccess.getHud(minecraft)).leaf$getSubtitleOverlay();
            if (ov == null) {
                return 1;
            }
            List<?> audible = ((SubtitleAudibleAccessor) ov).leaf$audibleSubtitles();
            return audible == null ? 1 : audible.size();
        }
        catch (Throwable ignored) {
            return 1;
        }
    }

    /**
     * Returns a table width unless the client and font exist and VanillaHudForce is active. In
     * that case it measures a translated text and adds the widths of the padding strings. A
     * non-positive measure or any exception also returns the table width.
     */
    private static int subtitleWidth() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null || !VanillaHudForce.isActive()) {
            return decodeInt(4067, 8464224798424638413L);
        }
        try {
            int width = minecraft.font.width(Component.translatable(decodeString(32071, 20498)));
            if (width <= 0) {
                return decodeInt(4067, 8464224798424638413L);
            }
            int padding = minecraft.font.width("") + minecraft.font.width(" ") + minecraft.font.width("")
                    + minecraft.font.width(" ");
            return width + padding;
        }
        catch (Throwable ignored) {
            return decodeInt(4067, 8464224798424638413L);
        }
    }

    private static int[] titleRect(int sw, int sh) {
        int lineHeight = oneTextRow();
        // The top is a table offset from the vertical centre. The bottom is two blocks of line
        // height plus 5 below the centre, so with a 9-pixel line it sits at sh / 2 + 28, and the
        // height is bottom minus top.
        int top = sh / 2 + decodeInt(29900, 197162931159324894L);
        int bottom = sh / 2 + (5 + lineHeight) * 2;
        return new int[]{sw / 2 - decodeInt(25840, 1219509725599582413L), top, decodeInt(23302, 5275981436164142877L),
                bottom - top};
    }

    /**
     * Number of heart icons for the ridden mount. The cast applies before the division, so max
     * health 15 gives (int) 15.5 = 15, then 15 / 2 = 7. Without a player or a living vehicle, or
     * when the count is below 1, a table default is returned. Counts above a table limit are
     * replaced by a table cap.
     */
    private static int mountHeartCount() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) {
            return decodeInt(28491, 5349103856563077982L);
        }
        Entity mount = minecraft.player.getVehicle();
        if (!(mount instanceof LivingEntity)) {
            return decodeInt(28491, 5349103856563077982L);
        }
        int hearts = (int) (((LivingEntity) mount).getMaxHealth() + 0.5f) / 2;
        if (hearts > decodeInt(30922, 1543996418307839207L)) {
            hearts = decodeInt(20956, 2731288717084196343L);
        }
        if (hearts < 1) {
            return decodeInt(28491, 5349103856563077982L);
        }
        return hearts;
    }

    /**
     * Prefers the measured vehicle bounds, copied. Otherwise it estimates from the current mount's
     * heart count.
     */
    private static int[] mountHealthRect(int sw, int sh) {
        int[] bounds = VanillaHudMeasure.vehicleBounds();
        if (bounds != null) {
            return new int[]{bounds[0], bounds[1], bounds[2], bounds[3]};
        }
        int hearts = mountHeartCount();
        return mountHealthRect(sw, sh, hearts);
    }

    /**
     * Builds the rectangle for a table heart count. When measured bounds exist, it moves that
     * rectangle so its bottom-right corner meets the measured bottom-right corner, for example x =
     * bounds x + bounds width - reference width. Without measured bounds the unmoved estimate is
     * returned.
     */
    private static int[] mountHealthReferenceRect(int sw, int sh) {
        int[] reference = mountHealthRect(sw, sh, decodeInt(28491, 5349103856563077982L));
        int[] bounds = VanillaHudMeasure.vehicleBounds();
        if (bounds == null) {
            return reference;
        }
        return new int[]{bounds[0] + bounds[2] - reference[2], bounds[1] + bounds[3] - reference[3], reference[2], reference[3]};
    }

    private static int[] mountHealthRect(int sw, int sh, int hearts) {
        int perRow = decodeInt(28491, 5349103856563077982L);
        // Ceiling division gives the rows, and columns never exceed one row's worth. Each extra
        // row adds perRow pixels to the height and lifts the top by the same amount, so the block
        // grows upward from a fixed bottom.
        int rows = (hearts + perRow - 1) / perRow;
        int columns = Math.min(hearts, perRow);
        int width = (columns - 1) * decodeInt(12064, 4275120037878203141L) + decodeInt(30945, 6915793336512369896L);
        int height = (rows - 1) * perRow + decodeInt(30945, 6915793336512369896L);
        // Right-aligned: the right edge sits at sw/2 plus a table offset and the width extends
        // leftward from it.
        int x = sw / 2 + decodeInt(23489, 6184553946175141839L) - width;
        int y = sh - decodeInt(25671, 2133947282582587475L) - (rows - 1) * perRow;
        return new int[]{x, y, width, height};
    }

    /**
     * Takes the chat's lines per page, never below 1, and the size of its trimmed message list.
     * The visible count is clamped to the range 1 to linesPerPage: 3 messages with 10 lines per
     * page stay 3, and 50 become 10.
     */
    private static int[] chatRect(int sh) {
        Minecraft minecraft = Minecraft.getInstance();
        int linesPerPage = decodeInt(28491, 5349103856563077982L);
        int messages = 0;
        if (minecraft != null && minecraft.gui != null) {
            ChatComponent chat = GuiAccess.getChat(minecraft);
            if (chat != null) {
                linesPerPage = Math.max(1, chat.getLinesPerPage());
                List<?> trimmed = ((ChatMessagesAccessor) chat).leaf$trimmedMessages();
                if (trimmed != null) {
                    messages = trimmed.size();
                }
            }
        }
        if (messages < 1) {
            messages = 1;
        }
        if (messages > linesPerPage) {
            messages = linesPerPage;
        }
        return chatRect(sh, messages);
    }

    /**
     * Height is messages times line height, and width is the chat width plus a table padding, both
     * multiplied by the chat scale option, rounded and floored at 1. At scale 0.5, 4 lines of 9
     * pixels give height 18. The x is fixed at 2, and the rectangle is placed so it grows upward
     * from a table gap above the bottom.
     */
    private static int[] chatRect(int sh, int messages) {
        double scale = 1.0;
        Minecraft minecraft = Minecraft.getInstance();
        int width = decodeInt(13669, 8652527095108016507L);
        if (minecraft != null && minecraft.options != null) {
            ChatComponent chat = minecraft.gui == null ? null : GuiAccess.getChat(minecraft);
            // A positive width from ChatPositionHelper overrides the vanilla width from the
            // chat-width option. -1, used when there is no chat component, falls through to the
            // option.
            int hudWidth = chat == null ? -1 : ChatPositionHelper.getWidthOverride(chat);
            width = hudWidth > 0 ? hudWidth : ChatComponent.getWidth(minecraft.options.chatWidth().get());
            scale = minecraft.options.chatScale().get();
        }
        int scaledWidth = Math.max(1, (int) Math.round((width + decodeInt(12184, 6419357478830080932L)) * scale));
        int scaledHeight = Math.max(1, (int) Math.round(messages * oneTextRow() * scale));
        return new int[]{2, sh - decodeInt(26219, 7945589294068124227L) - scaledHeight, scaledWidth, scaledHeight};
    }

    /**
     * Live boss-bar rectangle: the bar count from the overlay, raised to 1 when the map is empty,
     * and widened to the longest bar title. If the overlay is missing, the assignment inside the
     * condition never runs and bars stays 1.
     */
    private static int[] bossBarRect(int sw) {
        Minecraft minecraft = Minecraft.getInstance();
        int lineHeight = minecraft != null && minecraft.font != null ? minecraft.font.lineHeight
                : decodeInt(30945, 6915793336512369896L);
        int bars = 1;
        if (minecraft != null && minecraft.gui != null) {
            BossHealthOverlay overlay = GuiAccess.getBossOverlay(minecraft);
            if (overlay != null && (bars = ((BossBarHudAccessor) overlay).leaf$getBossBars().size()) < 1) {
                bars = 1;
            }
        }
        return bossBarRect(sw, bars, true);
    }

    /**
     * Fixed-count variant used by referenceRect. It never widens for titles.
     */
    private static int[] bossBarRect(int sw, int bars) {
        return bossBarRect(sw, bars, false);
    }

    private static int[] bossBarRect(int sw, int bars, boolean withTitle) {
        Minecraft minecraft = Minecraft.getInstance();
        int lineHeight = minecraft != null && minecraft.font != null ? minecraft.font.lineHeight
                : decodeInt(30945, 6915793336512369896L);
        // The first bar takes a line plus 5 pixels, and each further bar adds a table step plus a
        // line. With a 9-pixel line, one bar is 14 tall.
        int height = (bars - 1) * (decodeInt(28491, 5349103856563077982L) + lineHeight) + lineHeight + 5;
        int width = decodeInt(4376, 3716253963888114971L);
        if (withTitle) {
            int title = widestBossTitle(minecraft);
            // A title wider than the table bar width widens the rectangle. The x on the next line
            // re-centres the rectangle on sw/2 using the new width.
            width = Math.max(decodeInt(4376, 3716253963888114971L), title);
        }
        // The top sits one line height above a table y, leaving room for the title text drawn over
        // the first bar.
        return new int[]{sw / 2 - width / 2, decodeInt(3351, 6363596502272909679L) - lineHeight, width, height};
    }

    /**
     * Width in pixels of the longest boss-bar name. It returns 0 when the client, font, GUI or
     * overlay is missing, or when reading the bars throws, so bossBarRect then keeps the table
     * width.
     */
    private static int widestBossTitle(Minecraft minecraft) {
        if (minecraft == null || minecraft.font == null || minecraft.gui == null) {
            return 0;
        }
        if (GuiAccess.getBossOverlay(minecraft) == null) {
            return 0;
        }
        try {
            int widest = 0;
            BossHealthOverlay overlay = GuiAccess.getBossOverlay(minecraft);
            for (LerpingBossEvent bar : ((BossBarHudAccessor) overlay).leaf$getBossBars().values()) {
                int width = minecraft.font.width(bar.getName().getString());
                if (width <= widest) continue;
                widest = width;
            }
            return widest;
        }
        catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Reads the current GUI-scaled window size and delegates. Without a client or window it
     * returns the origin.
     */
    public static int[] anchor(String id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) {
            return new int[]{0, 0};
        }
        return anchor(id, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    /**
     * Returns the fixed point that an element scales around: a screen edge, a corner or the
     * centre. The id-to-kind mapping here comes from its own comparisons and is not shared with
     * computeRect's, and ids that match nothing return {0, 0}.
     */
    public static int[] anchor(String id, int sw, int sh) {
        // Resolve the element id to its layout kind.
        int kind = -1;
        if (id.equals(decodeString(32086, 17260))) {
            kind = 0;
        } else if (id.equals(decodeString(32084, 30219))) {
            kind = 1;
        } else if (id.equals(decodeString(32077, 19206))) {
            kind = 2;
        } else if (id.equals(decodeString(32087, 13439))) {
            kind = 3;
        } else if (id.equals(decodeString(32095, 29819))) {
            kind = 4;
        } else if (id.equals(decodeString(32068, 2838))) {
            kind = 5;
        } else if (id.equals(decodeString(32066, 26052))) {
            kind = decodeInt(19517, 2399218873082437634L);
        } else if (id.equals(decodeString(32075, 5185))) {
            kind = decodeInt(28173, 7146773566476173839L);
        } else if (id.equals(decodeString(32069, 19302))) {
            kind = decodeInt(20488, 7267703922276498475L);
        } else if (id.equals(decodeString(32067, 4108))) {
            kind = decodeInt(23614, 7492375214082781233L);
        } else if (id.equals(decodeString(32079, -6575))) {
            kind = decodeInt(26891, 6986926155388929393L);
        } else if (id.equals(decodeString(32080, -2935))) {
            kind = decodeInt(9839, 928030304031378040L);
        } else if (id.equals(decodeString(32064, 17269))) {
            kind = decodeInt(22676, 5478049326996583590L);
        }
        switch (kind) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 9:
            case 10: {
                return new int[]{sw / 2, sh};
            }
            case 2:
            case 12: {
                return new int[]{sw / 2, 0};
            }
            case 3: {
                return new int[]{sw, 0};
            }
            case 4: {
                return new int[]{sw, sh / 2};
            }
            case 7: {
                return new int[]{sw, sh};
            }
            case 8: {
                // Left edge, at a table distance above the bottom of the screen.
                return new int[]{0, sh - decodeInt(6156, 5714015706649965610L)};
            }
            case 11: {
                return new int[]{sw / 2, sh / 2};
            }
        }
        return new int[]{0, 0};
    }

    /**
     * Scales the reference rectangle about the anchor. With the anchor at (200, 240), reference x
     * = 150 and scale 2, x becomes 200 + round(-50 * 2) = 100, and a 20-pixel width becomes 40.
     * Sizes are floored at 1, and unknown ids return null.
     */
    public static int[] naturalBounds(String id, int sw, int sh) {
        int[] reference = VanillaHudDefaults.referenceRect(id, sw, sh);
        if (reference == null) {
            return null;
        }
        int[] anchorPoint = anchor(id, sw, sh);
        float s = VanillaHudOffsets.getScaleRaw(id);
        int w = Math.max(1, Math.round(reference[2] * s));
        int h = Math.max(1, Math.round(reference[3] * s));
        int x = anchorPoint[0] + Math.round((reference[0] - anchorPoint[0]) * s);
        int y = anchorPoint[1] + Math.round((reference[1] - anchorPoint[1]) * s);
        return new int[]{x, y, w, h};
    }

    public static int[] stableBounds(String id, int sw, int sh) {
        int[] natural = VanillaHudDefaults.naturalBounds(id, sw, sh);
        if (natural == null) {
            return null;
        }
        // Only the clamped position is used. The size stays the scaled natural size, so clamping
        // can move an element but never shrink it.
        int[] constrained = ConfigStore.clampPosition(id, natural[0], natural[1], natural[2], natural[3], sw, sh);
        return new int[]{constrained[0], constrained[1], natural[2], natural[3]};
    }

    /**
     * Live bounds for the current window, or null when no client or window exists.
     */
    public static int[] computeBounds(String id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) {
            return null;
        }
        return computeBounds(id, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    /**
     * Scales the live rectangle, then adds the origin offset from transformOriginOffset. With that
     * offset the rectangle lands at the stable, clamped placement instead of the unscaled default
     * spot. Sizes are floored at 1.
     */
    public static int[] computeBounds(String id, int sw, int sh) {
        int[] rect = VanillaHudDefaults.computeRect(id, sw, sh);
        if (rect == null) {
            return null;
        }
        float[] origin = VanillaHudDefaults.transformOriginOffset(id, sw, sh);
        float s = VanillaHudOffsets.getScaleRaw(id);
        int x = Math.round(rect[0] * s + origin[0]);
        int y = Math.round(rect[1] * s + origin[1]);
        int w = Math.max(1, Math.round(rect[2] * s));
        int h = Math.max(1, Math.round(rect[3] * s));
        return new int[]{x, y, w, h};
    }

    /**
     * Shifts a given position by the gap between the stable and the computed bounds, and takes the
     * stable size. If either bounds is null, it returns the position unchanged with a 1-by-1 size.
     */
    public static int[] toStablePlacement(String id, int x, int y, int sw, int sh) {
        int[] natural = VanillaHudDefaults.computeBounds(id, sw, sh);
        int[] stable = VanillaHudDefaults.stableBounds(id, sw, sh);
        if (natural == null || stable == null) {
            return new int[]{x, y, 1, 1};
        }
        int dx = stable[0] - natural[0];
        int dy = stable[1] - natural[1];
        return new int[]{x + dx, y + dy, stable[2], stable[3]};
    }

    /**
     * Ids whose right edge stays fixed when the live width differs from the reference width.
     */
    private static boolean pinsRightEdge(String id) {
        return decodeString(32073, 28991).equals(id) || decodeString(32070, -8863).equals(id)
                || decodeString(32072, 270).equals(id);
    }

    /**
     * Ids that stay centred horizontally when the live width differs from the reference width.
     */
    private static boolean pinsCenterX(String id) {
        return decodeString(32094, 14586).equals(id) || decodeString(32078, 12441).equals(id);
    }

    /**
     * Ids whose bottom edge stays fixed when the live height differs from the reference height.
     */
    private static boolean pinsBottomEdge(String id) {
        return decodeString(32092, -18325).equals(id) || decodeString(32070, -8863).equals(id)
                || decodeString(32072, 270).equals(id);
    }

    public static float[] transformOriginOffset(String id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) {
            return new float[]{0.0f, 0.0f};
        }
        return VanillaHudDefaults.transformOriginOffset(id, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    /**
     * Offset chosen so that defaultRect * s + offset equals the stable position. For pinned ids it
     * is then corrected by the reference-minus-live size difference. Example for a right-pinned id
     * at s = 1: reference width 100 and live width 60 add 40, so the live rectangle starts 40
     * pixels right and its right edge meets the reference's. Centre-pinned ids take half that
     * difference. Any null rectangle gives a zero offset.
     */
    public static float[] transformOriginOffset(String id, int sw, int sh) {
        int[] defaultRect = VanillaHudDefaults.computeRect(id, sw, sh);
        int[] reference = VanillaHudDefaults.referenceRect(id, sw, sh);
        int[] stable = VanillaHudDefaults.stableBounds(id, sw, sh);
        if (defaultRect == null || reference == null || stable == null) {
            return new float[]{0.0f, 0.0f};
        }
        float s = VanillaHudOffsets.getScaleRaw(id);
        float ox = stable[0] - defaultRect[0] * s;
        float oy = stable[1] - defaultRect[1] * s;
        if (pinsRightEdge(id)) {
            ox += (reference[2] - defaultRect[2]) * s;
        } else if (pinsCenterX(id)) {
            ox += (reference[2] - defaultRect[2]) * s * 0.5f;
        }
        if (pinsBottomEdge(id)) {
            oy += (reference[3] - defaultRect[3]) * s;
        }
        return new float[]{ox, oy};
    }

    /**
     * Returns the string at table index (id ^ 0x7d46) & 0xffff, decoding it on first use and
     * caching the result. The id must map into the 27-entry range, or the array access throws. The
     * low byte of the first stored char picks a seed from the switch below, and the seed is
     * subtracted from both bytes of key.
     */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0x7d46) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 203; break;
                case 1: seed = 176; break;
                case 2: seed = 105; break;
                case 3: seed = 5; break;
                case 4: seed = 56; break;
                case 5: seed = 96; break;
                case 6: seed = 49; break;
                case 7: seed = 221; break;
                case 8: seed = 220; break;
                case 9: seed = 63; break;
                case 10: seed = 73; break;
                case 11: seed = 153; break;
                case 12: seed = 181; break;
                case 13: seed = 37; break;
                case 14: seed = 137; break;
                case 15: seed = 168; break;
                case 16: seed = 226; break;
                case 17: seed = 51; break;
                case 18: seed = 224; break;
                case 19: seed = 127; break;
                case 20: seed = 213; break;
                case 21: seed = 118; break;
                case 22: seed = 6; break;
                case 23: seed = 197; break;
                case 24: seed = 184; break;
                case 25: seed = 228; break;
                case 26: seed = 126; break;
                case 27: seed = 52; break;
                case 28: seed = 164; break;
                case 29: seed = 143; break;
                case 30: seed = 215; break;
                case 31: seed = 30; break;
                case 32: seed = 28; break;
                case 33: seed = 128; break;
                case 34: seed = 247; break;
                case 35: seed = 79; break;
                case 36: seed = 253; break;
                case 37: seed = 0; break;
                case 38: seed = 50; break;
                case 39: seed = 15; break;
                case 40: seed = 174; break;
                case 41: seed = 13; break;
                case 42: seed = 48; break;
                case 43: seed = 175; break;
                case 44: seed = 210; break;
                case 45: seed = 158; break;
                case 46: seed = 117; break;
                case 47: seed = 107; break;
                case 48: seed = 251; break;
                case 49: seed = 234; break;
                case 50: seed = 85; break;
                case 51: seed = 84; break;
                case 52: seed = 205; break;
                case 53: seed = 195; break;
                case 54: seed = 171; break;
                case 55: seed = 237; break;
                case 56: seed = 80; break;
                case 57: seed = 254; break;
                case 58: seed = 229; break;
                case 59: seed = 202; break;
                case 60: seed = 240; break;
                case 61: seed = 109; break;
                case 62: seed = 95; break;
                case 63: seed = 214; break;
                case 64: seed = 188; break;
                case 65: seed = 45; break;
                case 66: seed = 41; break;
                case 67: seed = 209; break;
                case 68: seed = 196; break;
                case 69: seed = 242; break;
                case 70: seed = 54; break;
                case 71: seed = 149; break;
                case 72: seed = 47; break;
                case 73: seed = 134; break;
                case 74: seed = 212; break;
                case 75: seed = 192; break;
                case 76: seed = 146; break;
                case 77: seed = 152; break;
                case 78: seed = 86; break;
                case 79: seed = 78; break;
                case 80: seed = 130; break;
                case 81: seed = 91; break;
                case 82: seed = 123; break;
                case 83: seed = 132; break;
                case 84: seed = 104; break;
                case 85: seed = 112; break;
                case 86: seed = 38; break;
                case 87: seed = 140; break;
                case 88: seed = 42; break;
                case 89: seed = 83; break;
                case 90: seed = 250; break;
                case 91: seed = 211; break;
                case 92: seed = 55; break;
                case 93: seed = 27; break;
                case 94: seed = 147; break;
                case 95: seed = 136; break;
                case 96: seed = 12; break;
                case 97: seed = 74; break;
                case 98: seed = 7; break;
                case 99: seed = 94; break;
                case 100: seed = 81; break;
                case 101: seed = 36; break;
                case 102: seed = 110; break;
                case 103: seed = 16; break;
                case 104: seed = 75; break;
                case 105: seed = 62; break;
                case 106: seed = 59; break;
                case 107: seed = 216; break;
                case 108: seed = 72; break;
                case 109: seed = 222; break;
                case 110: seed = 87; break;
                case 111: seed = 70; break;
                case 112: seed = 64; break;
                case 113: seed = 10; break;
                case 114: seed = 154; break;
                case 115: seed = 135; break;
                case 116: seed = 34; break;
                case 117: seed = 148; break;
                case 118: seed = 2; break;
                case 119: seed = 217; break;
                case 120: seed = 236; break;
                case 121: seed = 151; break;
                case 122: seed = 183; break;
                case 123: seed = 65; break;
                case 124: seed = 165; break;
                case 125: seed = 207; break;
                case 126: seed = 238; break;
                case 127: seed = 235; break;
                case 128: seed = 156; break;
                case 129: seed = 90; break;
                case 130: seed = 161; break;
                case 131: seed = 58; break;
                case 132: seed = 60; break;
                case 133: seed = 219; break;
                case 134: seed = 180; break;
                case 135: seed = 179; break;
                case 136: seed = 53; break;
                case 137: seed = 9; break;
                case 138: seed = 100; break;
                case 139: seed = 201; break;
                case 140: seed = 200; break;
                case 141: seed = 139; break;
                case 142: seed = 231; break;
                case 143: seed = 173; break;
                case 144: seed = 166; break;
                case 145: seed = 208; break;
                case 146: seed = 61; break;
                case 147: seed = 40; break;
                case 148: seed = 31; break;
                case 149: seed = 66; break;
                case 150: seed = 252; break;
                case 151: seed = 101; break;
                case 152: seed = 106; break;
                case 153: seed = 124; break;
                case 154: seed = 67; break;
                case 155: seed = 88; break;
                case 156: seed = 43; break;
                case 157: seed = 39; break;
                case 158: seed = 89; break;
                case 159: seed = 57; break;
                case 160: seed = 35; break;
                case 161: seed = 172; break;
                case 162: seed = 218; break;
                case 163: seed = 227; break;
                case 164: seed = 133; break;
                case 165: seed = 21; break;
                case 166: seed = 249; break;
                case 167: seed = 157; break;
                case 168: seed = 111; break;
                case 169: seed = 115; break;
                case 170: seed = 69; break;
                case 171: seed = 17; break;
                case 172: seed = 244; break;
                case 173: seed = 44; break;
                case 174: seed = 141; break;
                case 175: seed = 1; break;
                case 176: seed = 190; break;
                case 177: seed = 248; break;
                case 178: seed = 8; break;
                case 179: seed = 178; break;
                case 180: seed = 20; break;
                case 181: seed = 24; break;
                case 182: seed = 160; break;
                case 183: seed = 189; break;
                case 184: seed = 120; break;
                case 185: seed = 225; break;
                case 186: seed = 177; break;
                case 187: seed = 142; break;
                case 188: seed = 159; break;
                case 189: seed = 68; break;
                case 190: seed = 167; break;
                case 191: seed = 93; break;
                case 192: seed = 239; break;
                case 193: seed = 19; break;
                case 194: seed = 114; break;
                case 195: seed = 170; break;
                case 196: seed = 29; break;
                case 197: seed = 14; break;
                case 198: seed = 103; break;
                case 199: seed = 98; break;
                case 200: seed = 82; break;
                case 201: seed = 3; break;
                case 202: seed = 121; break;
                case 203: seed = 162; break;
                case 204: seed = 77; break;
                case 205: seed = 11; break;
                case 206: seed = 26; break;
                case 207: seed = 102; break;
                case 208: seed = 23; break;
                case 209: seed = 169; break;
                case 210: seed = 198; break;
                case 211: seed = 108; break;
                case 212: seed = 223; break;
                case 213: seed = 155; break;
                case 214: seed = 129; break;
                case 215: seed = 138; break;
                case 216: seed = 232; break;
                case 217: seed = 194; break;
                case 218: seed = 186; break;
                case 219: seed = 33; break;
                case 220: seed = 46; break;
                case 221: seed = 131; break;
                case 222: seed = 122; break;
                case 223: seed = 185; break;
                case 224: seed = 187; break;
                case 225: seed = 193; break;
                case 226: seed = 25; break;
                case 227: seed = 144; break;
                case 228: seed = 32; break;
                case 229: seed = 245; break;
                case 230: seed = 92; break;
                case 231: seed = 206; break;
                case 232: seed = 230; break;
                case 233: seed = 18; break;
                case 234: seed = 76; break;
                case 235: seed = 191; break;
                case 236: seed = 163; break;
                case 237: seed = 199; break;
                case 238: seed = 145; break;
                case 239: seed = 241; break;
                case 240: seed = 243; break;
                case 241: seed = 22; break;
                case 242: seed = 99; break;
                case 243: seed = 182; break;
                case 244: seed = 116; break;
                case 245: seed = 255; break;
                case 246: seed = 246; break;
                case 247: seed = 204; break;
                case 248: seed = 4; break;
                case 249: seed = 233; break;
                case 250: seed = 97; break;
                case 251: seed = 125; break;
                case 252: seed = 71; break;
                case 253: seed = 150; break;
                case 254: seed = 113; break;
                default: seed = 119; break;
            }
            // Subtraction modulo 256: a key byte of 10 with seed 20 gives -10, which wraps to 246.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The second byte of key seeds the key for odd positions.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each run their own rolling key.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // After each char is XORed, its key is rotated right by 3 within 8 bits and
                    // XORed with the decoded char, so every output depends on all earlier chars in
                    // the same parity. A key of 1 rotates to 32.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interned and stored, so later calls return the same instance without decoding again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * The table index is shift XOR the low 15 bits of key XOR a constant. The caller must pick
     * arguments that land in 0 to 68, or the array access throws. The value is the low 32 bits of
     * key XOR the stored word, and it is memoised per index, so repeated argument pairs, which
     * occur often here, return the cached Integer.
     */
    private static int decodeInt(int shift, long key) {
        int i = shift ^ (int) (key & 32767L) ^ 11323;
        if (VanillaHudDefaults.intCache[i] == null) {
            VanillaHudDefaults.intCache[i] = (int) (key ^ VanillaHudDefaults.xorKeys[i]);
        }
        return VanillaHudDefaults.intCache[i];
    }

}
