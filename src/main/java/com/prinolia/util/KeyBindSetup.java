package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.UnsupportedEncodingException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyBindSetup {

    private KeyBindSetup() {
    }

    public static void applyKeyBindings() {
        bindKey(PrinoLia.launcherKeyBind, keyCode(6522, 3829235090576955345L));
        bindKey(PrinoLia.waypointsKeyBind, keyCode(14611, 4482619729147393956L));
        bindKey(PrinoLia.zoomKeyBind, keyCode(4875, 4266033939581099425L));
        bindKey(PrinoLia.freelookKeyBind, keyCode(26052, 6374461383711992672L));
        bindKey(PrinoLia.macroEditorKeyBind, keyCode(7094, 5526117834257847578L));
        bindKey(PrinoLia.crosshairKeyBind, keyCode(2585, 5533095825663935673L));
        bindKey(PrinoLia.autoWalkKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.cosmeticsKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.hudEditorKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.revertAccountSwapKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.emoteWheelKeyBind, 5);
        bindKey(PrinoLia.messagesKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.voicePushToTalkKeyBind, keyCode(23335, 5657434361372743058L));
        bindKey(PrinoLia.voiceMuteKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.voiceDeafenKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.serverConnectKeyBind, keyCode(6919, 3909415529895843236L));
        bindKey(PrinoLia.reportBugKeyBind, keyCode(2032, 7398247354747570520L));
        bindKey(PrinoLia.replayKeyBind, keyCode(32665, 7311924863432470829L));
        bindKey(PrinoLia.replayPauseKeyBind, keyCode(28290, 2509000521337839661L));
        bindKey(PrinoLia.replayMarkerKeyBind, keyCode(26803, 3643212281888089618L));
        bindKey(PrinoLia.replayShadowKeyBind, keyCode(15113, 1378683947973965216L));
        bindKey(PrinoLia.replaysKeyBind, keyCode(17825, 7664313278859381507L));
        bindKey(PrinoLia.stopwatchToggleKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.stopwatchResetKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.stopwatchLapKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.countdown1KeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.countdown2KeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.countdown3KeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.countdownResetKeyBind, InputConstants.UNKNOWN.getValue());
        bindKey(PrinoLia.sessionStatsResetKeyBind, InputConstants.UNKNOWN.getValue());
        KeyMapping.resetMapping();
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.options != null) {
                mc.options.save();
            }
        } catch (Throwable ignored) {
            // saving the options is best effort
        }
    }

    private static void bindKey(KeyMapping keyMapping, int keyCode) {
        if (keyMapping == null) {
            return;
        }
        keyMapping.setKey(InputConstants.Type.KEYBOARD.getOrCreate(keyCode));
    }

    public static final int REPLAY_RECORD;
    public static final int REPLAY_PAUSE;
    public static final int REPLAY_MARKER;
    public static final int REPLAY_SHADOW;
    public static final int REPLAY_OPEN;

    private static final long[] ENCODED_KEYS;
    private static final Integer[] KEY_CACHE;

    // Decodes the key code table from two blobs of 8-byte chunks.
    static {
        long[] values = new long[19];
        try {
            long key = 2669287780636061880L;
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            int pos = 0;
            boolean secondBlob = false;
            while (true) {
                int start = pos;
                pos += 8;
                byte[] bytes = blob.substring(start, pos).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (pos >= blobLength) {
                    if (secondBlob) {
                        break;
                    }
                    blob = "";
                    blobLength = "".length();
                    pos = 0;
                    secondBlob = true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        ENCODED_KEYS = values;
        KEY_CACHE = new Integer[19];
        REPLAY_MARKER = keyCode(11962, 8039227272094605340L);
        REPLAY_RECORD = keyCode(13551, 2607469035270240833L);
        REPLAY_PAUSE = keyCode(21434, 8715502559318613279L);
        REPLAY_SHADOW = keyCode(2883, 8995942829799622116L);
        REPLAY_OPEN = keyCode(22314, 4804635439894698375L);
    }

    // Resolves an encoded key code and caches the result.
    private static int keyCode(int idx, long key) {
        int mapped = idx ^ (int) (key & 0x7FFFL) ^ 0x4EA5;
        if (KEY_CACHE[mapped] == null) {
            KEY_CACHE[mapped] = Integer.valueOf((int) (ENCODED_KEYS[mapped] ^ key));
        }
        return KEY_CACHE[mapped];
    }
}
