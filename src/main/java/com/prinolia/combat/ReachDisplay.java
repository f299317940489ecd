package com.prinolia.combat;

import java.util.LinkedHashMap;
import java.util.Map;
import com.prinolia.ConfigStore;

/**
 * HUD module that shows the reach of the last recorded hit.
 *
 * The distance is handed in through {@link #setLastReach}; the module keeps
 * the last value and when it arrived, formats the number and tracks the
 * linger window after which the reading counts as stale.
 *
 * With {@code colorByDistance} on, the number is drawn in {@code nearColor}
 * or {@code farColor} depending on whether it lies above {@code farAbove};
 * with it off, the plain {@code textColor} is used.
 */
public class ReachDisplay implements AlertModule {

    private boolean enabled;
    private int backgroundColor;
    private float opacity;
    private int textColor;
    private final HudStyle style = new HudStyle();

    /** Show a trailing unit after the number. */
    private boolean showUnit;
    /** Decimal places shown (0-3). */
    private int decimals;
    /** Show a leading label. */
    private boolean showLabel;
    /** Seconds a reading stays recent after it was recorded. */
    private int lingerSeconds;
    /** Hide the whole HUD while there's no recent reach. */
    private boolean hideWhenIdle;

    /** Color the number by distance instead of the flat {@code textColor}. */
    private boolean colorByDistance;
    /** Reach above which the number uses {@code farColor}. */
    private float farAbove;
    /** Number color when the reach is at or below {@code farAbove}. */
    private int nearColor;
    /** Number color when the reach is above {@code farAbove}. */
    private int farColor;

    /** Last reported reach (-1 = none yet) and the time it was recorded. */
    private volatile float lastReach = -1f;
    private volatile long lastReachAtMs = 0L;

    /** Sample reach shown on the preview card while no hit has been recorded. */
    public static final float PREVIEW_REACH = 3.04f;

    public ReachDisplay() {
        applyDefaults();
        loadSettings();
    }

    private void applyDefaults() {
        enabled = false;
        backgroundColor = 0x000000;
        opacity = 0.50f;
        textColor = decryptInt(1597, 808516872630976803L);
        style.resetDefaults();
        showUnit = true;
        decimals = decryptInt(21913, 8806101960985350784L);
        showLabel = true;
        lingerSeconds = decryptInt(20862, 9115075817964443233L);
        hideWhenIdle = false;
        colorByDistance = false;
        farAbove = 3.00f;
        nearColor = decryptInt(27825, 3875016386672176043L);
        farColor = decryptInt(27255, 2107619884937915754L);
    }

    @Override
    public void reset() {
        // enabled survives a reset
        boolean wasEnabled = enabled;
        applyDefaults();
        enabled = wasEnabled;
        saveSettings();
    }

    @Override
    public boolean isEnabled() { return enabled; }
    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public String getName() { return decryptString(12598, 9600); }

    @Override
    public int getBackgroundColor() { return backgroundColor; }
    @Override
    public void setBackgroundColor(int c) { backgroundColor = c; }

    @Override
    public float getOpacity() { return opacity; }
    @Override
    public void setOpacity(float o) { opacity = Math.max(0f, Math.min(1f, o)); }

    @Override
    public int getTextColor() { return textColor; }
    @Override
    public void setTextColor(int c) { textColor = c; }

    @Override
    public HudStyle getStyle() { return style; }

    // ---- module-specific accessors ----

    public boolean isShowUnit() { return showUnit; }
    public void setShowUnit(boolean showUnit) { this.showUnit = showUnit; }

    public int getDecimals() { return Math.max(0, Math.min(3, decimals)); }
    public void setDecimals(int decimals) { this.decimals = Math.max(0, Math.min(3, decimals)); }

    public boolean isShowLabel() { return showLabel; }
    public void setShowLabel(boolean showLabel) { this.showLabel = showLabel; }

    public int getLingerSeconds() { return lingerSeconds; }
    public void setLingerSeconds(int lingerSeconds) {
        this.lingerSeconds = Math.max(1, Math.min(decryptInt(7862, 2620392102949312942L), lingerSeconds));
    }

    public boolean isHideWhenIdle() { return hideWhenIdle; }
    public void setHideWhenIdle(boolean hideWhenIdle) { this.hideWhenIdle = hideWhenIdle; }

