/*
 * Keeps on/off preferences in a JSON file in the application config directory: a few global
 * switches at the top level, plus a nested object holding one object of per-key booleans for each
 * server, keyed by the lowercased current address. root() loads the file once and caches the
 * parsed tree, and it waits a while before trying again after a failed or skipped load. Setters
 * change that tree and write it back with save(); the per-server setters then call refresh() to
 * recompute the per-key cache and call ConnectNet.sendPrefs(). Lookups go through get(), which
 * serves values from the cache that refresh() fills; compute() applies the global switch, then the
 * per-server master key, then the key's own value, and treats a missing value as on. Property
 * names and some numbers come from decryptString and decryptLong, which read tables built in the
 * static initializer, so that block must finish before any other member is used.
 */
package com.prinolia.connect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.combat.JsonTypes;
import com.prinolia.util.AppDirs;
import com.prinolia.util.TextFiles;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Has only static members and a private constructor. Every method that reads or writes the cached
 * tree or the caches, apart from compute (reached only from synchronized methods), is synchronized
 * on the class.
 */
public final class ConnectPrefs {

    /**
     * This constant and the six below are filled in the static block by decryptString, after the
     * string tables exist.
     */
    public static final String MENU;
    public static final String SCREENS;
    public static final String WORLD;
    public static final String FRONT_AUTO;
    public static final String TOASTS;
    public static final String WAYPOINTS;
    public static final String ENABLED;

    /**
     * These are the keys that refresh() precomputes and toJson() exports, in this order; the
     * static block sets the array length from the first layout value.
     */
    public static final String[] SERVER_KEYS;

    /**
     * Holds the parsed config tree, or null until a load succeeds or finds no file while the
     * directories are ready; root() is the only place that assigns it, and save() writes nothing
     * while it is null.
     */
    private static JsonObject root;
    /**
     * Sets the earliest clock time, in milliseconds, for the next load attempt; root() moves it
     * forward before each attempt.
     */
    private static long nextReadTry;
    private static final long READ_RETRY_MS;
    /**
     * Null means not read yet; once filled, the value stays until setInspector replaces it, and
     * refresh() does not clear it.
     */
    private static Boolean inspectorCache;
    /**
     * Uses the same lazy scheme as inspectorCache but backs dialogSkin().
     */
    private static Boolean dialogSkinCache;
    /**
     * Maps each SERVER_KEYS entry to its compute() result for the server seen at the last
     * refresh().
     */
    private static final Map<String, Boolean> CACHE;
    /**
     * Holds the server key captured at the last refresh(); get() only tests it for null, so a
     * change of address shows up only when refresh() runs again.
     */
    private static String cachedServer;
    /**
     * Each slot is encoded text that decryptString reads; it is never modified, because decoding
     * works on a copy.
     */
    private static final String[] encodedStrings;
    /**
     * Holds lazily decoded, interned results, one slot per entry of encodedStrings.
     */
    private static final String[] decodedStrings;
    /**
     * Stores values that decryptLong XORs with its salt; two entries.
     */
    private static final long[] longKeys;
    /**
     * Caches decryptLong results in boxed form so that null can mean not computed yet.
     */
    private static final Long[] longCache;

    private ConnectPrefs() {
    }

    /**
     * Builds a new File object on each call, so a config directory that AppDirs reports
     * differently later is picked up.
     */
    private static File file() {
        return new File(AppDirs.getConfigDir(), decryptString(19619, -29925));
    }

    /**
     * After the first successful load this returns the same object, so callers can change it in
     * place and then call save(). While nothing has loaded, each call may return a new empty
     * object that is not stored, so changes made to it are lost and save() skips the write.
     */
    private static synchronized JsonObject root() {
        if (root != null) {
            return root;
        }
        long now = System.currentTimeMillis();
        // Reads are throttled after a failed or skipped attempt
        if (now < nextReadTry) {
            // Nothing is cached here, so root stays null and the next call after the wait tries
            // the file again.
            return new JsonObject();
        }
        // The wait starts before reading, so a failed or skipped attempt leaves the next one
        // blocked for the full interval.
        nextReadTry = now + decryptLong(17813, 4762464893031852892L);
        JsonObject parsed = new JsonObject();
        File file = file();
        if (file.isFile()) {
            try {
                // Reads the whole file as UTF-8. A top-level array or primitive fails the object
                // check and leaves parsed empty.
                JsonElement el = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (el.isJsonObject()) {
                    parsed = el.getAsJsonObject();
                }
            } catch (Exception e) {
                // Any read or parse error is logged with its message.
                ConnectSession.log(decryptString(19624, -13841) + e.getMessage());
                // A transient error returns without caching, so a later call can retry. Any other
                // error falls through and caches the empty object, so a malformed file acts as
                // empty and the next save() replaces it.
                if (AppDirs.isTransient(e)) {
                    return new JsonObject();
                }
            }
        } else if (!AppDirs.isReady()) {
            return new JsonObject();
        }
        root = parsed;
        return root;
    }

