/*
 * Holds the app's colour palette as static int fields: fixed accent colours plus surface colours
 * that `setDark` reassigns when switching between the glass and dark palettes. Every colour value
 * comes from `color(id, key)`. It turns the two arguments into a slot in the `keys` table, XORs
 * that slot with `key`, and caches the result per slot. The static initializer must fill `keys`
 * and create `cache` before any `color` call. It then assigns the accent colours and finally calls
 * `applyGlass`, so the surface fields start out matching `dark == false`.
 */
package com.prinolia.ui;

/**
 * UI colour palette. The accent colours ({@code BRAND} etc.) are shared
 * between modes; the surface colours ({@code WINDOW}/{@code CARD}/…) are
 * mutable so {@link #setDark(boolean)} swaps between the glass and dark
 * palette in place.
 */
public final class LeafColors {

    private LeafColors() {}

    // ─── accent ── shared between modes ────────────────────────────────
    public static final int BRAND;
    public static final int GREEN_TEXT;
    public static final int TEXT;
    public static final int TEXT_DIM;
    public static final int TEXT_DIMMER;
    public static final int FOCUS;
    public static final int ROW_HOVER;
    public static final int SELECTED_FILL;
    public static final int SELECTED_BORDER;
    public static final int ERROR;
    public static final int OK;
    public static final int AMBER;
    public static final int BTN_PRIM;
    public static final int BTN_PRIM_HV;

    // ─── surface tokens — assigned per-mode by applyGlass/applyDark ─
    public static int WINDOW, WINDOW_BORDER;
    public static int CARD, CARD_HOVER, CARD_BORDER, CARD_BORDER_H, CARD_OUTLINE;
    public static int PANEL, PANEL_BORDER, DIALOG_BORDER;
    public static int FIELD, FIELD_BORDER;
    public static int FIELD_PANEL, FIELD_PANEL_BORDER;
    public static int LIST, LIST_BORDER, LIST_DIVIDER;
    public static int WELL, BG2;
    public static int BORDER, DIVIDER;
    public static int SIDEBAR;
    public static int BG_TOP, GLASS_HI;
    public static int PILL_BG, PILL_BORDER;
    public static int BTN_SEC, BTN_SEC_HV;
    public static int CHIP_FILL, CHIP_FILL_ON, CHIP_BORDER, CHIP_BORDER_H, CHIP_BORDER_ON;
    public static int SEGMENT_FILL, SEGMENT_BORDER;
    public static int MENU, MENU_BORDER, MENU_SEPARATOR;
    public static int TOOLTIP, TOOLTIP_BORDER;
    public static int TOAST, TOAST_BORDER;
    public static int FOOTER_ON, FOOTER_ON_H, FOOTER_ON_TEXT, FOOTER_OFF, FOOTER_OFF_H, FOOTER_LOCKED, FOOTER_LOCKED_H;
    public static int BUBBLE_MINE, BUBBLE_MINE_BORDER, BUBBLE_THEIRS;
    public static int PICKER, PICKER_HOVER, PICKER_PRESS;

    /**
     * Starts false, which matches the `applyGlass` call at the end of the static initializer.
     */
    private static boolean dark;

    /** Whether the dark palette is active. */
    public static boolean dark() {
        return dark;
    }

    /**
     * Swaps between the dark and glass palettes in place; does nothing if the
     * requested mode is already active.
     */
    public static void setDark(boolean isDark) {
        // Returning early skips re-running the whole assignment block, so `dark` always names the
        // palette that was applied last.
        if (dark == isDark) return;
        dark = isDark;
        if (isDark) applyDark(); else applyGlass();
    }

    /* ── Glass ───────────────────────────────────────────────────────── */