    public boolean isColorByDistance() { return colorByDistance; }
    public void setColorByDistance(boolean colorByDistance) {
        this.colorByDistance = colorByDistance;
    }

    public float getFarAbove() { return farAbove; }
    public void setFarAbove(float farAbove) {
        this.farAbove = Math.max(1f, Math.min(8f, farAbove));
    }

    public int getNearColor() { return nearColor; }
    public void setNearColor(int nearColor) { this.nearColor = nearColor; }

    public int getFarColor() { return farColor; }
    public void setFarColor(int farColor) { this.farColor = farColor; }

    /** Records the distance of the latest hit, stamping it "now". Negative, NaN and infinite values are ignored. */
    public void setLastReach(float reach) {
        if (reach < 0 || Float.isNaN(reach) || Float.isInfinite(reach)) {
            return;
        }
        this.lastReach = reach;
        this.lastReachAtMs = System.currentTimeMillis();
    }

    public float getLastReach() { return lastReach; }

    /** True while the most recent reach is still within the linger window. */
    public boolean isReachRecent() {
        return lastReach >= 0f
                && (System.currentTimeMillis() - lastReachAtMs)
                        < (lingerSeconds * MS_PER_SECOND);
    }

    /** The last reach formatted with the current options, not gated by the linger window. */
    public String getReachText() {
        return formatReach(lastReach, getDecimals(), showUnit);
    }

    /** Format a reach value per the chosen display options. Negative values format as empty. */
    private static String formatReach(float value, int decimals, boolean showUnit) {
        if (value < 0) return "";
        String fmt = decryptString(12582, -14876) + decimals + "";
        String s = String.format(fmt, value);
        return showUnit ? s + decryptString(12584, -15690) : s;
    }

    // ---- content formatting ----

    // Cached text, rebuilt only when the reach or a display option changes.
    private int cachedBits = decryptInt(21410, 6513734312470942910L);
    private int cachedDecimals = -1;
    private boolean cachedUnit, cachedLabel;
    private String cachedText = "";

    public String getCachedText() {
        float reach = lastReach;
        int bits = Float.floatToIntBits(reach);
        int dec = getDecimals();
        if (bits != cachedBits || dec != cachedDecimals
                || showUnit != cachedUnit || showLabel != cachedLabel) {
            cachedBits = bits;
            cachedDecimals = dec;
            cachedUnit = showUnit;
            cachedLabel = showLabel;
            String s = formatReach(reach, dec, showUnit);
            if (showLabel) s = decryptString(12585, -17754) + s;
            cachedText = s;
        }
        return cachedText;
    }

    // Cached preview-card text.
    private int previewDecimals = -1;
    private boolean previewUnit, previewLabel;
    private String previewCachedText = "";

    public String getPreviewText() {
        // Once a reach has been recorded the preview shows the real text,
        // otherwise a sample reading of PREVIEW_REACH.
        if (lastReach >= 0f) {
            return getCachedText();
        }
        int d = getDecimals();
        if (d != previewDecimals || showUnit != previewUnit || showLabel != previewLabel) {
            previewDecimals = d;
            previewUnit = showUnit;
            previewLabel = showLabel;
            String s = formatReach(PREVIEW_REACH, d, showUnit);
            if (showLabel) s = decryptString(12587, 5479) + s;
            previewCachedText = s;
        }
        return previewCachedText;
    }

    /** The number's color; while no reach has been recorded, {@code PREVIEW_REACH} decides the distance band. */
    public int getReachColor() {
        if (lastReach < 0) {
            return colorByDistance ? PREVIEW_REACH > farAbove ? farColor : nearColor : textColor;
        }
        return getDistanceColor();
    }

    /** Distance-banded color when {@code colorByDistance} is on and a reach exists, else the flat {@code textColor}. */
    public int getDistanceColor() {
        if (!colorByDistance) {
            return textColor;
        }
        if (lastReach < 0) {
            return textColor;
        }
        return lastReach > farAbove ? farColor : nearColor;
    }

    // ---- persistence ----

    private void loadSettings() {
        Map<String, Object> all = ConfigStore.getConfig();
        if (!all.containsKey(decryptString(12603, -12363))) return;
        if (!(all.get(decryptString(12598, 9600)) instanceof Map)) return;
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) all.get(decryptString(12598, 9600));