    /**
     * Writes the whole tree as compact JSON on each call; a failed write is only logged, and the
     * in-memory tree keeps the change.
     */
    private static synchronized void save() {
        if (root == null) {
            return;
        }
        try {
            TextFiles.write(file(), root.toString());
        } catch (Exception e) {
            ConnectSession.log(decryptString(19621, -7821) + e.getMessage());
        }
    }

    /**
     * Falls back to JsonTypes.localAddress() when there is no current address. Lowercasing with
     * Locale.ROOT makes a mixed-case address and its lowercase form share one entry, whatever the
     * default locale is.
     */
    public static String serverKey() {
        String address = ConnectNet.currentAddress();
        return (address == null ? JsonTypes.localAddress() : address)
                .toLowerCase(Locale.ROOT);
    }

    /**
     * Treats a missing or non-primitive value as on, so only a stored false-like primitive turns
     * the global switch off. It reads root() on every call and is not cached.
     */
    public static synchronized boolean globalEnabled() {
        JsonElement de = root().get(decryptString(19642, 19955));
        return de == null || !de.isJsonPrimitive() || de.getAsBoolean();
    }

    /**
     * Saves before refresh() so the recomputed cache and the preferences sent afterwards both see
     * the new global value.
     */
    public static synchronized void setGlobalEnabled(boolean on) {
        root().addProperty(decryptString(19627, -31768), on);
        save();
        refresh();
        ConnectNet.sendPrefs();
    }

    /**
     * Unlike dialogSkin, a missing value means off here. The cache is filled even when root()
     * returned a temporary empty object, so that default sticks until setInspector is called.
     */
    public static synchronized boolean inspector() {
        if (inspectorCache == null) {
            JsonElement se = root().get(decryptString(19637, 22400));
            inspectorCache = se != null && se.isJsonPrimitive() && se.getAsBoolean();
        }
        return inspectorCache;
    }

    /**
     * A missing or non-primitive value means on, matching globalEnabled, and the result is cached
     * after the first read.
     */
    public static synchronized boolean dialogSkin() {
        if (dialogSkinCache == null) {
            JsonElement de = root().get(decryptString(19644, 4728));
            dialogSkinCache = de == null || !de.isJsonPrimitive() || de.getAsBoolean();
        }
        return dialogSkinCache;
    }

    /**
     * Updates the cache together with the tree; unlike set(), this does not call refresh() or send
     * preferences, since the value is not one of the per-server keys.
     */
    public static synchronized void setDialogSkin(boolean on) {
        root().addProperty(decryptString(19625, 13229), on);
        dialogSkinCache = on;
        save();
    }

    /**
     * Keeps inspectorCache in step with the stored value, so inspector() returns the new value
     * without re-reading the tree.
     */
    public static synchronized void setInspector(boolean on) {
        root().addProperty(decryptString(19645, -23789), on);
        inspectorCache = on;
        save();
    }

    /**
     * Clears first, so a key dropped from SERVER_KEYS would not keep a stale entry. It records the
     * current server and computes every server key once.
     */
    public static synchronized void refresh() {
        CACHE.clear();
        cachedServer = serverKey();
        int index = 0;
        while (index < SERVER_KEYS.length) {
            String key = SERVER_KEYS[index];
            CACHE.put(key, compute(key));
            index++;
        }
    }

    /**
     * The first call fills the cache. A key outside SERVER_KEYS has no cache entry and is computed
     * again on every call.
     */
    public static synchronized boolean get(String key) {
        if (cachedServer == null) {
            refresh();
        }
        Boolean cached = CACHE.get(key);
        return cached != null ? cached : compute(key);
    }

