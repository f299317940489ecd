package com.prinolia.combat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prinolia.screen.VoiceConsentScreen;
import com.prinolia.util.AppDirs;
import com.prinolia.util.GuiAccess;
import com.prinolia.voice.VoiceClient;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraft.client.Minecraft;

public class VoiceSettings implements Mod {

    public static final String NAME;

    private static final int PARTY_MODE = (int) (0x490f37ebefbd45b8L ^ 0x1c6cdb13efbd45baL);

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File FILE;

    // enabled gates the module, consentAccepted is whether the consent screen was accepted, and micOn is the local mic toggle.
    private boolean enabled;
    private boolean consentAccepted;
    private Boolean micOn;
    // offUntilChosen is set when the module was defaulted off on load; setEnabled keeps it off
    // until setEnabledOverride or acceptConsent clears the flag.
    private Boolean offUntilChosen;

    private boolean pushToTalk;
    private int mode; // 0 or 1; PARTY_MODE is only migrated away on load
    private float voiceVolume;
    private float micGain;
    // noiseSuppression is the older on/off flag; it is only read on load
    // to fill noiseSuppressionLevel (0..2) and then cleared.
    private Boolean noiseSuppression;
    private Integer noiseSuppressionLevel;
    private float vadThresholdDb;

    private String inputDevice;

    private Boolean showMicHud;
    private Boolean showNametagBadge;
    private Boolean showSpeakingHud;
    private Boolean noticeSound;

    private Integer modeBeforeParty;

    private transient File file;

    private static final String[] ENCRYPTED;
    private static final String[] DECRYPTED;

    static {
        String[] chunks = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 122;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 22; break;
                    case 1: mask = 57; break;
                    case 2: mask = 57; break;
                    case 3: mask = 26; break;
                    case 4: mask = 78; break;
                    case 5: mask = 57; break;
                    default: mask = 104; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            chunks[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The strings are stored in two blocks, each decoded with its own key.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 92;
            secondBlock = true;
        }
        ENCRYPTED = chunks;
        DECRYPTED = new String[6];
        NAME = decryptString(-20943, -10955);
        FILE = new File(AppDirs.getConfigDir(), decryptString(-20937, -15463));
    }

    public VoiceSettings() { resetDefaults(); }

    private void resetDefaults() { this.enabled = true; this.consentAccepted = false; this.micOn = Boolean.FALSE; this.pushToTalk = true; this.mode = 0; this.voiceVolume = 1f; this.micGain = 1f; this.noiseSuppression = null; this.noiseSuppressionLevel = 2; this.vadThresholdDb = -40f; this.inputDevice = ""; this.showMicHud = Boolean.TRUE; this.showNametagBadge = Boolean.TRUE; this.showSpeakingHud = Boolean.TRUE; this.noticeSound = Boolean.TRUE; this.modeBeforeParty = null; }

    @Override public void reset() { boolean wasEnabled = enabled; boolean wasConsent = consentAccepted; Boolean wasMicOn = micOn; resetDefaults(); enabled = wasEnabled; consentAccepted = wasConsent; micOn = wasMicOn; saveSettings(); VoiceClient.get().onInputSettingsChanged(); VoiceClient.get().onModeSettingChanged(); }
    @Override public String getName() { return decryptString(-20940, -12967); }
    @Override public boolean isEnabled() { return enabled; }

    @Override public void setEnabled(boolean value) {
        this.enabled = value && !Boolean.TRUE.equals(offUntilChosen);
    }

    // An explicit choice: clears the defaulted-off flag before setting enabled.
    @Override public void setEnabledOverride(boolean value) {
        this.offUntilChosen = null;
        this.enabled = value;
    }