        enabled = HudStyle.readBoolean(m, decryptString(12583, 21206), enabled);
        backgroundColor = HudStyle.readInt(m, decryptString(12605, 30540), backgroundColor);
        opacity = HudStyle.readFloat(m, decryptString(12601, 25347), opacity);
        textColor = HudStyle.readInt(m, decryptString(12602, -7850), textColor);
        showUnit = HudStyle.readBoolean(m, decryptString(12590, -5241), showUnit);
        decimals = HudStyle.readInt(m, decryptString(12586, 3061), decimals);
        style.load(m);
        showLabel = HudStyle.readBoolean(m, decryptString(12579, 25896), showLabel);
        setLingerSeconds(HudStyle.readInt(m, decryptString(12577, 12297), lingerSeconds));
        hideWhenIdle = HudStyle.readBoolean(m, decryptString(12581, -5233), hideWhenIdle);
        colorByDistance = HudStyle.readBoolean(m, decryptString(12607, -24526), colorByDistance);
        setFarAbove(HudStyle.readFloat(m, decryptString(12600, 30668), farAbove));
        nearColor = HudStyle.readInt(m, decryptString(12599, 9028), nearColor);
        farColor = HudStyle.readInt(m, decryptString(12593, 14727), farColor);
    }

    @Override
    public void saveSettings() {
        Map<String, Object> all = ConfigStore.getConfig();

        Map<String, Object> m = new LinkedHashMap<>();
        m.put(decryptString(12588, -30907), enabled);
        m.put(decryptString(12597, 23364), backgroundColor);
        m.put(decryptString(12596, 22502), opacity);
        m.put(decryptString(12606, -13064), textColor);
        m.put(decryptString(12592, -32263), showUnit);
        m.put(decryptString(12595, -30223), decimals);
        style.save(m);
        m.put(decryptString(12591, -8086), showLabel);
        m.put(decryptString(12578, -30747), lingerSeconds);
        m.put(decryptString(12580, 31452), hideWhenIdle);
        m.put(decryptString(12589, 6730), colorByDistance);
        m.put(decryptString(12576, -26457), farAbove);
        m.put(decryptString(12594, -5735), nearColor);
        m.put(decryptString(12604, 17249), farColor);

        all.put(decryptString(12598, 9600), m);
        ConfigStore.saveConfig(all);
    }

    private static final String[] STRING_DATA;

    private static final String[] STRING_CACHE;

    private static final long[] LONG_DATA;

    private static final Integer[] INT_CACHE;

    private static final long MS_PER_SECOND;

    // Decodes the tables read by decryptString and decryptInt.
    static {
        try {
            String[] strings = new String[32];
            int stringCount = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = '\u000f';
            int position = -1;
            int chunkKey = 109;
            boolean secondPart = false;
            while (true) {
                char[] chars = data.substring(++position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 35; break;
                        case 1: mask = 13; break;
                        case 2: mask = 45; break;
                        case 3: mask = 50; break;
                        case 4: mask = 35; break;
                        case 5: mask = 65; break;
                        default: mask = 38; break;
                    }
                    chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
                    index++;
                } while (index < chars.length);
                strings[stringCount++] = new String(chars).intern();
                // each further chunk is preceded by a char holding its length
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = '\b';
                position = -1;
                chunkKey = 16;
                secondPart = true;
            }
            STRING_DATA = strings;
            STRING_CACHE = new String[32];

            long longKey = 2417404755847587879L;
            long[] longs = new long[7];
            int longCount = 0;
            String longData = "";
            int longDataLength = longData.length();
            int offset = 0;
            boolean secondLongPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = longData.substring(start, offset).getBytes("");
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                longs[longCount++] = value ^ longKey;
                if (offset >= longDataLength) {
                    if (secondLongPart) {
                        break;
                    }
                    longData = "";
                    longDataLength = longData.length();
                    offset = 0;
                    secondLongPart = true;
                }
            }
            LONG_DATA = longs;
            INT_CACHE = new Integer[7];
            MS_PER_SECOND = 1000L;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static String decryptString(int id, int key) {
        int index = (id ^ 0x312d) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRING_DATA[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 87; break;
                case 1: seed = 172; break;
                case 2: seed = 197; break;
                case 3: seed = 39; break;
                case 4: seed = 89; break;
                case 5: seed = 178; break;
                case 6: seed = 224; break;
                case 7: seed = 0; break;
                case 8: seed = 249; break;
                case 9: seed = 83; break;
                case 10: seed = 234; break;
                case 11: seed = 254; break;
                case 12: seed = 5; break;
                case 13: seed = 136; break;
                case 14: seed = 7; break;
                case 15: seed = 20; break;
                case 16: seed = 53; break;
                case 17: seed = 140; break;
                case 18: seed = 67; break;
                case 19: seed = 203; break;
                case 20: seed = 193; break;
                case 21: seed = 241; break;
                case 22: seed = 107; break;
                case 23: seed = 126; break;
                case 24: seed = 98; break;
                case 25: seed = 240; break;
                case 26: seed = 135; break;
                case 27: seed = 201; break;
                case 28: seed = 138; break;
                case 29: seed = 134; break;
                case 30: seed = 155; break;
                case 31: seed = 101; break;
                case 32: seed = 255; break;
                case 33: seed = 239; break;
                case 34: seed = 63; break;
                case 35: seed = 176; break;
                case 36: seed = 244; break;
                case 37: seed = 74; break;
                case 38: seed = 143; break;
                case 39: seed = 128; break;
                case 40: seed = 6; break;
                case 41: seed = 232; break;
                case 42: seed = 108; break;
                case 43: seed = 169; break;
                case 44: seed = 79; break;
                case 45: seed = 8; break;
                case 46: seed = 42; break;
                case 47: seed = 10; break;
                case 48: seed = 166; break;
                case 49: seed = 86; break;
                case 50: seed = 137; break;
                case 51: seed = 24; break;
                case 52: seed = 170; break;
                case 53: seed = 66; break;
                case 54: seed = 35; break;
                case 55: seed = 142; break;
                case 56: seed = 55; break;
                case 57: seed = 191; break;
                case 58: seed = 247; break;
                case 59: seed = 62; break;
                case 60: seed = 229; break;
                case 61: seed = 192; break;
                case 62: seed = 45; break;
                case 63: seed = 57; break;
                case 64: seed = 231; break;
                case 65: seed = 182; break;
                case 66: seed = 168; break;
                case 67: seed = 243; break;
                case 68: seed = 130; break;
                case 69: seed = 216; break;
                case 70: seed = 206; break;
                case 71: seed = 228; break;
                case 72: seed = 165; break;
                case 73: seed = 196; break;
                case 74: seed = 29; break;
                case 75: seed = 187; break;
                case 76: seed = 248; break;
                case 77: seed = 31; break;
                case 78: seed = 34; break;
                case 79: seed = 27; break;
                case 80: seed = 16; break;
                case 81: seed = 200; break;
                case 82: seed = 28; break;
                case 83: seed = 58; break;
                case 84: seed = 245; break;
                case 85: seed = 71; break;
                case 86: seed = 233; break;
                case 87: seed = 221; break;
                case 88: seed = 183; break;
                case 89: seed = 37; break;
                case 90: seed = 164; break;
                case 91: seed = 88; break;
                case 92: seed = 47; break;
                case 93: seed = 114; break;
                case 94: seed = 105; break;
                case 95: seed = 171; break;
                case 96: seed = 173; break;
                case 97: seed = 208; break;
                case 98: seed = 133; break;
                case 99: seed = 111; break;
                case 100: seed = 13; break;
                case 101: seed = 32; break;
                case 102: seed = 154; break;
                case 103: seed = 22; break;
                case 104: seed = 1; break;
                case 105: seed = 125; break;
                case 106: seed = 2; break;
                case 107: seed = 146; break;
                case 108: seed = 121; break;
                case 109: seed = 64; break;
                case 110: seed = 214; break;
                case 111: seed = 81; break;
                case 112: seed = 80; break;
                case 113: seed = 141; break;
                case 114: seed = 69; break;
                case 115: seed = 205; break;
                case 116: seed = 225; break;
                case 117: seed = 226; break;
                case 118: seed = 131; break;
                case 119: seed = 174; break;
                case 120: seed = 3; break;
                case 121: seed = 202; break;
                case 122: seed = 157; break;
                case 123: seed = 51; break;
                case 124: seed = 194; break;
                case 125: seed = 44; break;
                case 126: seed = 77; break;
                case 127: seed = 52; break;
                case 128: seed = 167; break;
                case 129: seed = 76; break;
                case 130: seed = 43; break;
                case 131: seed = 158; break;
                case 132: seed = 4; break;
                case 133: seed = 156; break;
                case 134: seed = 25; break;
                case 135: seed = 54; break;
                case 136: seed = 26; break;
                case 137: seed = 100; break;
                case 138: seed = 198; break;
                case 139: seed = 19; break;
                case 140: seed = 9; break;
                case 141: seed = 82; break;
                case 142: seed = 72; break;
                case 143: seed = 46; break;
                case 144: seed = 99; break;
                case 145: seed = 242; break;
                case 146: seed = 149; break;
                case 147: seed = 91; break;
                case 148: seed = 118; break;
                case 149: seed = 116; break;
                case 150: seed = 124; break;
                case 151: seed = 235; break;
                case 152: seed = 49; break;
                case 153: seed = 21; break;
                case 154: seed = 129; break;
                case 155: seed = 94; break;
                case 156: seed = 163; break;
                case 157: seed = 252; break;
                case 158: seed = 127; break;
                case 159: seed = 217; break;
                case 160: seed = 162; break;
                case 161: seed = 219; break;
                case 162: seed = 92; break;
                case 163: seed = 60; break;
                case 164: seed = 139; break;
                case 165: seed = 11; break;
                case 166: seed = 195; break;
                case 167: seed = 190; break;
                case 168: seed = 160; break;
                case 169: seed = 68; break;
                case 170: seed = 199; break;
                case 171: seed = 218; break;
                case 172: seed = 48; break;
                case 173: seed = 30; break;
                case 174: seed = 153; break;
                case 175: seed = 12; break;
                case 176: seed = 17; break;
                case 177: seed = 161; break;
                case 178: seed = 104; break;
                case 179: seed = 253; break;
                case 180: seed = 110; break;
                case 181: seed = 227; break;
                case 182: seed = 95; break;
                case 183: seed = 184; break;
                case 184: seed = 85; break;
                case 185: seed = 209; break;
                case 186: seed = 213; break;
                case 187: seed = 250; break;
                case 188: seed = 61; break;
                case 189: seed = 50; break;
                case 190: seed = 106; break;
                case 191: seed = 123; break;
                case 192: seed = 186; break;
                case 193: seed = 223; break;
                case 194: seed = 120; break;
                case 195: seed = 215; break;
                case 196: seed = 41; break;
                case 197: seed = 119; break;
                case 198: seed = 115; break;
                case 199: seed = 211; break;
                case 200: seed = 109; break;
                case 201: seed = 59; break;
                case 202: seed = 112; break;
                case 203: seed = 18; break;
                case 204: seed = 75; break;
                case 205: seed = 97; break;
                case 206: seed = 188; break;
                case 207: seed = 238; break;
                case 208: seed = 251; break;
                case 209: seed = 96; break;
                case 210: seed = 70; break;
                case 211: seed = 212; break;
                case 212: seed = 113; break;
                case 213: seed = 84; break;
                case 214: seed = 189; break;
                case 215: seed = 40; break;
                case 216: seed = 246; break;
                case 217: seed = 33; break;
                case 218: seed = 132; break;
                case 219: seed = 237; break;
                case 220: seed = 230; break;
                case 221: seed = 204; break;
                case 222: seed = 207; break;
                case 223: seed = 56; break;
                case 224: seed = 38; break;
                case 225: seed = 236; break;
                case 226: seed = 151; break;
                case 227: seed = 210; break;
                case 228: seed = 179; break;
                case 229: seed = 36; break;
                case 230: seed = 222; break;
                case 231: seed = 122; break;
                case 232: seed = 177; break;
                case 233: seed = 181; break;
                case 234: seed = 147; break;
                case 235: seed = 73; break;
                case 236: seed = 93; break;
                case 237: seed = 78; break;
                case 238: seed = 159; break;
                case 239: seed = 220; break;
                case 240: seed = 15; break;
                case 241: seed = 144; break;
                case 242: seed = 175; break;
                case 243: seed = 103; break;
                case 244: seed = 152; break;
                case 245: seed = 14; break;
                case 246: seed = 23; break;
                case 247: seed = 117; break;
                case 248: seed = 148; break;
                case 249: seed = 102; break;
                case 250: seed = 65; break;
                case 251: seed = 150; break;
                case 252: seed = 185; break;
                case 253: seed = 90; break;
                case 254: seed = 180; break;
                default: seed = 145; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    private static int decryptInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x471c;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (LONG_DATA[index] ^ key);
        }
        return INT_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