    /**
     * Checks in order: the global switch, whether this server has an entry, the per-server master
     * key, and the key's own value. For example, with a server entry where the master key is false
     * and the key itself is true, any key other than the master returns false. With no entry for
     * the server, every key returns true while the global switch is on.
     */
    private static boolean compute(String key) {
        if (!globalEnabled()) {
            return false;
        }
        // The nested object is used only when it exists and is a JSON object; any other value
        // there is ignored as if it were absent.
        boolean hasBridge = root().has(decryptString(19620, -31846)) &&
                root().get(decryptString(19620, -31846)).isJsonObject();
        JsonObject bridge = hasBridge ? root().getAsJsonObject(decryptString(19620, -31846)) : null;
        JsonObject server = null;
        // Calls serverKey() on each check, so all three calls read the current address.
        if (bridge != null &&
                bridge.has(serverKey()) &&
                bridge.get(serverKey()).isJsonObject()) {
            server = bridge.getAsJsonObject(serverKey());
        }
        if (server == null) {
            return true;
        }
        // A per-server master switch that is off disables every other key
        if (!decryptString(19640, -1570).equals(key)) {
            JsonElement master = server.get(decryptString(19640, -1570));
            if (master != null && master.isJsonPrimitive() && !master.getAsBoolean()) {
                return false;
            }
        }
        // The key's own value uses the same rule as the others: missing or non-primitive means on.
        JsonElement element = server.get(key);
        return element == null ||
                !element.isJsonPrimitive() || element.getAsBoolean();
    }

    /**
     * Returns the stored per-server value only, without the global switch or the master key, so a
     * settings screen can show what was saved. When the server has no entry, it returns true.
     */
    public static synchronized boolean raw(String key) {
        if (root().has(decryptString(19634, 23646)) && root().get(decryptString(19620, -31846)).isJsonObject() &&
                root().getAsJsonObject(decryptString(19620, -31846)).has(serverKey()) &&
                root().getAsJsonObject(decryptString(19620, -31846)).get(serverKey()).isJsonObject()) {

            JsonObject source = root().getAsJsonObject(decryptString(19620, -31846));
            JsonElement element = source.getAsJsonObject(serverKey()).get(key);

            return element == null ||
                    !element.isJsonPrimitive() || element.getAsBoolean();
        }
        return true;
    }

    /**
     * Creates the nested object and the server's object when they are missing or are not objects,
     * replacing any non-object value. Both are added back so that newly created objects are
     * attached to the tree.
     */
    public static synchronized void set(String key, boolean enabled) {
        JsonObject bridge;
        if (!root().has(decryptString(19620, -31846)) ||
                !root().get(decryptString(19620, -31846)).isJsonObject()) {
            bridge = new JsonObject();
        } else {
            bridge = root().getAsJsonObject(decryptString(19620, -31846));
        }
        JsonObject server = !bridge.has(serverKey()) ||
                !bridge.get(serverKey()).isJsonObject() ?
                new JsonObject() : bridge.getAsJsonObject(serverKey());
        server.addProperty(key, enabled);
        bridge.add(serverKey(), server);
        root().add(decryptString(19620, -31846), bridge);
        // Uses the same order as setGlobalEnabled: persist, recompute the cache, then send.
        save();
        refresh();
        ConnectNet.sendPrefs();
    }

    /**
     * Reads the master key compute() checks, through the cached get(); the lookup uses the same
     * decryptString arguments.
     */
    public static boolean enabled() {
        return get(decryptString(19640, -1570));
    }
    /**
     * This getter and those below each read one server key through get(), so they return cached
     * values that change only after refresh().
     */
    public static boolean allowsMenu() {
        return get(decryptString(19626, 8051));
    }
    public static boolean allowsScreens() {
        return get(decryptString(19633, -15167));
    }
    public static boolean allowsWorld() {
        return get(decryptString(19630, 11586));
    }
    public static boolean allowsAutoOpen() {
        return get(decryptString(19646, 29327));
    }
    public static boolean allowsToasts() {
        return get(decryptString(19617, 23910));
    }
    public static boolean allowsWaypoints() {
        return get(decryptString(19635, 26592));
    }

    /**
     * Builds a new object with one boolean per SERVER_KEYS entry in array order. Each value comes
     * from get(), so it matches the cache rather than a fresh read of the file.
     */
    public static JsonObject toJson() {
        JsonObject out = new JsonObject();
        for (String key : SERVER_KEYS) {
            out.addProperty(key, get(key));
        }
        return out;
    }

