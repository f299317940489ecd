package com.prinolia.catalog.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * In-memory model of one mod's configuration: its id, display title, option groups
 * and save callback, plus helpers for generating unique and sanitized ids.
 */
public final class ModConfig {

    public final String modId;
    public final String title;
    public final List<SettingGroup> groups = new ArrayList<>();
    public Runnable saveCallback;

    private static final String[] encodedStrings;
    private static final String[] stringCache;
    private static final long[] encodedInts;
    private static final Integer[] intCache;

    static {
        try {
            String[] strings = new String[2];
            int stringCount = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0006';
            int offset = -1;
            // Each part is prefixed by its length and xor-masked with a 7-entry key.
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 50;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 20;
                            break;
                        case 3:
                            mask = 84;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 106;
                    }
                    chars[j] = (char) (chars[j] ^ (55 ^ mask));
                    j++;
                } while (j < chars.length);
                strings[stringCount++] = new String(chars).intern();
                if ((offset += partLength) >= packedLength) {
                    break;
                }
                partLength = packed.charAt(offset);
            }
            encodedStrings = strings;
            stringCache = new String[2];

            long longKey = 4027870763099096984L;
            long[] longs = new long[8];
            int longCount = 0;
            String packedLongs = "";
            int packedLongsLength = "".length();
            int position = 0;
            boolean lastPart = false;
            // Reads big-endian 8-byte blocks from two packed parts, each xor-ed with the key.
            while (true) {
                int from = position;
                position += 8;
                byte[] bytes = packedLongs.substring(from, position).getBytes("");
                long value = (bytes[0] & 0xffL) << 56
                        | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24
                        | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8
                        | bytes[7] & 0xffL;
                longs[longCount++] = value ^ longKey;
                if (position >= packedLongsLength) {
                    if (lastPart) {
                        break;
                    }
                    packedLongs = "";
                    packedLongsLength = "".length();
                    position = 0;
                    lastPart = true;
                }
            }
            encodedInts = longs;
            intCache = new Integer[8];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public ModConfig(String modId, String title) {
        this.modId = modId == null ? "" : modId.trim();
        String t = title == null ? "" : title.trim();
        if (t.isEmpty()) t = this.modId;
        this.title = t;
    }

    public boolean isEmpty() {
        for (SettingGroup g : groups) {
            if (g != null && !g.options.isEmpty()) return false;
        }
        return true;
    }

    public void save() {
        Runnable callback = saveCallback;
        if (callback != null) callback.run();
    }

    /**
     * Returns {@code name} (or a default name when it is null or blank) if {@code existing}
     * does not hold it yet; otherwise appends the lowest free number starting at 2.
     * The returned name is added to {@code existing} when that set is not null.
     */
    public static String makeUnique(Set<String> existing, String name) {
        String base = (name == null || name.isBlank()) ? decodeString(13816, 9089) : name;
        if (existing == null) return base;
        if (existing.add(base)) return base;
        int n = 2;
        String candidate = base + "" + n;
        while (!existing.add(candidate)) {
            n++;
            candidate = base + "" + n;
        }
        return candidate;
    }

    /**
     * Turns arbitrary text into an identifier.
     *
     * The text is lowercased, every character outside the allowed ranges is replaced
     * by a filler character, and leading and trailing filler characters are stripped.
     * When {@code text} is null or nothing remains, {@code fallback} is returned
     * (or a default value when {@code fallback} is null or empty).
     */
    public static String sanitizeId(String text, String fallback) {
        if (fallback == null || fallback.isEmpty()) fallback = decodeString(13817, -29386);
        if (text == null) return fallback;
        String s = text.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            boolean allowed = (ch >= decodeInt(30681, 1753508961739039990L) && ch <= decodeInt(24528, 1278560961428311292L))
                    || (ch >= decodeInt(6102, 4697831830504572156L) && ch <= decodeInt(27039, 8409586589331323575L))
                    || ch == decodeInt(14953, 2669470827514997056L)
                    || ch == decodeInt(14157, 4484680711530521696L)
                    || ch == decodeInt(18008, 3482378119053989238L);
            out.append((char) (allowed ? ch : decodeInt(15501, 8878299636769468326L)));
        }

        int start = 0;
        int end = out.length();
        while (start < end && out.charAt(start) == decodeInt(15501, 8878299636769468326L)) {
            start++;
        }
        while (end > start && out.charAt(end - 1) == decodeInt(15501, 8878299636769468326L)) {
            end--;
        }
        String result = out.substring(start, end);
        return result.isEmpty() ? fallback : result;
    }

    /** Decodes and caches one of the obfuscated string constants. */
    private static String decodeString(int id, int key) {
        int index = (id ^ 0x35f9) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 67;
                    break;
                case 1:
                    seed = 172;
                    break;
                case 2:
                    seed = 114;
                    break;
                case 3:
                    seed = 141;
                    break;
                case 4:
                    seed = 164;
                    break;
                case 5:
                    seed = 14;
                    break;
                case 6:
                    seed = 134;
                    break;
                case 7:
                    seed = 18;
                    break;
                case 8:
                    seed = 227;
                    break;
                case 9:
                    seed = 154;
                    break;
                case 10:
                    seed = 152;
                    break;
                case 11:
                    seed = 122;
                    break;
                case 12:
                    seed = 29;
                    break;
                case 13:
                    seed = 170;
                    break;
                case 14:
                    seed = 66;
                    break;
                case 15:
                    seed = 188;
                    break;
                case 16:
                    seed = 160;
                    break;
                case 17:
                    seed = 107;
                    break;
                case 18:
                    seed = 200;
                    break;
                case 19:
                    seed = 113;
                    break;
                case 20:
                    seed = 84;
                    break;
                case 21:
                    seed = 218;
                    break;
                case 22:
                    seed = 220;
                    break;
                case 23:
                    seed = 69;
                    break;
                case 24:
                    seed = 177;
                    break;
                case 25:
                    seed = 194;
                    break;
                case 26:
                    seed = 250;
                    break;
                case 27:
                    seed = 34;
                    break;
                case 28:
                    seed = 33;
                    break;
                case 29:
                    seed = 253;
                    break;
                case 30:
                    seed = 132;
                    break;
                case 31:
                    seed = 63;
                    break;
                case 32:
                    seed = 99;
                    break;
                case 33:
                    seed = 244;
                    break;
                case 34:
                    seed = 52;
                    break;
                case 35:
                    seed = 61;
                    break;
                case 36:
                    seed = 234;
                    break;
                case 37:
                    seed = 243;
                    break;
                case 38:
                    seed = 203;
                    break;
                case 39:
                    seed = 222;
                    break;
                case 40:
                    seed = 212;
                    break;
                case 41:
                    seed = 86;
                    break;
                case 42:
                    seed = 9;
                    break;
                case 43:
                    seed = 7;
                    break;
                case 44:
                    seed = 150;
                    break;
                case 45:
                    seed = 64;
                    break;
                case 46:
                    seed = 44;
                    break;
                case 47:
                    seed = 94;
                    break;
                case 48:
                    seed = 120;
                    break;
                case 49:
                    seed = 193;
                    break;
                case 50:
                    seed = 92;
                    break;
                case 51:
                    seed = 11;
                    break;
                case 52:
                    seed = 35;
                    break;
                case 53:
                    seed = 130;
                    break;
                case 54:
                    seed = 81;
                    break;
                case 55:
                    seed = 41;
                    break;
                case 56:
                    seed = 28;
                    break;
                case 57:
                    seed = 85;
                    break;
                case 58:
                    seed = 231;
                    break;
                case 59:
                    seed = 239;
                    break;
                case 60:
                    seed = 228;
                    break;
                case 61:
                    seed = 211;
                    break;
                case 62:
                    seed = 102;
                    break;
                case 63:
                    seed = 49;
                    break;
                case 64:
                    seed = 56;
                    break;
                case 65:
                    seed = 70;
                    break;
                case 66:
                    seed = 24;
                    break;
                case 67:
                    seed = 240;
                    break;
                case 68:
                    seed = 4;
                    break;
                case 69:
                    seed = 20;
                    break;
                case 70:
                    seed = 162;
                    break;
                case 71:
                    seed = 83;
                    break;
                case 72:
                    seed = 76;
                    break;
                case 73:
                    seed = 192;
                    break;
                case 74:
                    seed = 62;
                    break;
                case 75:
                    seed = 60;
                    break;
                case 76:
                    seed = 37;
                    break;
                case 77:
                    seed = 187;
                    break;
                case 78:
                    seed = 23;
                    break;
                case 79:
                    seed = 174;
                    break;
                case 80:
                    seed = 105;
                    break;
                case 81:
                    seed = 0;
                    break;
                case 82:
                    seed = 189;
                    break;
                case 83:
                    seed = 210;
                    break;
                case 84:
                    seed = 180;
                    break;
                case 85:
                    seed = 12;
                    break;
                case 86:
                    seed = 201;
                    break;
                case 87:
                    seed = 238;
                    break;
                case 88:
                    seed = 103;
                    break;
                case 89:
                    seed = 53;
                    break;
                case 90:
                    seed = 223;
                    break;
                case 91:
                    seed = 166;
                    break;
                case 92:
                    seed = 186;
                    break;
                case 93:
                    seed = 57;
                    break;
                case 94:
                    seed = 159;
                    break;
                case 95:
                    seed = 216;
                    break;
                case 96:
                    seed = 50;
                    break;
                case 97:
                    seed = 183;
                    break;
                case 98:
                    seed = 3;
                    break;
                case 99:
                    seed = 119;
                    break;
                case 100:
                    seed = 139;
                    break;
                case 101:
                    seed = 46;
                    break;
                case 102:
                    seed = 71;
                    break;
                case 103:
                    seed = 90;
                    break;
                case 104:
                    seed = 157;
                    break;
                case 105:
                    seed = 73;
                    break;
                case 106:
                    seed = 65;
                    break;
                case 107:
                    seed = 78;
                    break;
                case 108:
                    seed = 155;
                    break;
                case 109:
                    seed = 117;
                    break;
                case 110:
                    seed = 151;
                    break;
                case 111:
                    seed = 79;
                    break;
                case 112:
                    seed = 13;
                    break;
                case 113:
                    seed = 148;
                    break;
                case 114:
                    seed = 31;
                    break;
                case 115:
                    seed = 163;
                    break;
                case 116:
                    seed = 118;
                    break;
                case 117:
                    seed = 75;
                    break;
                case 118:
                    seed = 17;
                    break;
                case 119:
                    seed = 8;
                    break;
                case 120:
                    seed = 6;
                    break;
                case 121:
                    seed = 204;
                    break;
                case 122:
                    seed = 140;
                    break;
                case 123:
                    seed = 175;
                    break;
                case 124:
                    seed = 136;
                    break;
                case 125:
                    seed = 104;
                    break;
                case 126:
                    seed = 241;
                    break;
                case 127:
                    seed = 199;
                    break;
                case 128:
                    seed = 91;
                    break;
                case 129:
                    seed = 161;
                    break;
                case 130:
                    seed = 249;
                    break;
                case 131:
                    seed = 176;
                    break;
                case 132:
                    seed = 39;
                    break;
                case 133:
                    seed = 32;
                    break;
                case 134:
                    seed = 196;
                    break;
                case 135:
                    seed = 36;
                    break;
                case 136:
                    seed = 195;
                    break;
                case 137:
                    seed = 184;
                    break;
                case 138:
                    seed = 149;
                    break;
                case 139:
                    seed = 131;
                    break;
                case 140:
                    seed = 27;
                    break;
                case 141:
                    seed = 88;
                    break;
                case 142:
                    seed = 125;
                    break;
                case 143:
                    seed = 178;
                    break;
                case 144:
                    seed = 226;
                    break;
                case 145:
                    seed = 229;
                    break;
                case 146:
                    seed = 116;
                    break;
                case 147:
                    seed = 43;
                    break;
                case 148:
                    seed = 123;
                    break;
                case 149:
                    seed = 219;
                    break;
                case 150:
                    seed = 97;
                    break;
                case 151:
                    seed = 106;
                    break;
                case 152:
                    seed = 247;
                    break;
                case 153:
                    seed = 133;
                    break;
                case 154:
                    seed = 168;
                    break;
                case 155:
                    seed = 255;
                    break;
                case 156:
                    seed = 248;
                    break;
                case 157:
                    seed = 137;
                    break;
                case 158:
                    seed = 15;
                    break;
                case 159:
                    seed = 129;
                    break;
                case 160:
                    seed = 2;
                    break;
                case 161:
                    seed = 80;
                    break;
                case 162:
                    seed = 21;
                    break;
                case 163:
                    seed = 1;
                    break;
                case 164:
                    seed = 205;
                    break;
                case 165:
                    seed = 87;
                    break;
                case 166:
                    seed = 108;
                    break;
                case 167:
                    seed = 237;
                    break;
                case 168:
                    seed = 89;
                    break;
                case 169:
                    seed = 158;
                    break;
                case 170:
                    seed = 245;
                    break;
                case 171:
                    seed = 100;
                    break;
                case 172:
                    seed = 111;
                    break;
                case 173:
                    seed = 54;
                    break;
                case 174:
                    seed = 207;
                    break;
                case 175:
                    seed = 236;
                    break;
                case 176:
                    seed = 10;
                    break;
                case 177:
                    seed = 51;
                    break;
                case 178:
                    seed = 233;
                    break;
                case 179:
                    seed = 135;
                    break;
                case 180:
                    seed = 156;
                    break;
                case 181:
                    seed = 45;
                    break;
                case 182:
                    seed = 109;
                    break;
                case 183:
                    seed = 127;
                    break;
                case 184:
                    seed = 74;
                    break;
                case 185:
                    seed = 206;
                    break;
                case 186:
                    seed = 58;
                    break;
                case 187:
                    seed = 138;
                    break;
                case 188:
                    seed = 252;
                    break;
                case 189:
                    seed = 198;
                    break;
                case 190:
                    seed = 101;
                    break;
                case 191:
                    seed = 185;
                    break;
                case 192:
                    seed = 179;
                    break;
                case 193:
                    seed = 217;
                    break;
                case 194:
                    seed = 167;
                    break;
                case 195:
                    seed = 72;
                    break;
                case 196:
                    seed = 26;
                    break;
                case 197:
                    seed = 171;
                    break;
                case 198:
                    seed = 22;
                    break;
                case 199:
                    seed = 215;
                    break;
                case 200:
                    seed = 98;
                    break;
                case 201:
                    seed = 182;
                    break;
                case 202:
                    seed = 181;
                    break;
                case 203:
                    seed = 254;
                    break;
                case 204:
                    seed = 95;
                    break;
                case 205:
                    seed = 153;
                    break;
                case 206:
                    seed = 16;
                    break;
                case 207:
                    seed = 190;
                    break;
                case 208:
                    seed = 126;
                    break;
                case 209:
                    seed = 214;
                    break;
                case 210:
                    seed = 146;
                    break;
                case 211:
                    seed = 221;
                    break;
                case 212:
                    seed = 169;
                    break;
                case 213:
                    seed = 242;
                    break;
                case 214:
                    seed = 93;
                    break;
                case 215:
                    seed = 230;
                    break;
                case 216:
                    seed = 115;
                    break;
                case 217:
                    seed = 68;
                    break;
                case 218:
                    seed = 96;
                    break;
                case 219:
                    seed = 142;
                    break;
                case 220:
                    seed = 59;
                    break;
                case 221:
                    seed = 143;
                    break;
                case 222:
                    seed = 55;
                    break;
                case 223:
                    seed = 144;
                    break;
                case 224:
                    seed = 25;
                    break;
                case 225:
                    seed = 224;
                    break;
                case 226:
                    seed = 30;
                    break;
                case 227:
                    seed = 42;
                    break;
                case 228:
                    seed = 246;
                    break;
                case 229:
                    seed = 232;
                    break;
                case 230:
                    seed = 225;
                    break;
                case 231:
                    seed = 235;
                    break;
                case 232:
                    seed = 110;
                    break;
                case 233:
                    seed = 48;
                    break;
                case 234:
                    seed = 5;
                    break;
                case 235:
                    seed = 213;
                    break;
                case 236:
                    seed = 47;
                    break;
                case 237:
                    seed = 208;
                    break;
                case 238:
                    seed = 82;
                    break;
                case 239:
                    seed = 40;
                    break;
                case 240:
                    seed = 124;
                    break;
                case 241:
                    seed = 173;
                    break;
                case 242:
                    seed = 209;
                    break;
                case 243:
                    seed = 202;
                    break;
                case 244:
                    seed = 191;
                    break;
                case 245:
                    seed = 77;
                    break;
                case 246:
                    seed = 19;
                    break;
                case 247:
                    seed = 128;
                    break;
                case 248:
                    seed = 197;
                    break;
                case 249:
                    seed = 38;
                    break;
                case 250:
                    seed = 121;
                    break;
                case 251:
                    seed = 147;
                    break;
                case 252:
                    seed = 112;
                    break;
                case 253:
                    seed = 145;
                    break;
                case 254:
                    seed = 165;
                    break;
                default:
                    seed = 251;
            }

            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded chars.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /** Decodes and caches one of the obfuscated int constants. */
    private static int decodeInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x1328;
        if (intCache[index] == null) {
            intCache[index] = (int) (encodedInts[index] ^ key);
        }
        return intCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
