/*
 * Holds the settings of a HUD element that shows the connected server's address or name, and turns
 * them into one line of display text. Settings start from resetDefaults, are then overlaid by
 * loadSettings from a nested map in the shared ConfigStore config, and are written back as a
 * freshly built nested map by saveSettings. buildText puts together the address or name, an
 * optional player count and an optional prefix, and caches the result until an input or one of the
 * three text flags changes. The module name, config keys and fixed text pieces all come from
 * decryptString, which decodes entries of a table filled once in the static initializer and keeps
 * each decoded entry for reuse.
 */
package com.prinolia.combat;

import com.prinolia.ConfigStore;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器信息 HUD - 显示当前连接的服务器名称
 */
public class ServerInfoHud implements AlertModule {

    /**
     * Appearance values required by AlertModule. setOpacity keeps opacity within 0 to 1, but
     * loadSettings assigns whatever value the config read returns, without that clamp.
     */
    private boolean enabled;
    private int backgroundColor;
    private float opacity;
    private int textColor;
    /**
     * A single final instance. resetDefaults and loadFrom change it in place, and getStyle hands
     * out this same object, so callers share it.
     */
    private final TextStyle style = new TextStyle();

    /**
     * Text options. hideAddress, showPlayerCount and showLabel decide what buildText produces and
     * are part of its cache check.
     */
    private boolean showIcon;
    private boolean showPlayerCount;
    private boolean hideAddress;
    private boolean showLabel;

    /**
     * Snapshot of the inputs from the last buildText rebuild. A first call with null, null, -1 and
     * all three flags false matches these starting values, so it returns the initial empty
     * cachedText without building anything.
     */
    private String cachedAddress = null;
    private String cachedName = null;
    private int cachedCount = -1;
    private boolean cachedHide;
    private boolean cachedShowCount;
    private boolean cachedLabel;
    private String cachedText = "";

    /**
     * Sets every field to its default without saving. The constructor calls it before
     * loadSettings, and reset calls it before saveSettings.
     */
    private void resetDefaults() {
        this.enabled = false;
        this.backgroundColor = 0;
        this.opacity = 0.5f;
        // Narrowing the long constant to int keeps only its low 32 bits.
        this.textColor = (int) DEFAULT_TEXT_COLOR;
        style.resetDefaults();
        this.showIcon = true;
        this.showPlayerCount = false;
        this.hideAddress = false;
        this.showLabel = false;
    }

    /**
     * Defaults must be in place first, because each config read in loadSettings is handed the
     * field's current value.
     */
    public ServerInfoHud() {
        resetDefaults();
        loadSettings();
    }

    @Override
    public void reset() {
        // enabled is captured first because resetDefaults sets it to false. Restoring it means
        // reset changes appearance and options but not whether the module is on.
        boolean wasEnabled = enabled;
        resetDefaults();
        this.enabled = wasEnabled;
        // reset writes to the config right away. The plain setters only change memory until
        // saveSettings is called.
        saveSettings();
    }

