package com.prinolia.connect;

import com.prinolia.atlas.LockKeys;
import com.prinolia.connect.core.ConnectInbound;
import com.prinolia.connect.core.ConnectLayout;
import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.connect.core.ConnectState;
import com.prinolia.connect.core.ConnectToast;
import com.prinolia.connect.core.ConnectWelcome;
import com.prinolia.ui.kit.LeafToasts;

import java.util.BitSet;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Per-server Connect session state: lifecycle hooks, cached panel layouts, inbound effects and
 * the locks applied by the connected server.
 */
public final class ConnectSession {

    /** Connect state for the current server; cleared on join and disconnect. */
    public static final ConnectState STATE;
    private static final Map<ConnectPanel, CachedLayout> LAYOUTS;
    private static final Set<String> CONNECT_LOCKS;

    private static final int maxCachedLayouts;
    private static final long millisPerSecond;

    private ConnectSession() {
    }

    private static final class CachedLayout {
        final ConnectLayout.Result result;
        final int valuesVersion;
        final long second;
        final BitSet signature;
        final ConnectLayout.TextMeasurer measurer;
        final int fillWidth;
        CachedLayout(ConnectLayout.Result result, int valuesVersion, long second,
                     BitSet signature, ConnectLayout.TextMeasurer measurer, int fillWidth) {
            this.result = result; this.valuesVersion = valuesVersion;
            this.second = second; this.signature = signature;
            this.measurer = measurer; this.fillWidth = fillWidth;
        }
    }

    /** Fresh state per server join; purges locks only on real disconnect. */
    public static void onJoinGame() {
        ConnectPrefs.refresh();
        STATE.clearForJoin();
        LAYOUTS.clear();
        ConnectRuntime.clear();
        ConnectWorldPanels.closeFront(null);
        ConnectWorldPanels.clearHidden();
        ConnectScreens.closeMenuIfOpen();
        ConnectToasts.clear();
        ConnectHud.clear();
        ConnectWaypoints.clear();
        ConnectFormFields.clear();
        ConnectImages.clear();
    }

    public static void onDisconnect() {
        STATE.clearAll();
        LAYOUTS.clear();
        CONNECT_LOCKS.clear();
        ConnectRuntime.clear();
        ConnectWorldPanels.closeFront(null);
        ConnectWorldPanels.clearHidden();
        ConnectToasts.clear();
        ConnectHud.clear();
        ConnectWaypoints.clear();
        ConnectFormFields.clear();
        ConnectImages.clear();
    }

    /** Current welcome branding, or {@code null}. */
    public static ConnectWelcome welcome() {
        return STATE.welcome();
    }

    /** Layout result for a configurable panel, cached on the state version. */
    public static ConnectLayout.Result layout(ConnectPanel panel) {
        return layout(panel, Double.NaN);
    }

    public static ConnectLayout.Result layout(ConnectPanel panel, double screenH) {
        return layout(panel, screenH, 0);
    }

    public static ConnectLayout.Result layout(ConnectPanel panel, double screenH,
                                              int fillMinWidth) {
        long second = System.currentTimeMillis() / millisPerSecond;
        int version = STATE.values().version();
        BitSet signature = ConnectRuntime.signature(panel, screenH);
        ConnectLayout.TextMeasurer measurer = ConnectLook.of(panel).measurer();
        CachedLayout hit = LAYOUTS.get(panel);
        if (hit != null && hit.valuesVersion == version
                && hit.second == second && hit.signature.equals(signature)
                && hit.measurer == measurer && hit.fillWidth == fillMinWidth) return hit.result;
        if (LAYOUTS.size() > maxCachedLayouts) LAYOUTS.clear();
        ConnectLayout.Result r = ConnectLayout.layout(panel, measurer,
                ConnectRuntime.visibility(screenH), fillMinWidth);
        LAYOUTS.put(panel, new CachedLayout(r, version, second, signature, measurer,
                fillMinWidth));
        return r;
    }