    private static void applyGlass() {
        // Some tokens here share identical arguments and therefore identical colours, such as
        // PANEL_BORDER and DIALOG_BORDER, or FIELD_PANEL and WELL; changing one does not change
        // the other.
        WINDOW = color(9616, 1524362261742799561L); WINDOW_BORDER = color(23084, 2246286188859602275L);
        CARD = color(148, 3418318906227912674L); CARD_HOVER = color(3240, 1624740472074134414L); CARD_BORDER = color(11352, 4137894280856617839L); CARD_BORDER_H = color(20170, 159637860899660254L); CARD_OUTLINE = color(14063, 4235017057623857583L);
        PANEL = color(20571, 3550008101796003587L); PANEL_BORDER = color(16772, 6381566037516594892L);
        DIALOG_BORDER = color(16772, 6381566037516594892L);
        FIELD = color(27003, 5774558442635560558L); FIELD_BORDER = color(8907, 4185943298395655584L);
        FIELD_PANEL = color(17224, 6531503879247801368L); FIELD_PANEL_BORDER = color(32284, 2059764410295914851L);
        LIST = color(7271, 939132380184998698L); LIST_BORDER = color(17095, 4170910376644947387L); LIST_DIVIDER = color(27873, 6139079219477316494L);
        WELL = color(17224, 6531503879247801368L); BG2 = color(28196, 7330020349745791301L);
        BORDER = color(621, 1224523774197787983L); DIVIDER = color(32527, 615618817281626229L);
        SIDEBAR = color(13559, 3006363251199138759L);
        BG_TOP = color(621, 1224523774197787983L); GLASS_HI = color(23253, 5720036811211650459L);
        PILL_BG = color(30544, 153960435530340391L); PILL_BORDER = color(32284, 2059764410295914851L);
        BTN_SEC = color(27645, 4547307155606570196L); BTN_SEC_HV = color(24271, 6101224597259563493L);
        CHIP_FILL = color(27645, 4547307155606570196L); CHIP_FILL_ON = color(92, 7920200092411064191L); CHIP_BORDER = color(621, 1224523774197787983L);
        CHIP_BORDER_H = color(3670, 2219525717344215327L); CHIP_BORDER_ON = color(24468, 8223276271481663718L);
        SEGMENT_FILL = color(5101, 5800291920911858880L); SEGMENT_BORDER = color(621, 1224523774197787983L);
        MENU = color(30325, 5197384649719191842L); MENU_BORDER = color(12187, 7688935943747551398L); MENU_SEPARATOR = color(6810, 7586785658470397432L);
        TOOLTIP = color(22425, 412776717259618557L); TOOLTIP_BORDER = color(13925, 8836882238091090268L);
        TOAST = color(31572, 5873564844753163283L);
        TOAST_BORDER = color(9312, 1374255523265825565L);
        // FOOTER_ON_TEXT is the literal -1 here, i.e. all 32 bits set (0xFFFFFFFF), while the dark
        // palette decodes it like every other token.
        FOOTER_ON = color(15439, 9139599170013090565L); FOOTER_ON_H = color(14692, 2390520681935984210L); FOOTER_ON_TEXT = -1;
        FOOTER_OFF = color(6851, 2482660633749878165L); FOOTER_OFF_H = color(24481, 4843746448732860569L);
        FOOTER_LOCKED = color(14031, 169060513913493906L); FOOTER_LOCKED_H = color(2159, 4358215617237444353L);
        BUBBLE_MINE = color(11211, 3276628726733292688L); BUBBLE_MINE_BORDER = color(4661, 4532762661563792733L);
        BUBBLE_THEIRS = color(32015, 14872481118327397L);
        PICKER = color(27645, 4547307155606570196L); PICKER_HOVER = color(92, 7920200092411064191L); PICKER_PRESS = color(15146, 5583833091744355359L);
    }

    /* ── Dark ────────────────────────────────────────────────────────── */