    private void openConsentScreen() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return;
            GuiAccess.setScreen(mc, new VoiceConsentScreen(GuiAccess.getScreen(mc), this));
        } catch (Throwable ignored) {
            // Opening the consent screen is best effort.
        }
    }

    public boolean isConsentAccepted() { return consentAccepted; }
    public boolean isMicOn() { return consentAccepted && Boolean.TRUE.equals(micOn); }
    public void setMicOn(boolean value) { if (value && !consentAccepted) { openConsentScreen(); return; } micOn = value; saveSettings(); }
    public void acceptConsent() { this.consentAccepted = true; this.micOn = Boolean.TRUE; this.offUntilChosen = null; this.enabled = true; saveSettings(); }

    public boolean isPushToTalk() { return pushToTalk; }
    public void setPushToTalk(boolean pushToTalk) { this.pushToTalk = pushToTalk; }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = (mode == 1) ? 1 : 0; }
    public String getModeName() { return this.mode == 1 ? decryptString(-20938, 26013) : decryptString(-20939, -32499); }

    public float getVoiceVolume() { return voiceVolume; }
    public void setVoiceVolume(float voiceVolume) { this.voiceVolume = Math.max(0f, Math.min(2f, voiceVolume)); }

    public float getMicGain() { return micGain; }
    public void setMicGain(float micGain) { this.micGain = Math.max(0.2f, Math.min(3f, micGain)); }

    public int getNoiseSuppressionLevel() {
        return noiseSuppressionLevel != null ? noiseSuppressionLevel : 2;
    }
    public void setNoiseSuppressionLevel(int level) {
        noiseSuppressionLevel = Math.max(0, Math.min(2, level));
    }

    public float getVadThresholdDb() { return vadThresholdDb; }
    public void setVadThresholdDb(float vadThresholdDb) { this.vadThresholdDb = Math.max(-80f, Math.min(-5f, vadThresholdDb)); }

    public String getInputDevice() { return inputDevice != null ? inputDevice : ""; }
    public void setInputDevice(String inputDevice) { this.inputDevice = inputDevice != null ? inputDevice : ""; }

    public boolean isShowMicHud() { return showMicHud != null ? showMicHud : true; }
    public void setShowMicHud(boolean showMicHud) { this.showMicHud = showMicHud; }
    public boolean isShowSpeakingHud() { return showSpeakingHud != null ? showSpeakingHud : true; }
    public void setShowSpeakingHud(boolean showSpeakingHud) { this.showSpeakingHud = showSpeakingHud; }
    public boolean isNoticeSound() { return noticeSound != null ? noticeSound : true; }
    public void setNoticeSound(boolean noticeSound) { this.noticeSound = noticeSound; }
    public boolean isShowNametagBadge() { return showNametagBadge != null ? showNametagBadge : true; }
    public void setShowNametagBadge(boolean showNametagBadge) { this.showNametagBadge = showNametagBadge; }

    @Override public void saveSettings() { writeFile(file != null ? file : FILE); }

    void writeFile(File target) {
        try { target.getParentFile().mkdirs(); try (FileWriter writer = new FileWriter(target)) { GSON.toJson(this, writer); } } catch (IOException e) { e.printStackTrace(); }
    }

    // Loads the default config file; an instance saves back to the file it was loaded from.
    public static VoiceSettings load() { return loadFrom(FILE); }

    static VoiceSettings loadFrom(File source) {
        VoiceSettings loaded = parseFile(source);
        loaded.file = source;
        return loaded;
    }

    private static VoiceSettings parseFile(File source) {
        if (source.exists()) {
            try (FileReader reader = new FileReader(source)) {
                JsonElement element = JsonParser.parseReader(reader);
                VoiceSettings loaded = element.isJsonObject() ? GSON.fromJson(element, VoiceSettings.class) : null;
                if (loaded != null) {
                    if (loaded.inputDevice == null) { loaded.inputDevice = ""; }
                    if (loaded.noiseSuppressionLevel == null) { loaded.noiseSuppressionLevel = Boolean.FALSE.equals(loaded.noiseSuppression) ? 0 : 2; }
                    loaded.noiseSuppression = null;
                    loaded.setNoiseSuppressionLevel(loaded.noiseSuppressionLevel);
                    loaded.setVoiceVolume(loaded.voiceVolume);
                    loaded.setMicGain(loaded.micGain);
                    loaded.setVadThresholdDb(loaded.vadThresholdDb);
                    if (loaded.mode == PARTY_MODE && loaded.modeBeforeParty != null) { loaded.mode = loaded.modeBeforeParty; }
                    loaded.modeBeforeParty = null;
                    loaded.setMode(loaded.mode);
                    boolean legacyPreset = !element.getAsJsonObject().has(decryptString(-20944, 21447));
                    if (legacyPreset) { if (!loaded.consentAccepted) { loaded.applyLegacyDefaults(); } loaded.micOn = loaded.consentAccepted; }
                    return loaded;
                }
            } catch (IOException | RuntimeException e) { e.printStackTrace(); }
            VoiceSettings fresh = new VoiceSettings(); fresh.applyLegacyDefaults(); return fresh;
        }
        return new VoiceSettings();
    }

    private void applyLegacyDefaults() { this.enabled = false; this.offUntilChosen = Boolean.TRUE; }

    // Decodes one of the encrypted string constants and caches the result.
    private static String decryptString(int id, int key) {
        int idx = (id ^ 0xffffae34) & 0xffff;
        // Lazy per-slot decode.
        if (DECRYPTED[idx] == null) {
            char[] ch = ENCRYPTED[idx].toCharArray();
            int seedBase;
            switch (ch[0] & 0xff) {
                case 0: seedBase = 65; break; case 1: seedBase = 48; break; case 2: seedBase = 194; break; case 3: seedBase = 23; break;
                case 4: seedBase = 111; break; case 5: seedBase = 132; break; case 6: seedBase = 166; break; case 7: seedBase = 207; break;
                case 8: seedBase = 149; break; case 9: seedBase = 162; break; case 10: seedBase = 54; break; case 11: seedBase = 238; break;
                case 12: seedBase = 8; break; case 13: seedBase = 101; break; case 14: seedBase = 180; break; case 15: seedBase = 252; break;
                case 16: seedBase = 69; break; case 17: seedBase = 189; break; case 18: seedBase = 159; break; case 19: seedBase = 186; break;
                case 20: seedBase = 63; break; case 21: seedBase = 89; break; case 22: seedBase = 154; break; case 23: seedBase = 209; break;
                case 24: seedBase = 90; break; case 25: seedBase = 251; break; case 26: seedBase = 96; break; case 27: seedBase = 214; break;
                case 28: seedBase = 152; break; case 29: seedBase = 139; break; case 30: seedBase = 100; break; case 31: seedBase = 170; break;
                case 32: seedBase = 195; break; case 33: seedBase = 94; break; case 34: seedBase = 38; break; case 35: seedBase = 250; break;
                case 36: seedBase = 71; break; case 37: seedBase = 254; break; case 38: seedBase = 68; break; case 39: seedBase = 168; break;
                case 40: seedBase = 134; break; case 41: seedBase = 36; break; case 42: seedBase = 3; break; case 43: seedBase = 216; break;
                case 44: seedBase = 95; break; case 45: seedBase = 11; break; case 46: seedBase = 130; break; case 47: seedBase = 64; break;
                case 48: seedBase = 49; break; case 49: seedBase = 239; break; case 50: seedBase = 145; break; case 51: seedBase = 155; break;
                case 52: seedBase = 153; break; case 53: seedBase = 41; break; case 54: seedBase = 136; break; case 55: seedBase = 72; break;
                case 56: seedBase = 230; break; case 57: seedBase = 112; break; case 58: seedBase = 241; break; case 59: seedBase = 175; break;
                case 60: seedBase = 193; break; case 61: seedBase = 61; break; case 62: seedBase = 223; break; case 63: seedBase = 143; break;
                case 64: seedBase = 247; break; case 65: seedBase = 77; break; case 66: seedBase = 205; break; case 67: seedBase = 109; break;
                case 68: seedBase = 104; break; case 69: seedBase = 106; break; case 70: seedBase = 110; break; case 71: seedBase = 129; break;
                case 72: seedBase = 244; break; case 73: seedBase = 151; break; case 74: seedBase = 39; break; case 75: seedBase = 67; break;
                case 76: seedBase = 229; break; case 77: seedBase = 218; break; case 78: seedBase = 25; break; case 79: seedBase = 176; break;
                case 80: seedBase = 13; break; case 81: seedBase = 128; break; case 82: seedBase = 20; break; case 83: seedBase = 51; break;
                case 84: seedBase = 199; break; case 85: seedBase = 6; break; case 86: seedBase = 40; break; case 87: seedBase = 228; break;
                case 88: seedBase = 52; break; case 89: seedBase = 144; break; case 90: seedBase = 123; break; case 91: seedBase = 76; break;
                case 92: seedBase = 99; break; case 93: seedBase = 227; break; case 94: seedBase = 167; break; case 95: seedBase = 46; break;
                case 96: seedBase = 105; break; case 97: seedBase = 177; break; case 98: seedBase = 206; break; case 99: seedBase = 75; break;
                case 100: seedBase = 27; break; case 101: seedBase = 125; break; case 102: seedBase = 246; break; case 103: seedBase = 22; break;
                case 104: seedBase = 188; break; case 105: seedBase = 179; break; case 106: seedBase = 217; break; case 107: seedBase = 55; break;
                case 108: seedBase = 212; break; case 109: seedBase = 253; break; case 110: seedBase = 118; break; case 111: seedBase = 85; break;
                case 112: seedBase = 86; break; case 113: seedBase = 133; break; case 114: seedBase = 173; break; case 115: seedBase = 117; break;
                case 116: seedBase = 234; break; case 117: seedBase = 219; break; case 118: seedBase = 58; break; case 119: seedBase = 156; break;
                case 120: seedBase = 7; break; case 121: seedBase = 12; break; case 122: seedBase = 83; break; case 123: seedBase = 80; break;
                case 124: seedBase = 138; break; case 125: seedBase = 53; break; case 126: seedBase = 32; break; case 127: seedBase = 66; break;
                case 128: seedBase = 119; break; case 129: seedBase = 37; break; case 130: seedBase = 147; break; case 131: seedBase = 103; break;
                case 132: seedBase = 187; break; case 133: seedBase = 169; break; case 134: seedBase = 1; break; case 135: seedBase = 88; break;
                case 136: seedBase = 122; break; case 137: seedBase = 113; break; case 138: seedBase = 9; break; case 139: seedBase = 242; break;
                case 140: seedBase = 43; break; case 141: seedBase = 121; break; case 142: seedBase = 231; break; case 143: seedBase = 220; break;
                case 144: seedBase = 196; break; case 145: seedBase = 171; break; case 146: seedBase = 135; break; case 147: seedBase = 17; break;
                case 148: seedBase = 45; break; case 149: seedBase = 183; break; case 150: seedBase = 131; break; case 151: seedBase = 91; break;
                case 152: seedBase = 232; break; case 153: seedBase = 70; break; case 154: seedBase = 42; break; case 155: seedBase = 201; break;
                case 156: seedBase = 142; break; case 157: seedBase = 203; break; case 158: seedBase = 120; break; case 159: seedBase = 210; break;
                case 160: seedBase = 28; break; case 161: seedBase = 245; break; case 162: seedBase = 116; break; case 163: seedBase = 93; break;
                case 164: seedBase = 211; break; case 165: seedBase = 192; break; case 166: seedBase = 102; break; case 167: seedBase = 190; break;
                case 168: seedBase = 165; break; case 169: seedBase = 18; break; case 170: seedBase = 47; break; case 171: seedBase = 4; break;
                case 172: seedBase = 19; break; case 173: seedBase = 33; break; case 174: seedBase = 158; break; case 175: seedBase = 97; break;
                case 176: seedBase = 78; break; case 177: seedBase = 225; break; case 178: seedBase = 164; break; case 179: seedBase = 248; break;
                case 180: seedBase = 57; break; case 181: seedBase = 174; break; case 182: seedBase = 26; break; case 183: seedBase = 178; break;
                case 184: seedBase = 73; break; case 185: seedBase = 255; break; case 186: seedBase = 81; break; case 187: seedBase = 107; break;
                case 188: seedBase = 172; break; case 189: seedBase = 146; break; case 190: seedBase = 163; break; case 191: seedBase = 157; break;
                case 192: seedBase = 191; break; case 193: seedBase = 5; break; case 194: seedBase = 150; break; case 195: seedBase = 127; break;
                case 196: seedBase = 224; break; case 197: seedBase = 221; break; case 198: seedBase = 237; break; case 199: seedBase = 249; break;
                case 200: seedBase = 140; break; case 201: seedBase = 197; break; case 202: seedBase = 14; break; case 203: seedBase = 124; break;
                case 204: seedBase = 82; break; case 205: seedBase = 50; break; case 206: seedBase = 74; break; case 207: seedBase = 60; break;
                case 208: seedBase = 29; break; case 209: seedBase = 198; break; case 210: seedBase = 98; break; case 211: seedBase = 79; break;
                case 212: seedBase = 215; break; case 213: seedBase = 15; break; case 214: seedBase = 0; break; case 215: seedBase = 24; break;
                case 216: seedBase = 35; break; case 217: seedBase = 141; break; case 218: seedBase = 44; break; case 219: seedBase = 235; break;
                case 220: seedBase = 30; break; case 221: seedBase = 2; break; case 222: seedBase = 160; break; case 223: seedBase = 137; break;
                case 224: seedBase = 222; break; case 225: seedBase = 84; break; case 226: seedBase = 59; break; case 227: seedBase = 148; break;
                case 228: seedBase = 34; break; case 229: seedBase = 114; break; case 230: seedBase = 233; break; case 231: seedBase = 87; break;
                case 232: seedBase = 202; break; case 233: seedBase = 10; break; case 234: seedBase = 62; break; case 235: seedBase = 243; break;
                case 236: seedBase = 204; break; case 237: seedBase = 240; break; case 238: seedBase = 161; break; case 239: seedBase = 16; break;
                case 240: seedBase = 56; break; case 241: seedBase = 126; break; case 242: seedBase = 226; break; case 243: seedBase = 108; break;
                case 244: seedBase = 31; break; case 245: seedBase = 213; break; case 246: seedBase = 208; break; case 247: seedBase = 184; break;
                case 248: seedBase = 181; break; case 249: seedBase = 185; break; case 250: seedBase = 92; break; case 251: seedBase = 115; break;
                case 252: seedBase = 200; break; case 253: seedBase = 236; break; case 254: seedBase = 182; break; default: seedBase = 21; break;
            }
            int k1 = (key & 0xff) - seedBase;
            if (k1 < 0) k1 += 256;
            int k2 = ((key & 0xffff) >>> 8) - seedBase;
            if (k2 < 0) k2 += 256;
            for (int i = 0; i < ch.length; i++) {
                if ((i % 2) == 0) { ch[i] = (char) (ch[i] ^ k1); k1 = ((k1 >>> 3 | k1 << 5) ^ ch[i]) & 0xff; }
                else              { ch[i] = (char) (ch[i] ^ k2); k2 = ((k2 >>> 3 | k2 << 5) ^ ch[i]) & 0xff; }
            }
            DECRYPTED[idx] = new String(ch).intern();
        }
        return DECRYPTED[idx];
    }
}