    // ---------------------------------------------------------------------[ Inbound handling ]

    /**
     * Handle one decoded inbound envelope: update {@link #STATE} and apply the resulting
     * effects.
     */
    static void handle(ConnectInbound inbound) {
        for (ConnectState.Effect effect : STATE.apply(inbound, System.currentTimeMillis())) {
            run(effect);
        }
    }

    private static void run(ConnectState.Effect effect) {
        switch (effect.kind) {
            case WELCOME:
                log(decodeString(-7309, 4742) + effect.text.plain());
                break;
            case OPEN_MENU:
                // Auto-open needs the user's permission and an admitted server.
                if (!ConnectPrefs.allowsAutoOpen() || !ConnectNet.admitOpen()) return;
                ConnectScreens.openMenu(effect.arg, false);
                break;
            case CLOSE_MENU:
                ConnectScreens.closeMenuIfOpen();
                break;
            case OPEN_FRONT:
                if (!ConnectPrefs.allowsAutoOpen() || !ConnectPrefs.allowsWorld()
                        || !ConnectNet.admitOpen()) return;
                ConnectWorldPanels.openFront(effect.arg);
                break;
            case CLOSE_FRONT:
                ConnectWorldPanels.closeFront(effect.arg);
                break;
            case LOCK:
                lock(effect);
                break;
            case UNLOCK:
                unlock(effect);
                break;
            case RESET:
                ConnectWorldPanels.closeFront(null);
                ConnectScreens.closeMenuIfOpen();
                if (effect.arg == null) {
                    unlockAll();
                }
                LAYOUTS.clear();
                ConnectRuntime.clear();
                ConnectToasts.clear();
                ConnectHud.clear();
                ConnectWaypoints.invalidate();
                break;
            case TOAST:
                ConnectToasts.show((ConnectToast) effect.payload);
                break;
            case TOAST_REMOVE:
                ConnectToasts.remove(effect.arg);
                break;
            case WAYPOINTS_CHANGED:
                ConnectWaypoints.invalidate();
                break;
            case PANELS_CHANGED:
                ConnectHud.sync();
                break;
            default:
                break;
        }
        // Refused auto-opens return above and are not reported.
        ConnectInspector.effect(effect);
    }

    private static void lock(ConnectState.Effect effect) {
        StringBuilder active = new StringBuilder();
        for (String requested : effect.ids) {
            String id = LockKeys.resolve(requested);
            if (id == null) continue;
            boolean heldBefore = LockKeys.isLocked(id);
            LockKeys.lock(id);
            CONNECT_LOCKS.add(id);
            if (!heldBefore) {
                if (active.length() > 0) active.append(decodeString(-7308, 12025));
                active.append(id);
            }
        }
        if (active.length() == 0) return;
        String dur = effect.text == null || effect.text.length() == 0 ? ""
                : (decodeString(-7310, -27538) + effect.text.plain());
        LeafToasts.show(serverName() + decodeString(-7307, 7811) + active + dur,
                LeafToasts.Kind.INFO);
    }

    private static void unlock(ConnectState.Effect effect) {
        if (decodeString(-7312, -25242).equals(effect.arg)) {
            unlockAll();
            return;
        }
        for (String requested : effect.ids) {
            String id = LockKeys.resolve(requested);
            if (id != null && CONNECT_LOCKS.remove(id)) LockKeys.unlock(id);
        }
    }

    /** Releases every lock applied by this connection. */
    private static void unlockAll() {
        for (String id : CONNECT_LOCKS) LockKeys.unlock(id);
        CONNECT_LOCKS.clear();
    }

    /** Server display name: welcome branding first, else the connected address. */
    public static String serverName() {
        ConnectWelcome w = STATE.welcome();
        if (w != null && w.name.length() > 0) return w.name.plain();
        return serverAddress();
    }