    // === AlertModule interface ===

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Not saved here. The change reaches the config only through a later saveSettings or
        // reset.
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        // The id maps to table index 6 (685 ^ 0x2ab = 6).
        return decryptString(685, 21667);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacity(float opacity) {
        // Clamps to the range 0 to 1, so 1.4 becomes 1.0 and -0.2 becomes 0.0. A NaN input stays
        // NaN, because Math.min and Math.max return NaN when either argument is NaN.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public TextStyle getStyle() {
        // Returns the live shared instance, so changes made through it affect this module
        // directly.
        return style;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isShowPlayerCount() {
        return showPlayerCount;
    }

    public void setShowPlayerCount(boolean showPlayerCount) {
        this.showPlayerCount = showPlayerCount;
    }

    public boolean isHideAddress() {
        return hideAddress;
    }

    /**
     * Like the other option setters, this does not save. The next buildText sees the new value
     * differ from cachedHide and rebuilds.
     */
    public void setHideAddress(boolean hideAddress) {
        this.hideAddress = hideAddress;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    // === 信息构建 ===

    public String buildText(String serverAddress, String serverName, int playerCount) {
        // 缓存检查
        if (serverAddress != cachedAddress || serverName != cachedName ||
            playerCount != cachedCount || hideAddress != cachedHide ||
            showPlayerCount != cachedShowCount || showLabel != cachedLabel) {

            // Reached when any argument or flag differs from the snapshot. The string arguments
            // are compared by identity, so an equal but distinct String object also causes a
            // rebuild. The snapshot is updated before building, so the next call with the same
            // values returns cachedText.
            cachedAddress = serverAddress;
            cachedName = serverName;
            cachedCount = playerCount;
            cachedHide = hideAddress;
            cachedShowCount = showPlayerCount;
            cachedLabel = showLabel;

            // 构建显示文本
            String display;
            // The name path is taken only when hiding is on and the address differs from the
            // decoded constant. A null address also takes it, because equals(null) is false.
            if (hideAddress && !decryptString(676, 16285).equals(serverAddress)) {
                // A null or empty serverName falls back to a decoded fixed text.
                display = (serverName != null && !serverName.isEmpty()) ? serverName : decryptString(674, 16866);
            } else {
                // Used when hiding is off or the address equals the decoded constant.
                display = serverAddress;
            }

            // 附加玩家数
            if (showPlayerCount && playerCount >= 0) {
                // Only non-negative counts are added: -1 adds nothing, while 0 adds the separator
                // followed by 0. The trailing "" does not change the text.
                display += decryptString(681, 30043) + playerCount + "";
            }

            // 附加标签
            if (showLabel) {
                // The label is added after the count, so it comes before everything, count
                // included.
                display = decryptString(677, 32327) + display;
            }

            // Stored only on the rebuild path. A cache hit returns the earlier string unchanged.
            cachedText = display;
        }
        return cachedText;
    }

    // === 设置读写 ===

    @SuppressWarnings("unchecked")
    public void loadSettings() {
        // Leaves every field unchanged if the section is absent or is not a Map. Each field is
        // then read from the nested map, passing in its current value.
        var settings = ConfigStore.getConfig();
        if (!settings.containsKey(decryptString(698, 4174))) {
            return;
        }
        // A non-Map value under this key, such as a string or number, causes an early return
        // rather than a ClassCastException at the cast below.
        if (!(settings.get(decryptString(697, 12326)) instanceof Map)) {
            return;
        }
        // Unchecked cast. Only the outer type was checked, so the key and value types inside the
        // map are not verified.
        var json = (Map<String, Object>) settings.get(decryptString(697, 12326));
        // Each read is given the field's current value (its default after resetDefaults) as its
        // last argument, under a key decoded for that field.
        this.enabled = TextStyle.readBoolean(json, decryptString(683, 24696), enabled);
        this.backgroundColor = TextStyle.readInt(json, decryptString(686, -20622), backgroundColor);
        this.opacity = TextStyle.readFloat(json, decryptString(673, 31781), opacity);
        this.textColor = TextStyle.readInt(json, decryptString(678, -5987), textColor);
        // TextStyle reads its own entries from the same nested map, between the colour and option
        // fields.
        this.style.loadFrom(json);
        this.showIcon = TextStyle.readBoolean(json, decryptString(703, -29008), showIcon);
        this.showPlayerCount = TextStyle.readBoolean(json, decryptString(702, -1072), showPlayerCount);
        this.hideAddress = TextStyle.readBoolean(json, decryptString(696, 3040), hideAddress);
        this.showLabel = TextStyle.readBoolean(json, decryptString(672, 19828), showLabel);
    }

    @Override
    public void saveSettings() {
        // Builds a new section map from the current fields, puts it into the shared config and
        // asks ConfigStore to save the whole config.
        var settings = ConfigStore.getConfig();
        // LinkedHashMap keeps entries in insertion order, so the section is written in the order
        // of the put calls below.
        var json = new LinkedHashMap<String, Object>();
        json.put(decryptString(699, 15874), enabled);
        json.put(decryptString(701, -20079), backgroundColor);
        json.put(decryptString(687, 24927), opacity);
        json.put(decryptString(675, -21210), textColor);
        // Style entries go into the same flat map as this module's own keys.
        this.style.saveTo(json);
        json.put(decryptString(682, 28713), showIcon);
        json.put(decryptString(680, 9024), showPlayerCount);
        json.put(decryptString(684, 13645), hideAddress);
        json.put(decryptString(679, -6242), showLabel);
        // Replaces the whole section, so entries that were in the old section but are not written
        // above are gone after saving.
        settings.put(decryptString(697, 12326), json);
        ConfigStore.saveConfig(settings);
    }

    // === String resources ===

    private static final String[] ENCODED_STRINGS;
    /**
     * Lazy cache of decoded strings with one slot per table index. A null slot means that entry
     * has not been decoded yet.
     */
    private static final String[] DECODED_STRINGS;
    /**
     * Used only by resetDefaults, through its int cast.
     */
    private static final long DEFAULT_TEXT_COLOR;

    static {
        // Fills the encoded table. Up to 23 segments are read from two data blocks, each with its
        // own seed and first segment length, and every character is XORed with a key that depends
        // on its position.
        String[] parts = new String[23];
        int partIndex = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 7;
        // Starts at -1 because the loop increments cursor before each substring call, so the first
        // segment begins at index 0.
        int cursor = -1;
        int seed = 34;
        boolean secondBlock = false;
        while (true) {
            cursor++;
            char[] chars = data.substring(cursor, cursor + segmentLength).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                int keyChar;
                // The key cycles through seven values by position, so characters 0 and 7 of a
                // segment use the same key.
                switch (index % 7) {
                    case 0: keyChar = 89; break;
                    case 1: keyChar = 99; break;
                    case 2: keyChar = 39; break;
                    case 3: keyChar = 3; break;
                    case 4: keyChar = 15; break;
                    case 5: keyChar = 110; break;
                    default: keyChar = 38; break;
                }
                // Each character is XORed with the seed and the positional key together, so one
                // block's seed affects every segment taken from it.
                chars[index] = (char) (chars[index] ^ (seed ^ keyChar));
                index++;
            } while (index < chars.length);
            // The decoded segment is interned and stored in the next table slot in read order,
            // which is the order decryptString indexes into.
            parts[partIndex++] = new String(chars).intern();
            cursor += segmentLength;
            // While data remains, the character at the cursor is not output. Its numeric value
            // becomes the length of the next segment.
            if (cursor < dataLength) {
                segmentLength = data.charAt(cursor);
                continue;
            }
            // After the second block the loop ends. After the first block, the loop is switched to
            // the second block's data, length and seed.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 15;
            cursor = -1;
            seed = 86;
            secondBlock = true;
        }
        // DECODED_STRINGS is the same length, so the indices used by decryptString line up with
        // both arrays.
        ENCODED_STRINGS = parts;
        DECODED_STRINGS = new String[23];
        // XOR of two long constants, fixed once when the class initialises.
        DEFAULT_TEXT_COLOR = 0xde06a971466a1b2L ^ 0xedd289614995e4dL;
    }

    /**
     * Turns an id and key pair into a string. The id picks the table slot, the key seeds the
     * decoding, and the result is cached so each slot is decoded only once.
     */
    private static String decryptString(int id, int key) {
        // XOR with 0x2ab maps ids 672 to 687 onto slots 0 to 15, and ids 696 to 699 and 701 to 703
        // onto slots 16 to 22. For example, 697 maps to 18.
        int index = (id ^ 0x2ab) & 0xFFFF;
        // Once a slot is filled, later calls return it without checking the key, so the key only
        // matters on the first call for each id.
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int base;
            // The low byte of the entry's first character selects base from a 256-entry table.
            switch (chars[0] & 0xFF) {
                case 0: base = 95; break;
                case 1: base = 130; break;
                case 2: base = 193; break;
                case 3: base = 96; break;
                case 4: base = 76; break;
                case 5: base = 159; break;
                case 6: base = 156; break;
                case 7: base = 224; break;
                case 8: base = 122; break;
                case 9: base = 51; break;
                case 10: base = 206; break;
                case 11: base = 34; break;
                case 12: base = 14; break;
                case 13: base = 172; break;
                case 14: base = 87; break;
                case 15: base = 152; break;
                case 16: base = 200; break;
                case 17: base = 215; break;
                case 18: base = 60; break;
                case 19: base = 151; break;
                case 20: base = 247; break;
                case 21: base = 198; break;
                case 22: base = 23; break;
                case 23: base = 158; break;
                case 24: base = 171; break;
                case 25: base = 251; break;
                case 26: base = 27; break;
                case 27: base = 202; break;
                case 28: base = 137; break;
                case 29: base = 101; break;
                case 30: base = 164; break;
                case 31: base = 221; break;
                case 32: base = 216; break;
                case 33: base = 175; break;
                case 34: base = 173; break;
                case 35: base = 188; break;
                case 36: base = 11; break;
                case 37: base = 203; break;
                case 38: base = 208; break;
                case 39: base = 249; break;
                case 40: base = 82; break;
                case 41: base = 64; break;
                case 42: base = 236; break;
                case 43: base = 223; break;
                case 44: base = 242; break;
                case 45: base = 40; break;
                case 46: base = 33; break;
                case 47: base = 1; break;
                case 48: base = 136; break;
                case 49: base = 114; break;
                case 50: base = 157; break;
                case 51: base = 37; break;
                case 52: base = 38; break;
                case 53: base = 248; break;
                case 54: base = 100; break;
                case 55: base = 107; break;
                case 56: base = 219; break;
                case 57: base = 84; break;
                case 58: base = 192; break;
                case 59: base = 22; break;
                case 60: base = 2; break;
                case 61: base = 50; break;
                case 62: base = 160; break;
                case 63: base = 235; break;
                case 64: base = 231; break;
                case 65: base = 254; break;
                case 66: base = 238; break;
                case 67: base = 205; break;
                case 68: base = 174; break;
                case 69: base = 104; break;
                case 70: base = 131; break;
                case 71: base = 179; break;
                case 72: base = 139; break;
                case 73: base = 57; break;
                case 74: base = 165; break;
                case 75: base = 41; break;
                case 76: base = 194; break;
                case 77: base = 48; break;
                case 78: base = 9; break;
                case 79: base = 111; break;
                case 80: base = 19; break;
                case 81: base = 148; break;
                case 82: base = 62; break;
                case 83: base = 43; break;
                case 84: base = 170; break;
                case 85: base = 243; break;
                case 86: base = 195; break;
                case 87: base = 20; break;
                case 88: base = 15; break;
                case 89: base = 39; break;
                case 90: base = 118; break;
                case 91: base = 212; break;
                case 92: base = 145; break;
                case 93: base = 210; break;
                case 94: base = 46; break;
                case 95: base = 149; break;
                case 96: base = 120; break;
                case 97: base = 30; break;
                case 98: base = 177; break;
                case 99: base = 207; break;
                case 100: base = 185; break;
                case 101: base = 10; break;
                case 102: base = 110; break;
                case 103: base = 119; break;
                case 104: base = 213; break;
                case 105: base = 228; break;
                case 106: base = 89; break;
                case 107: base = 45; break;
                case 108: base = 181; break;
                case 109: base = 78; break;
                case 110: base = 81; break;
                case 111: base = 73; break;
                case 112: base = 97; break;
                case 113: base = 178; break;
                case 114: base = 123; break;
                case 115: base = 226; break;
                case 116: base = 154; break;
                case 117: base = 53; break;
                case 118: base = 217; break;
                case 119: base = 55; break;
                case 120: base = 16; break;
                case 121: base = 233; break;
                case 122: base = 143; break;
                case 123: base = 6; break;
                case 124: base = 225; break;
                case 125: base = 167; break;
                case 126: base = 65; break;
                case 127: base = 85; break;
                case 128: base = 103; break;
                case 129: base = 80; break;
                case 130: base = 90; break;
                case 131: base = 222; break;
                case 132: base = 29; break;
                case 133: base = 36; break;
                case 134: base = 246; break;
                case 135: base = 70; break;
                case 136: base = 169; break;
                case 137: base = 75; break;
                case 138: base = 35; break;
                case 139: base = 209; break;
                case 140: base = 128; break;
                case 141: base = 138; break;
                case 142: base = 142; break;
                case 143: base = 150; break;
                case 144: base = 59; break;
                case 145: base = 144; break;
                case 146: base = 72; break;
                case 147: base = 106; break;
                case 148: base = 227; break;
                case 149: base = 240; break;
                case 150: base = 63; break;
                case 151: base = 184; break;
                case 152: base = 93; break;
                case 153: base = 244; break;
                case 154: base = 88; break;
                case 155: base = 26; break;
                case 156: base = 196; break;
                case 157: base = 253; break;
                case 158: base = 241; break;
                case 159: base = 232; break;
                case 160: base = 112; break;
                case 161: base = 17; break;
                case 162: base = 91; break;
                case 163: base = 98; break;
                case 164: base = 25; break;
                case 165: base = 214; break;
                case 166: base = 218; break;
                case 167: base = 201; break;
                case 168: base = 153; break;
                case 169: base = 129; break;
                case 170: base = 133; break;
                case 171: base = 99; break;
                case 172: base = 220; break;
                case 173: base = 71; break;
                case 174: base = 204; break;
                case 175: base = 124; break;
                case 176: base = 211; break;
                case 177: base = 102; break;
                case 178: base = 8; break;
                case 179: base = 255; break;
                case 180: base = 229; break;
                case 181: base = 7; break;
                case 182: base = 47; break;
                case 183: base = 61; break;
                case 184: base = 77; break;
                case 185: base = 79; break;
                case 186: base = 180; break;
                case 187: base = 183; break;
                case 188: base = 94; break;
                case 189: base = 191; break;
                case 190: base = 52; break;
                case 191: base = 146; break;
                case 192: base = 250; break;
                case 193: base = 197; break;
                case 194: base = 132; break;
                case 195: base = 74; break;
                case 196: base = 176; break;
                case 197: base = 54; break;
                case 198: base = 135; break;
                case 199: base = 31; break;
                case 200: base = 32; break;
                case 201: base = 161; break;
                case 202: base = 56; break;
                case 203: base = 0; break;
                case 204: base = 245; break;
                case 205: base = 66; break;
                case 206: base = 108; break;
                case 207: base = 126; break;
                case 208: base = 4; break;
                case 209: base = 109; break;
                case 210: base = 182; break;
                case 211: base = 24; break;
                case 212: base = 127; break;
                case 213: base = 252; break;
                case 214: base = 189; break;
                case 215: base = 116; break;
                case 216: base = 5; break;
                case 217: base = 12; break;
                case 218: base = 18; break;
                case 219: base = 86; break;
                case 220: base = 113; break;
                case 221: base = 186; break;
                case 222: base = 92; break;
                case 223: base = 199; break;
                case 224: base = 187; break;
                case 225: base = 230; break;
                case 226: base = 42; break;
                case 227: base = 117; break;
                case 228: base = 67; break;
                case 229: base = 68; break;
                case 230: base = 105; break;
                case 231: base = 13; break;
                case 232: base = 28; break;
                case 233: base = 166; break;
                case 234: base = 44; break;
                case 235: base = 147; break;
                case 236: base = 239; break;
                case 237: base = 163; break;
                case 238: base = 162; break;
                case 239: base = 140; break;
                case 240: base = 125; break;
                case 241: base = 168; break;
                case 242: base = 49; break;
                case 243: base = 3; break;
                case 244: base = 190; break;
                case 245: base = 234; break;
                case 246: base = 58; break;
                case 247: base = 83; break;
                case 248: base = 121; break;
                case 249: base = 69; break;
                case 250: base = 134; break;
                case 251: base = 237; break;
                case 252: base = 155; break;
                case 253: base = 141; break;
                case 254: base = 115; break;
                default: base = 21; break;
            }
            // The key's low byte minus base, wrapped into 0 to 255. For key -20622, the masked
            // value is 0xAF72, so the low byte is 114; with a base of 95 this gives 19.
            int mask = (key & 0xFF) - base;
            if (mask < 0) mask += 0x100;
            // The same wrap is applied to the second byte. For 0xAF72 that byte is 175, which
            // minus 95 gives 80.
            int mask2 = ((key & 0xFFFF) >>> 8) - base;
            if (mask2 < 0) mask2 += 0x100;
            // Even and odd positions each keep their own running mask. Position 0, the character
            // that chose base, is XORed as well.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= mask;
                    // The next mask is the previous mask rotated right by 3 within 8 bits, XORed
                    // with the character just produced, so each output depends on every earlier
                    // character in its stream.
                    mask = ((mask >>> 3 | mask << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= mask2;
                    mask2 = ((mask2 >>> 3 | mask2 << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned before caching, so repeated calls for the same id return the identical
            // String object.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

}