    private static void applyDark() {
        // Each token must be assigned here as well as in `applyGlass`; otherwise it keeps the
        // previous mode's value after a switch.
        WINDOW = color(24923, 1599066431411424864L); WINDOW_BORDER = color(8337, 5648704892830240701L);
        CARD = color(17281, 349854400857812196L); CARD_HOVER = color(11641, 3192790617107284574L); CARD_BORDER = color(17255, 8519253852172692517L); CARD_BORDER_H = color(3539, 9048992289599971975L); CARD_OUTLINE = color(30817, 4337077289280345901L);
        PANEL = color(17140, 6490469699245256148L); PANEL_BORDER = color(2696, 7945032859556177334L); DIALOG_BORDER = color(24418, 590503456352088112L);
        FIELD = color(5723, 7687855013082429793L); FIELD_BORDER = color(5159, 2887308434856704884L); FIELD_PANEL = color(6100, 7892724068809341180L); FIELD_PANEL_BORDER = color(18610, 7853030080841328531L);
        LIST = color(17129, 4791349891850677677L); LIST_BORDER = color(21910, 2945572395174705864L); LIST_DIVIDER = color(31533, 2177238537776796780L);
        WELL = color(22314, 7298572407459723369L); BG2 = color(31533, 2177238537776796780L);
        BORDER = color(8714, 2798764872669908329L); DIVIDER = color(20871, 968805890350137012L);
        SIDEBAR = color(5727, 5867982082892855608L);
        BG_TOP = color(32019, 8071106851032437333L); GLASS_HI = color(8215, 1068107840213077863L);
        PILL_BG = color(31533, 2177238537776796780L); PILL_BORDER = color(14308, 3788456271589497007L);
        BTN_SEC = color(31533, 2177238537776796780L); BTN_SEC_HV = color(9606, 5104882928477751993L);
        CHIP_FILL = color(11416, 1483737793087456241L); CHIP_FILL_ON = color(20565, 5396422071808769835L); CHIP_BORDER = color(16740, 2825978859466174016L);
        CHIP_BORDER_H = color(7759, 273929922211705107L); CHIP_BORDER_ON = color(29906, 625614926114397099L);
        SEGMENT_FILL = color(13036, 2933072624740425129L); SEGMENT_BORDER = color(9606, 5104882928477751993L);
        MENU = color(29732, 6381588824000666392L); MENU_BORDER = color(18610, 7853030080841328531L); MENU_SEPARATOR = color(9606, 5104882928477751993L);
        TOOLTIP = color(29732, 6381588824000666392L); TOOLTIP_BORDER = color(18610, 7853030080841328531L);
        TOAST = color(29732, 6381588824000666392L);
        TOAST_BORDER = color(18610, 7853030080841328531L);
        FOOTER_ON = color(22861, 5187990036926707327L); FOOTER_ON_H = color(32408, 9105539751967920621L); FOOTER_ON_TEXT = color(26791, 268446897034889213L);
        FOOTER_OFF = color(24423, 4299896398661627990L); FOOTER_OFF_H = color(16876, 5362048985500888716L);
        FOOTER_LOCKED = color(8714, 2798764872669908329L); FOOTER_LOCKED_H = color(30817, 4337077289280345901L);
        BUBBLE_MINE = color(30347, 3003521476299954675L); BUBBLE_MINE_BORDER = color(27391, 4429334587976648106L);
        BUBBLE_THEIRS = color(31533, 2177238537776796780L);
        PICKER = color(31533, 2177238537776796780L); PICKER_HOVER = color(7762, 7486310262589747491L); PICKER_PRESS = color(8498, 7062826437013949975L);
    }