    /** Current server address, or a fallback text when there is none. */
    public static String serverAddress() {
        String s = ConnectNet.currentAddress();
        return s == null ? decodeString(-7306, 11113) : s;
    }

    static void log(String message) {
        System.out.println(decodeString(-7305, 14606) + message);
    }

    private static final String[] decodedStrings;
    private static final String[] decodeCache;

    private static final String decodeString(int key, int meta) {
        int index = (key ^ 0xffffe376) & 0xffff;
        if (decodeCache[index] == null) {
            char[] chars = decodedStrings[index].toCharArray();
            int mask;
            switch (chars[0] & 0xff) {
                case 0: mask = 2; break;
                case 1: mask = 241; break;
                case 2: mask = 37; break;
                case 3: mask = 202; break;
                case 4: mask = 137; break;
                case 5: mask = 255; break;
                case 6: mask = 167; break;
                case 7: mask = 248; break;
                case 8: mask = 90; break;
                case 9: mask = 40; break;
                case 10: mask = 235; break;
                case 11: mask = 85; break;
                case 12: mask = 238; break;
                case 13: mask = 169; break;
                case 14: mask = 41; break;
                case 15: mask = 249; break;
                case 16: mask = 141; break;
                case 17: mask = 239; break;
                case 18: mask = 1; break;
                case 19: mask = 80; break;
                case 20: mask = 135; break;
                case 21: mask = 184; break;
                case 22: mask = 21; break;
                case 23: mask = 192; break;
                case 24: mask = 12; break;
                case 25: mask = 181; break;
                case 26: mask = 50; break;
                case 27: mask = 65; break;
                case 28: mask = 142; break;
                case 29: mask = 89; break;
                case 30: mask = 161; break;
                case 31: mask = 198; break;
                case 32: mask = 244; break;
                case 33: mask = 175; break;
                case 34: mask = 250; break;
                case 35: mask = 188; break;
                case 36: mask = 56; break;
                case 37: mask = 97; break;
                case 38: mask = 39; break;
                case 39: mask = 27; break;
                case 40: mask = 34; break;
                case 41: mask = 168; break;
                case 42: mask = 77; break;
                case 43: mask = 119; break;
                case 44: mask = 88; break;
                case 45: mask = 69; break;
                case 46: mask = 171; break;
                case 47: mask = 133; break;
                case 48: mask = 229; break;
                case 49: mask = 11; break;
                case 50: mask = 113; break;
                case 51: mask = 232; break;
                case 52: mask = 157; break;
                case 53: mask = 210; break;
                case 54: mask = 126; break;
                case 55: mask = 125; break;
                case 56: mask = 223; break;
                case 57: mask = 51; break;
                case 58: mask = 55; break;
                case 59: mask = 52; break;
                case 60: mask = 205; break;
                case 61: mask = 111; break;
                case 62: mask = 101; break;
                case 63: mask = 173; break;
                case 64: mask = 166; break;
                case 65: mask = 87; break;
                case 66: mask = 170; break;
                case 67: mask = 76; break;
                case 68: mask = 243; break;
                case 69: mask = 152; break;
                case 70: mask = 124; break;
                case 71: mask = 236; break;
                case 72: mask = 112; break;
                case 73: mask = 54; break;
                case 74: mask = 151; break;
                case 75: mask = 110; break;
                case 76: mask = 100; break;
                case 77: mask = 68; break;
                case 78: mask = 67; break;
                case 79: mask = 82; break;
                case 80: mask = 211; break;
                case 81: mask = 43; break;
                case 82: mask = 242; break;
                case 83: mask = 127; break;
                case 84: mask = 59; break;
                case 85: mask = 72; break;
                case 86: mask = 237; break;
                case 87: mask = 28; break;
                case 88: mask = 83; break;
                case 89: mask = 53; break;
                case 90: mask = 14; break;
                case 91: mask = 230; break;
                case 92: mask = 122; break;
                case 93: mask = 66; break;
                case 94: mask = 193; break;
                case 95: mask = 17; break;
                case 96: mask = 138; break;
                case 97: mask = 231; break;
                case 98: mask = 204; break;
                case 99: mask = 162; break;
                case 100: mask = 118; break;
                case 101: mask = 247; break;
                case 102: mask = 187; break;
                case 103: mask = 64; break;
                case 104: mask = 42; break;
                case 105: mask = 154; break;
                case 106: mask = 60; break;
                case 107: mask = 6; break;
                case 108: mask = 9; break;
                case 109: mask = 26; break;
                case 110: mask = 183; break;
                case 111: mask = 107; break;
                case 112: mask = 58; break;
                case 113: mask = 8; break;
                case 114: mask = 109; break;
                case 115: mask = 139; break;
                case 116: mask = 134; break;
                case 117: mask = 49; break;
                case 118: mask = 117; break;
                case 119: mask = 116; break;
                case 120: mask = 217; break;
                case 121: mask = 220; break;
                case 122: mask = 75; break;
                case 123: mask = 123; break;
                case 124: mask = 84; break;
                case 125: mask = 140; break;
                case 126: mask = 91; break;
                case 127: mask = 147; break;
                case 128: mask = 47; break;
                case 129: mask = 78; break;
                case 130: mask = 96; break;
                case 131: mask = 246; break;
                case 132: mask = 129; break;
                case 133: mask = 143; break;
                case 134: mask = 93; break;
                case 135: mask = 99; break;
                case 136: mask = 197; break;
                case 137: mask = 206; break;
                case 138: mask = 131; break;
                case 139: mask = 128; break;
                case 140: mask = 160; break;
                case 141: mask = 233; break;
                case 142: mask = 38; break;
                case 143: mask = 16; break;
                case 144: mask = 209; break;
                case 145: mask = 218; break;
                case 146: mask = 25; break;
                case 147: mask = 159; break;
                case 148: mask = 156; break;
                case 149: mask = 71; break;
                case 150: mask = 221; break;
                case 151: mask = 24; break;
                case 152: mask = 253; break;
                case 153: mask = 203; break;
                case 154: mask = 136; break;
                case 155: mask = 114; break;
                case 156: mask = 105; break;
                case 157: mask = 4; break;
                case 158: mask = 94; break;
                case 159: mask = 219; break;
                case 160: mask = 23; break;
                case 161: mask = 144; break;
                case 162: mask = 158; break;
                case 163: mask = 182; break;
                case 164: mask = 212; break;
                case 165: mask = 180; break;
                case 166: mask = 145; break;
                case 167: mask = 18; break;
                case 168: mask = 240; break;
                case 169: mask = 201; break;
                case 170: mask = 92; break;
                case 171: mask = 130; break;
                case 172: mask = 29; break;
                case 173: mask = 176; break;
                case 174: mask = 179; break;
                case 175: mask = 32; break;
                case 176: mask = 234; break;
                case 177: mask = 186; break;
                case 178: mask = 196; break;
                case 179: mask = 153; break;
                case 180: mask = 0; break;
                case 181: mask = 132; break;
                case 182: mask = 10; break;
                case 183: mask = 73; break;
                case 184: mask = 164; break;
                case 185: mask = 195; break;
                case 186: mask = 45; break;
                case 187: mask = 213; break;
                case 188: mask = 191; break;
                case 189: mask = 106; break;
                case 190: mask = 185; break;
                case 191: mask = 48; break;
                case 192: mask = 95; break;
                case 193: mask = 61; break;
                case 194: mask = 57; break;
                case 195: mask = 148; break;
                case 196: mask = 150; break;
                case 197: mask = 33; break;
                case 198: mask = 102; break;
                case 199: mask = 3; break;
                case 200: mask = 251; break;
                case 201: mask = 31; break;
                case 202: mask = 226; break;
                case 203: mask = 120; break;
                case 204: mask = 216; break;
                case 205: mask = 214; break;
                case 206: mask = 44; break;
                case 207: mask = 36; break;
                case 208: mask = 228; break;
                case 209: mask = 108; break;
                case 210: mask = 30; break;
                case 211: mask = 20; break;
                case 212: mask = 172; break;
                case 213: mask = 35; break;
                case 214: mask = 225; break;
                case 215: mask = 163; break;
                case 216: mask = 62; break;
                case 217: mask = 46; break;
                case 218: mask = 121; break;
                case 219: mask = 174; break;
                case 220: mask = 155; break;
                case 221: mask = 86; break;
                case 222: mask = 19; break;
                case 223: mask = 194; break;
                case 224: mask = 222; break;
                case 225: mask = 63; break;
                case 226: mask = 190; break;
                case 227: mask = 245; break;
                case 228: mask = 189; break;
                case 229: mask = 200; break;
                case 230: mask = 5; break;
                case 231: mask = 165; break;
                case 232: mask = 103; break;
                case 233: mask = 98; break;
                case 234: mask = 215; break;
                case 235: mask = 13; break;
                case 236: mask = 207; break;
                case 237: mask = 74; break;
                case 238: mask = 178; break;
                case 239: mask = 252; break;
                case 240: mask = 149; break;
                case 241: mask = 70; break;
                case 242: mask = 115; break;
                case 243: mask = 15; break;
                case 244: mask = 79; break;
                case 245: mask = 146; break;
                case 246: mask = 208; break;
                case 247: mask = 81; break;
                case 248: mask = 199; break;
                case 249: mask = 254; break;
                case 250: mask = 224; break;
                case 251: mask = 177; break;
                case 252: mask = 7; break;
                case 253: mask = 104; break;
                case 254: mask = 22; break;
                default: mask = 227; break;
            }
            int keyA = (meta & 0xff) - mask;
            if (keyA < 0) keyA += 256;
            int keyB = ((meta & 0xffff) >>> 8) - mask;
            if (keyB < 0) keyB += 256;
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ keyA);
                    keyA = (int) ((chars[i] ^ ((keyA >>> 3) | (keyA << 5))) & 0xff);
                } else {
                    chars[i] = (char) (chars[i] ^ keyB);
                    keyB = (int) ((chars[i] ^ ((keyB >>> 3) | (keyB << 5))) & 0xff);
                }
            }
            decodeCache[index] = new String(chars).intern();
        }
        return decodeCache[index];
    }

    static {
        String[] strings = new String[7];
        int stringCount = 0;
        String data = "";
        int dataLength = "".length();
        char chunkSize = '\u000b';
        int pos = -1;
        int key = 2;
        boolean secondTable = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkSize).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 66; break;
                    case 1: mask = 27; break;
                    case 2: mask = 83; break;
                    case 3: mask = 69; break;
                    case 4: mask = 43; break;
                    case 5: mask = 41; break;
                    default: mask = 10; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[stringCount++] = new String(chars).intern();
            // Each further chunk is preceded by a char holding its length.
            if ((pos += chunkSize) < dataLength) {
                chunkSize = data.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            // The second table has its own data, first chunk length and key.
            data = "";
            dataLength = "".length();
            chunkSize = '\u000e';
            pos = -1;
            key = 92;
            secondTable = true;
        }
        decodedStrings = strings;
        decodeCache = new String[7];
        maxCachedLayouts = (int) (0x7b9488f55c59c899L ^ 0x65a714f75c59c999L);
        millisPerSecond = (long) (0x92b9725b939d74L ^ 0x92b9725b939e9cL);
        STATE = new ConnectState();
        LAYOUTS = new IdentityHashMap<>();
        CONNECT_LOCKS = new HashSet<>();
    }
}