    /**
     * Maps the key to a table slot by XOR with 19627 and keeps the low 16 bits. Every key used in
     * this class lies between 19616 and 19647, which gives slots 0 to 31; for example, 19628 gives
     * slot 7. Each slot is decoded once, and the interned result is reused.
     */
    private static String decryptString(int key, int salt) {
        int index = ((key ^ 19627) & 65535);
        if (decodedStrings[index] == null) {
            // Works on a copy of the characters, so the stored encoded text is unchanged and
            // decoding again would give the same string.
            char[] encoded = encodedStrings[index].toCharArray();
            int stateA = salt & 255;
            // The low byte of the first character selects a seed from the table below; because the
            // mask is 8 bits, every value from 0 to 255 has a case.
            int profile = encoded[0] & 255;
            int seed = 0;
            switch (profile) {
                case 0:
                    seed = 23;
                    break;
                case 1:
                    seed = 107;
                    break;
                case 2:
                    seed = 191;
                    break;
                case 3:
                    seed = 195;
                    break;
                case 4:
                    seed = 119;
                    break;
                case 5:
                    seed = 88;
                    break;
                case 6:
                    seed = 153;
                    break;
                case 7:
                    seed = 139;
                    break;
                case 8:
                    seed = 121;
                    break;
                case 9:
                    seed = 159;
                    break;
                case 10:
                    seed = 234;
                    break;
                case 11:
                    seed = 47;
                    break;
                case 12:
                    seed = 180;
                    break;
                case 13:
                    seed = 233;
                    break;
                case 14:
                    seed = 29;
                    break;
                case 15:
                    seed = 221;
                    break;
                case 16:
                    seed = 52;
                    break;
                case 17:
                    seed = 160;
                    break;
                case 18:
                    seed = 45;
                    break;
                case 19:
                    seed = 187;
                    break;
                case 20:
                    seed = 122;
                    break;
                case 21:
                    seed = 238;
                    break;
                case 22:
                    seed = 232;
                    break;
                case 23:
                    seed = 171;
                    break;
                case 24:
                    seed = 211;
                    break;
                case 25:
                    seed = 112;
                    break;
                case 26:
                    seed = 178;
                    break;
                case 27:
                    seed = 246;
                    break;
                case 28:
                    seed = 173;
                    break;
                case 29:
                    seed = 137;
                    break;
                case 30:
                    seed = 66;
                    break;
                case 31:
                    seed = 36;
                    break;
                case 32:
                    seed = 62;
                    break;
                case 33:
                    seed = 101;
                    break;
                case 34:
                    seed = 84;
                    break;
                case 35:
                    seed = 237;
                    break;
                case 36:
                    seed = 210;
                    break;
                case 37:
                    seed = 34;
                    break;
                case 38:
                    seed = 203;
                    break;
                case 39:
                    seed = 108;
                    break;
                case 40:
                    seed = 252;
                    break;
                case 41:
                    seed = 168;
                    break;
                case 42:
                    seed = 97;
                    break;
                case 43:
                    seed = 77;
                    break;
                case 44:
                    seed = 115;
                    break;
                case 45:
                    seed = 156;
                    break;
                case 46:
                    seed = 215;
                    break;
                case 47:
                    seed = 128;
                    break;
                case 48:
                    seed = 176;
                    break;
                case 49:
                    seed = 136;
                    break;
                case 50:
                    seed = 184;
                    break;
                case 51:
                    seed = 12;
                    break;
                case 52:
                    seed = 6;
                    break;
                case 53:
                    seed = 71;
                    break;
                case 54:
                    seed = 25;
                    break;
                case 55:
                    seed = 86;
                    break;
                case 56:
                    seed = 213;
                    break;
                case 57:
                    seed = 186;
                    break;
                case 58:
                    seed = 149;
                    break;
                case 59:
                    seed = 58;
                    break;
                case 60:
                    seed = 172;
                    break;
                case 61:
                    seed = 170;
                    break;
                case 62:
                    seed = 140;
                    break;
                case 63:
                    seed = 154;
                    break;
                case 64:
                    seed = 117;
                    break;
                case 65:
                    seed = 32;
                    break;
                case 66:
                    seed = 82;
                    break;
                case 67:
                    seed = 21;
                    break;
                case 68:
                    seed = 33;
                    break;
                case 69:
                    seed = 231;
                    break;
                case 70:
                    seed = 230;
                    break;
                case 71:
                    seed = 188;
                    break;
                case 72:
                    seed = 70;
                    break;
                case 73:
                    seed = 96;
                    break;
                case 74:
                    seed = 217;
                    break;
                case 75:
                    seed = 93;
                    break;
                case 76:
                    seed = 73;
                    break;
                case 77:
                    seed = 99;
                    break;
                case 78:
                    seed = 4;
                    break;
                case 79:
                    seed = 40;
                    break;
                case 80:
                    seed = 131;
                    break;
                case 81:
                    seed = 118;
                    break;
                case 82:
                    seed = 44;
                    break;
                case 83:
                    seed = 181;
                    break;
                case 84:
                    seed = 13;
                    break;
                case 85:
                    seed = 103;
                    break;
                case 86:
                    seed = 129;
                    break;
                case 87:
                    seed = 254;
                    break;
                case 88:
                    seed = 226;
                    break;
                case 89:
                    seed = 197;
                    break;
                case 90:
                    seed = 208;
                    break;
                case 91:
                    seed = 114;
                    break;
                case 92:
                    seed = 163;
                    break;
                case 93:
                    seed = 177;
                    break;
                case 94:
                    seed = 75;
                    break;
                case 95:
                    seed = 100;
                    break;
                case 96:
                    seed = 57;
                    break;
                case 97:
                    seed = 42;
                    break;
                case 98:
                    seed = 199;
                    break;
                case 99:
                    seed = 41;
                    break;
                case 100:
                    seed = 1;
                    break;
                case 101:
                    seed = 91;
                    break;
                case 102:
                    seed = 204;
                    break;
                case 103:
                    seed = 235;
                    break;
                case 104:
                    seed = 138;
                    break;
                case 105:
                    seed = 229;
                    break;
                case 106:
                    seed = 81;
                    break;
                case 107:
                    seed = 8;
                    break;
                case 108:
                    seed = 207;
                    break;
                case 109:
                    seed = 200;
                    break;
                case 110:
                    seed = 65;
                    break;
                case 111:
                    seed = 155;
                    break;
                case 112:
                    seed = 214;
                    break;
                case 113:
                    seed = 157;
                    break;
                case 114:
                    seed = 193;
                    break;
                case 115:
                    seed = 126;
                    break;
                case 116:
                    seed = 30;
                    break;
                case 117:
                    seed = 182;
                    break;
                case 118:
                    seed = 55;
                    break;
                case 119:
                    seed = 98;
                    break;
                case 120:
                    seed = 144;
                    break;
                case 121:
                    seed = 216;
                    break;
                case 122:
                    seed = 147;
                    break;
                case 123:
                    seed = 111;
                    break;
                case 124:
                    seed = 105;
                    break;
                case 125:
                    seed = 220;
                    break;
                case 126:
                    seed = 11;
                    break;
                case 127:
                    seed = 2;
                    break;
                case 128:
                    seed = 146;
                    break;
                case 129:
                    seed = 24;
                    break;
                case 130:
                    seed = 236;
                    break;
                case 131:
                    seed = 106;
                    break;
                case 132:
                    seed = 50;
                    break;
                case 133:
                    seed = 54;
                    break;
                case 134:
                    seed = 18;
                    break;
                case 135:
                    seed = 161;
                    break;
                case 136:
                    seed = 227;
                    break;
                case 137:
                    seed = 68;
                    break;
                case 138:
                    seed = 206;
                    break;
                case 139:
                    seed = 141;
                    break;
                case 140:
                    seed = 113;
                    break;
                case 141:
                    seed = 85;
                    break;
                case 142:
                    seed = 255;
                    break;
                case 143:
                    seed = 69;
                    break;
                case 144:
                    seed = 134;
                    break;
                case 145:
                    seed = 0;
                    break;
                case 146:
                    seed = 244;
                    break;
                case 147:
                    seed = 190;
                    break;
                case 148:
                    seed = 165;
                    break;
                case 149:
                    seed = 15;
                    break;
                case 150:
                    seed = 67;
                    break;
                case 151:
                    seed = 150;
                    break;
                case 152:
                    seed = 3;
                    break;
                case 153:
                    seed = 74;
                    break;
                case 154:
                    seed = 225;
                    break;
                case 155:
                    seed = 205;
                    break;
                case 156:
                    seed = 241;
                    break;
                case 157:
                    seed = 94;
                    break;
                case 158:
                    seed = 185;
                    break;
                case 159:
                    seed = 198;
                    break;
                case 160:
                    seed = 179;
                    break;
                case 161:
                    seed = 16;
                    break;
                case 162:
                    seed = 80;
                    break;
                case 163:
                    seed = 152;
                    break;
                case 164:
                    seed = 142;
                    break;
                case 165:
                    seed = 95;
                    break;
                case 166:
                    seed = 109;
                    break;
                case 167:
                    seed = 125;
                    break;
                case 168:
                    seed = 60;
                    break;
                case 169:
                    seed = 183;
                    break;
                case 170:
                    seed = 130;
                    break;
                case 171:
                    seed = 251;
                    break;
                case 172:
                    seed = 224;
                    break;
                case 173:
                    seed = 17;
                    break;
                case 174:
                    seed = 196;
                    break;
                case 175:
                    seed = 243;
                    break;
                case 176:
                    seed = 158;
                    break;
                case 177:
                    seed = 167;
                    break;
                case 178:
                    seed = 90;
                    break;
                case 179:
                    seed = 175;
                    break;
                case 180:
                    seed = 135;
                    break;
                case 181:
                    seed = 38;
                    break;
                case 182:
                    seed = 5;
                    break;
                case 183:
                    seed = 102;
                    break;
                case 184:
                    seed = 14;
                    break;
                case 185:
                    seed = 56;
                    break;
                case 186:
                    seed = 27;
                    break;
                case 187:
                    seed = 250;
                    break;
                case 188:
                    seed = 79;
                    break;
                case 189:
                    seed = 145;
                    break;
                case 190:
                    seed = 83;
                    break;
                case 191:
                    seed = 164;
                    break;
                case 192:
                    seed = 124;
                    break;
                case 193:
                    seed = 116;
                    break;
                case 194:
                    seed = 132;
                    break;
                case 195:
                    seed = 78;
                    break;
                case 196:
                    seed = 61;
                    break;
                case 197:
                    seed = 28;
                    break;
                case 198:
                    seed = 48;
                    break;
                case 199:
                    seed = 64;
                    break;
                case 200:
                    seed = 49;
                    break;
                case 201:
                    seed = 19;
                    break;
                case 202:
                    seed = 43;
                    break;
                case 203:
                    seed = 253;
                    break;
                case 204:
                    seed = 35;
                    break;
                case 205:
                    seed = 92;
                    break;
                case 206:
                    seed = 37;
                    break;
                case 207:
                    seed = 248;
                    break;
                case 208:
                    seed = 219;
                    break;
                case 209:
                    seed = 201;
                    break;
                case 210:
                    seed = 127;
                    break;
                case 211:
                    seed = 143;
                    break;
                case 212:
                    seed = 218;
                    break;
                case 213:
                    seed = 120;
                    break;
                case 214:
                    seed = 63;
                    break;
                case 215:
                    seed = 59;
                    break;
                case 216:
                    seed = 104;
                    break;
                case 217:
                    seed = 174;
                    break;
                case 218:
                    seed = 247;
                    break;
                case 219:
                    seed = 223;
                    break;
                case 220:
                    seed = 123;
                    break;
                case 221:
                    seed = 151;
                    break;
                case 222:
                    seed = 194;
                    break;
                case 223:
                    seed = 26;
                    break;
                case 224:
                    seed = 7;
                    break;
                case 225:
                    seed = 89;
                    break;
                case 226:
                    seed = 39;
                    break;
                case 227:
                    seed = 209;
                    break;
                case 228:
                    seed = 51;
                    break;
                case 229:
                    seed = 202;
                    break;
                case 230:
                    seed = 212;
                    break;
                case 231:
                    seed = 249;
                    break;
                case 232:
                    seed = 169;
                    break;
                case 233:
                    seed = 222;
                    break;
                case 234:
                    seed = 148;
                    break;
                case 235:
                    seed = 72;
                    break;
                case 236:
                    seed = 166;
                    break;
                case 237:
                    seed = 245;
                    break;
                case 238:
                    seed = 10;
                    break;
                case 239:
                    seed = 242;
                    break;
                case 240:
                    seed = 240;
                    break;
                case 241:
                    seed = 239;
                    break;
                case 242:
                    seed = 189;
                    break;
                case 243:
                    seed = 162;
                    break;
                case 244:
                    seed = 76;
                    break;
                case 245:
                    seed = 9;
                    break;
                case 246:
                    seed = 192;
                    break;
                case 247:
                    seed = 22;
                    break;
                case 248:
                    seed = 46;
                    break;
                case 249:
                    seed = 228;
                    break;
                case 250:
                    seed = 133;
                    break;
                case 251:
                    seed = 87;
                    break;
                case 252:
                    seed = 20;
                    break;
                case 253:
                    seed = 31;
                    break;
                case 254:
                    seed = 110;
                    break;
                case 255:
                default:
                    seed = 53;
                    break;
            }
            // The first state is the salt's low byte minus the seed, wrapped into 0 to 255. For
            // example, a low byte of 10 with seed 23 gives -13, which wraps to 243.
            int stateB = (stateA - seed);
            if (stateB < 0) {
                stateB += 256;
            }
            // The second state uses the salt's second byte, bits 8 to 15, wrapped the same way;
            // masking with 65535 first makes a negative salt give a byte in range.
            int stateC = (((salt & 65535) >>> 8) - seed);
            if (stateC < 0) {
                stateC += 256;
            }
            int position = 0;
            // Characters at even positions are XORed with the first state and those at odd
            // positions with the second. Position 0 is decoded too and stays in the result.
            while (position < encoded.length) {
                if (position % 2 == 0) {
                    encoded[position] = ((char) (encoded[position] ^ stateB));
                    // Rotates the state right by 3 within 8 bits and XORs in the just-decoded
                    // character, so each output depends on every earlier one in the same stream.
                    // For example, a state of 1 rotates to 32.
                    stateB = ((((stateB >>> 3) | (stateB << 5)) ^ encoded[position]) & 255);
                } else {
                    encoded[position] = ((char) (encoded[position] ^ stateC));
                    stateC = ((((stateC >>> 3) | (stateC << 5)) ^ encoded[position]) & 255);
                }
                position++;
            }
            // Interning lets later equals checks, such as the master-key test in compute(),
            // compare against a shared instance.
            decodedStrings[index] = new String(encoded).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Derives the slot from the key, the salt's low 32 bits and 28360, keeping 15 bits. Because
     * longKeys holds two entries, the arguments passed must yield slot 0 or 1.
     */
    private static long decryptLong(int key, long salt) {
        int index = (((key ^ ((int) salt)) ^ 28360) & 32767);
        if (longCache[index] == null) {
            // XOR with the same salt that helped pick the slot gives the value, which is then
            // boxed and cached.
            longCache[index] = (longKeys[index] ^ salt);
        }
        return longCache[index];
    }

    static {
        try {
            // Decodes the string table: two encoded blocks of length-prefixed segments, each with its own key
            String[] stringData = new String[32];
            int stringIndex = 0;

            String rawEncoded = "";
            int rawLength = "".length();
            // Sets the length of the first segment; later lengths are read from the text itself.
            int segmentLength = 14;
            // Starts at -1 because the loop increments before slicing, which also skips each
            // length character.
            int cursor = -1;
            int xorKey = 113;
            boolean secondBlock = false;

            while (true) {
                cursor++;
                // For example, with length 14 the first segment covers characters 0 to 13. The
                // cursor then moves to 14, the character there becomes the next length L, and the
                // next pass increments to 15 and slices 15 to 14 plus L.
                char[] chars = rawEncoded.substring(cursor, cursor + segmentLength).toCharArray();
                int offset = 0;
                do {
                    int mask;
                    // Each character is XORed with the block key combined with one of seven masks
                    // chosen by its offset within the segment.
                    switch (offset % 7) {
                        case 0:
                            mask = 80;
                            break;
                        case 1:
                            mask = 122;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 24;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[offset] = (char) (chars[offset] ^ (xorKey ^ mask));
                    offset++;
                } while (offset < chars.length);
                stringData[stringIndex++] = new String(chars).intern();

                // If the text continues past this segment, the character at the cursor sets the
                // next segment length.
                if ((cursor += segmentLength) < rawLength) {
                    segmentLength = rawEncoded.charAt(cursor);
                    continue;
                }
                // Two blocks are read; after the second, the loop ends.
                if (secondBlock) {
                    break;
                }
                // These lines reset the cursor, the first segment length and the key for the
                // second block, and the decoded segments keep filling the same table.
                rawEncoded = "";
                rawLength = "".length();
                segmentLength = 9;
                cursor = -1;
                xorKey = 63;
                secondBlock = true;
            }
            // These arrays must be assigned before any decryptString call, including the constant
            // assignments just below.
            encodedStrings = stringData;
            decodedStrings = new String[32];

            FRONT_AUTO = decryptString(19622, 5764);
            WAYPOINTS = decryptString(19628, -9301);
            ENABLED = decryptString(19616, -14006);
            TOASTS = decryptString(19641, 26343);
            SCREENS = decryptString(19629, 29271);
            WORLD = decryptString(19632, -9867);
            MENU = decryptString(19638, 29855);

            // Size of the server key list and the index of its last entry
            long layoutKey = 1979730628568885685L;
            // Two values: the first sets the SERVER_KEYS length and the second sets the slot
            // written last.
            long[] keyLayout = new long[2];
            int layoutIndex = 0;

            String layoutSource = "";
            int layoutLength = "".length();
            int layoutPos = 0;

            do {
                int currentPos = layoutPos;
                // Each value uses eight characters of the source; the loop runs until the position
                // reaches the source length.
                layoutPos = (layoutPos + 8);
                String block = layoutSource.substring(currentPos, layoutPos);
                // Uses the named charset; an unknown name raises the UnsupportedEncodingException
                // caught at the end of this block.
                byte[] bytes = block.getBytes("");
                long b0 = (bytes[0] & 255L);
                long b1 = (bytes[1] & 255L);
                long b2 = (bytes[2] & 255L);
                long b3 = (bytes[3] & 255L);
                long b4 = (bytes[4] & 255L);
                long b5 = (bytes[5] & 255L);
                long b6 = (bytes[6] & 255L);
                long b7 = (bytes[7] & 255L);
                // Packs the eight bytes big-endian, byte 0 into the top 8 bits and byte 7 into the
                // lowest.
                long value = ((b0 << 56) |
                        (b1 << 48) |
                        (b2 << 40) |
                        (b3 << 32) |
                        (b4 << 24) |
                        (b5 << 16) |
                        (b6 << 8) |
                        b7);
                // XORs the packed value with the layout key to get the stored layout number.
                value = (value ^ layoutKey);
                keyLayout[layoutIndex++] = value;
            } while (layoutPos < layoutLength);

            // Uses the same unpacking as above with a different key; the results become longKeys.
            long defaultKey = 48427063184508770L;
            long[] keyArray = new long[2];
            int keyIndex = 0;

            String source = "";
            int sourceLength = "".length();
            int sourcePos = 0;

            do {
                int currentPos = sourcePos;
                sourcePos = (sourcePos + 8);
                String block = source.substring(currentPos, sourcePos);
                byte[] bytes = block.getBytes("");
                long b0 = (bytes[0] & 255L);
                long b1 = (bytes[1] & 255L);
                long b2 = (bytes[2] & 255L);
                long b3 = (bytes[3] & 255L);
                long b4 = (bytes[4] & 255L);
                long b5 = (bytes[5] & 255L);
                long b6 = (bytes[6] & 255L);
                long b7 = (bytes[7] & 255L);
                long value = ((b0 << 56) |
                        (b1 << 48) |
                        (b2 << 40) |
                        (b3 << 32) |
                        (b4 << 24) |
                        (b5 << 16) |
                        (b6 << 8) |
                        b7);
                value = (value ^ defaultKey);
                keyArray[keyIndex++] = value;
            } while (sourcePos < sourceLength);

            longKeys = keyArray;
            // Provides one cache slot per entry of longKeys.
            longCache = new Long[2];
            // Runs only after longKeys and longCache are assigned, because decryptLong reads both.
            READ_RETRY_MS = decryptLong(15378, 8603416895375692506L);

            // Slots 0 to 5 are set directly and the last one through the second layout value.
            String[] serverKeys = new String[(int) keyLayout[0]];
            serverKeys[0] = decryptString(19618, -2941);
            serverKeys[1] = decryptString(19643, -23755);
            serverKeys[2] = decryptString(19623, -28899);
            serverKeys[3] = decryptString(19639, -396);
            serverKeys[4] = decryptString(19631, 3443);
            serverKeys[5] = decryptString(19636, 26313);
            serverKeys[(int) keyLayout[1]] = decryptString(19647, 18556);
            SERVER_KEYS = serverKeys;
            // The cache is created here; refresh() and get() use it, so the class must finish
            // initializing before they run.
            CACHE = new HashMap<>();
        } catch (UnsupportedEncodingException e) {
            // Turns the checked exception into an initialization error, so the class fails to load
            // instead of leaving its final fields unassigned.
            throw new ExceptionInInitializerError(e);
        }
    }
}