    /**
     * Stores the caller's array reference as it is; the static initializer sets it to null.
     */
    public static void setStrings(String[] strings) {
        LeafColors.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    // Decodes a colour from the packed key table, caching the result per slot.
    private static int color(int id, long key) {
        // The slot index is `id` XOR the low 15 bits of `key` XOR 0x6F74; for example, if `id ^
        // (key & 0x7FFF)` equals 0x6F71, the index is 0x6F71 ^ 0x6F74 = 5. It must land in 0..97,
        // or the array access throws ArrayIndexOutOfBoundsException.
        int index = id ^ (int) (key & 0x7FFFL) ^ 0x6F74;
        // A null entry means the slot has not been decoded yet. The cache is keyed only by index,
        // so a later call that reaches the same slot gets the first cached value.
        if (cache[index] == null) {
            // The XOR of the table entry and `key` is narrowed to int, which keeps only its low 32
            // bits.
            cache[index] = (int) (keys[index] ^ key);
        }
        return cache[index];
    }

    /**
     * The unchecked cast to T is erased at runtime, so `t` is rethrown as it is, even when
     * checked. The RuntimeException return type lets callers write `throw rethrow(t)` so the
     * compiler sees the block end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String[] strings;
    private static final long[] keys;
    private static final Integer[] cache;
    static {
        try {
            long key = 1330155174869178379L;
            // The table has 98 slots; a 99th block would make `longs[slot]` throw.
            long[] longs = new long[98];
            setStrings(null);
            int idx = 0;
            String data = "";
            // `data`, `length` and `offset` together describe the segment being read; `offset`
            // advances by 8 for each block.
            int length = "".length();
            int offset = 0;
            // The key table is stored as 8-byte big-endian blocks, each xor-ed with the seed.
            decode:
            while (true) {
                int start = offset;
                offset += 8;
                // `substring(start, offset)` needs a full 8-character block, so a segment whose
                // length is not a multiple of 8 throws StringIndexOutOfBoundsException.
                byte[] bytes = data.substring(start, offset).getBytes("");
                int slot = idx++;
                // Masking each byte with 0xFF stops sign extension, and bytes[0] becomes the most
                // significant byte; bytes 01 02 … 08 pack to 0x0102030405060708.
                long packed = ((bytes[0]&0xFFL) << 56) | ((bytes[1]&0xFFL) << 48) | ((bytes[2]&0xFFL) << 40)
                        | ((bytes[3]&0xFFL) << 32) | ((bytes[4]&0xFFL) << 24) | ((bytes[5]&0xFFL) << 16)
                        | ((bytes[6]&0xFFL) << 8) | (bytes[7]&0xFFL);
                // State -1 sends the first block through the `default` branch; state 0 is used
                // only after a block has been read inside this inner loop.
                int state = -1;
                while (true) {
                    long value = packed ^ key;
                    switch (state) {
                    // In state 0, the loop stops once the segment is used up; otherwise `break`
                    // leaves the switch and the next block is read below.
                    case 0:
                        longs[slot] = value;
                        if (offset >= length) {
                            break decode;
                        }
                        break;
                    default:
                        // If blocks remain, `continue decode` restarts the outer loop, which reads
                        // the next block with state -1 again.
                        longs[slot] = value;
                        if (offset >= length) {
                            // At the end of a segment, data, length and offset are replaced with a
                            // new segment, and `break` leaves only the switch, so one more block
                            // is read and state becomes 0.
                            data = "";
                            length = "".length();
                            offset = 0;
                            break;
                        }
                        continue decode;
                    }
                    start = offset;
                    offset += 8;
                    bytes = data.substring(start, offset).getBytes("");
                    slot = idx++;
                    packed = ((bytes[0]&0xFFL) << 56) | ((bytes[1]&0xFFL) << 48) | ((bytes[2]&0xFFL) << 40)
                            | ((bytes[3]&0xFFL) << 32) | ((bytes[4]&0xFFL) << 24) | ((bytes[5]&0xFFL) << 16)
                            | ((bytes[6]&0xFFL) << 8) | (bytes[7]&0xFFL);
                    state = 0;
                }
            }

            // `keys` is published only after decoding finishes, and `cache` is sized to match, so
            // indexes 0..97 are valid in both.
            keys = longs;
            cache = new Integer[98];

            // BRAND and BTN_PRIM share arguments and so share a value, as do GREEN_TEXT and OK.
            BRAND = color(7589, 123419185969230550L);
            ROW_HOVER = color(19333, 6711584188090000555L);
            BTN_PRIM_HV = color(6217, 5692121487680042854L);
            GREEN_TEXT = color(3946, 742185618176401467L);
            BTN_PRIM = color(7589, 123419185969230550L);
            AMBER = color(17109, 2139026742576655790L);
            TEXT_DIM = color(21488, 4409296392086305924L);
            TEXT_DIMMER = color(598, 3317509185576529211L);
            TEXT = color(1633, 2258557774395828493L);
            ERROR = color(25934, 1808904615444515345L);
            SELECTED_BORDER = color(31940, 3653752450572129186L);
            SELECTED_FILL = color(27633, 1230903660516902085L);
            FOCUS = color(4178, 6880105041655201657L);
            OK = color(3946, 742185618176401467L);

            // Runs last, because it calls `color`, which needs `keys` and `cache` to be set.
            applyGlass();
        } catch (Throwable t) {
            // Any failure leaves the static initializer. The JVM wraps non-Error throwables in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(t);
        }
    }
}
