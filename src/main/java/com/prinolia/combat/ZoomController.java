/*
 * Implements a camera zoom that narrows the field of view while a key is held, or after a toggle
 * press, and eases the view toward the zoomed value. handleKey turns key state into isZooming and,
 * when the cinematic option is on, forces the game's smoothCamera option for as long as zoom
 * lasts. updateZoom, given the unzoomed FOV each time it is called, moves currentZoom toward
 * originalFov divided by zoomLevel, and onScroll changes zoomLevel within its limits. Settings are
 * kept as a nested map in ConfigStore. Every key and the name come from decodeString, which
 * decodes entries of a table that the static block builds when the class loads.
 */
package com.prinolia.combat;

import java.util.LinkedHashMap;
import java.util.Map;

import com.prinolia.ConfigStore;
import com.prinolia.atlas.LockKeys;
import net.minecraft.client.Minecraft;

/**
 * 变焦控制器
 * 支持自定义变焦等级和滚轮快速调节
 */
public class ZoomController implements Mod {

    /**
     * Only reset and setEnabled write this after construction, and loadSettings never reads it, so
     * a new instance starts disabled.
     */
    private boolean enabled;

    /**
     * Defaults come first so that each setting missing from the stored section keeps its default,
     * because loadSettings passes the current field values as fallbacks.
     */
    public ZoomController() {
        this.resetDefaults();
        this.loadSettings();
    }
    
    /**
     * True while zoom is in effect. handleKey sets it and only applies or restores the cinematic
     * camera when its value changes.
     */
    private boolean isZooming = false;
    /**
     * Key state from the previous handleKey call, used to spot the moment the key goes down in
     * toggle mode.
     */
    private boolean keyWasDown = false;
    private boolean toggled = false; // 切换模式下的状态
    /**
     * Guards savedSmoothCamera: while true, the game's smoothCamera option has been forced on and
     * still has to be put back.
     */
    private boolean cinematicApplied = false; // 电影镜头是否已生效
    private boolean savedSmoothCamera = false; // 镜头平滑原始值
    
    // 当前变焦等级 (1.5x - 10.0x)
    private double zoomLevel;
    
    // 当前 FOV（动画中）
    private double currentZoom = 0.0;
    
    // 目标 FOV
    private double targetZoom = 0.0;
    
    // 原始 FOV
    private double originalFov = 70.0;
    
    // 设置
    // 平滑过渡
    private boolean smoothZoom;

    /**
     * Fraction of the remaining FOV gap closed on each updateZoom call, kept within 0.05 to 0.5 by
     * setZoomSpeed.
     */
    private float zoomSpeed;

    private boolean scrollToZoom;

    /**
     * Zoom levels added per unit of scroll delta, kept within 0.1 to 2.0 by setScrollSensitivity.
     */
    private float scrollSensitivity;

    private boolean toggleMode;

    private boolean cinematicCamera;
    
    // 常量
    public static final double MIN_ZOOM = 1.5;
    public static final double MAX_ZOOM = 10.0;

    /**
     * Sets only the settings fields. Runtime state such as isZooming, toggled and the FOV values
     * is left unchanged.
     */
    private void resetDefaults() {
        this.enabled = false;

        this.zoomLevel = 4.0;
        this.smoothZoom = true;
        this.zoomSpeed = 0.15F;
        this.scrollToZoom = true;
        this.scrollSensitivity = 0.5F;
        this.toggleMode = false;
        this.cinematicCamera = false;
    }

    @Override
    public void reset() {
        // The enabled flag is saved here and put back after resetDefaults, so a reset brings back
        // default settings without turning the feature on or off.
        boolean enabled = this.enabled;
        resetDefaults();
        this.enabled = enabled;
        this.toggled = false;
        // Puts back the player's own smoothCamera value in case zoom was active with the cinematic
        // camera while the settings were reset.
        this.restoreCinematicCamera();
        this.saveSettings();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Setting currentZoom to 0.0 marks the animation as uninitialized, so the next updateZoom
        // starts again from the unzoomed FOV instead of easing out from a zoomed value.
        if (!enabled) {
            this.currentZoom = 0.0;
            this.targetZoom = 0.0;
            this.toggled = false;
            this.isZooming = false;
            this.restoreCinematicCamera();
        }
    }

    @Override
    public String getName() {
        // The id maps to table index 16, since 18615 XOR 0x48a7 is 16.
        return decodeString(18615, 10732);
    }
    
    public boolean isZoomActive() {
        // Both flags are checked because handleKey stores the result already combined with
        // enabled, while setEnabled(true) does not clear a stale isZooming.
        return isZooming && enabled;
    }
    
    /**
     * 处理缩放按键
     */
    public void handleKey(boolean vkPressed) {
        boolean shouldZoom;

        if (this.toggleMode) {
            // In toggle mode only a press that was up on the last call flips the state. For calls
            // with key states true, true, false, true, toggled goes on, stays on, stays on, then
            // goes off.
            shouldZoom = vkPressed && !this.keyWasDown ? !this.toggled : this.toggled;
            this.toggled = shouldZoom;
        } else {
            // In hold mode the toggle memory is cleared, so switching to toggle mode later always
            // starts unzoomed.
            this.toggled = false;
            shouldZoom = vkPressed;
        }
        
        // This must be stored after the edge check above, which needs the previous value.
        this.keyWasDown = vkPressed;

        // A disabled feature never zooms, but toggled keeps its value, so a toggle made while
        // disabled takes effect once the feature is enabled again.
        shouldZoom = shouldZoom && this.enabled;

        // The camera is only swapped when zoom starts or stops, not on every call while the state
        // is unchanged.
        if (shouldZoom && !this.isZooming) {
            applyCinematicCamera();
        } else if (!shouldZoom && this.isZooming) {
            restoreCinematicCamera();
        }

        this.isZooming = shouldZoom;
    }

    /**
     * 电影镜头：保存原 smoothCamera 并强制开启，等同缩放瞬间镜头平滑
     */
    private void applyCinematicCamera() {
        // The cinematicApplied check stops a second call from saving the forced true value over
        // the player's real setting.
        if (!this.cinematicCamera || this.cinematicApplied) return;
        Minecraft mc = Minecraft.getInstance();
        // Nothing is saved or forced when there is no client or options object yet, and
        // cinematicApplied stays false.
        if (mc == null || mc.options == null) return;
        this.savedSmoothCamera = mc.options.smoothCamera;
        mc.options.smoothCamera = true;
        this.cinematicApplied = true;
    }

    /**
     * 退出缩放：恢复原 smoothCamera
     */
    private void restoreCinematicCamera() {
        if (!this.cinematicApplied) return;
        // The flag is cleared before the options check, so when options are missing the saved
        // value is dropped and is not put back later.
        this.cinematicApplied = false;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;
        mc.options.smoothCamera = this.savedSmoothCamera;
    }
    
    /**
     * 设置变焦等级
     */
    public void setZoomLevel(double level) {
        // Clamped to MIN_ZOOM..MAX_ZOOM, for example 12.0 becomes 10.0 and 1.0 becomes 1.5.
        this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }
    
    /**
     * 获取当前变焦等级
     */
    public double getZoomLevel() {
        return this.zoomLevel;
    }
    
    /**
     * 处理滚轮事件
     */
    public void onScroll(double delta) {
        // When scroll zoom is off the event is ignored. Otherwise the level changes whether or not
        // zoom is active.
        if (!this.scrollToZoom) {
            return;
        }
        
        // With delta 1 and sensitivity 0.5, a level of 4.0 becomes 4.5. From 9.8 the result 10.3
        // is clamped to 10.0 on the next line.
        this.zoomLevel += delta * this.scrollSensitivity;
        this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, this.zoomLevel));
    }
    
    /**
     * 是否启用平滑过渡
     */
    public boolean isSmoothZoom() {
        return this.smoothZoom;
    }

    public void setSmoothZoom(boolean smoothZoom) {
        this.smoothZoom = smoothZoom;
    }

    /**
     * 获取变焦速度
     */
    public float getZoomSpeed() {
        return this.zoomSpeed;
    }

    public void setZoomSpeed(float speed) {
        // Limited to 0.05 through 0.5, so each update closes between 5% and 50% of the gap.
        this.zoomSpeed = Math.max(0.05f, Math.min(0.5f, speed));
    }

    /**
     * 是否启用滚轮变焦
     */
    public boolean isScrollToZoom() {
        return this.scrollToZoom;
    }

    public void setScrollToZoom(boolean scrollToZoom) {
        this.scrollToZoom = scrollToZoom;
    }

    /**
     * 获取滚轮灵敏度
     */
    public float getScrollSensitivity() {
        return this.scrollSensitivity;
    }

    public void setScrollSensitivity(float sensitivity) {
        this.scrollSensitivity = Math.max(0.1f, Math.min(2.0f, sensitivity));
    }

    /**
     * 是否启用切换模式
     */
    public boolean isToggleMode() {
        return this.toggleMode;
    }

    public void setToggleMode(boolean toggleMode) {
        // Turning toggle mode off clears toggled, but isZooming stays as it is until the next
        // handleKey call works it out again.
        this.toggleMode = toggleMode;
        if (!toggleMode) {
            this.toggled = false;
        }
    }

    /**
     * 是否启用电影镜头
     */
    public boolean isCinematicCamera() {
        return this.cinematicCamera;
    }

    public void setCinematicCamera(boolean cinematicCamera) {
        this.cinematicCamera = cinematicCamera;
        // Turning the option off puts the camera back straight away. Turning it on only takes
        // effect the next time zoom starts.
        if (!cinematicCamera) {
            this.restoreCinematicCamera();
        }
    }
    
    /**
     * 获取当前 FOV
     */
    public double getCurrentZoom() {
        return this.currentZoom;
    }
    
    /**
     * 更新变焦状态
     * @param originalFov 原始 FOV 值
     */
    public void updateZoom(double originalFov) {
        // The FOV passed in is stored each call, so the zoom target follows changes to the base
        // FOV.
        this.originalFov = originalFov;
        
        // 初始化当前缩放
        if (this.currentZoom == 0.0) {
            // A currentZoom of 0.0 means uninitialized, either from construction or after
            // setEnabled(false). Starting at the current FOV avoids a jump from zero.
            this.currentZoom = originalFov;
            this.targetZoom = originalFov;
        }
        
        // 计算目标缩放值
        if (this.isZooming && this.enabled) {
            // 目标 FOV = 原始 FOV / 缩放等级
            this.targetZoom = originalFov / this.zoomLevel;
        } else {
            // 恢复原始 FOV
            this.targetZoom = originalFov;
            // 已接近原始 FOV 时直接复位
            if (Math.abs(this.currentZoom - originalFov) < 0.5) {
                // Once within 0.5 of the unzoomed FOV the value snaps and the method returns
                // early, so the easing below never drags out the last part of zooming out.
                this.currentZoom = originalFov;
                return;
            }
        }
        
        // 平滑过渡动画
        if (this.smoothZoom) {
            double diff = this.targetZoom - this.currentZoom;
            // Exponential ease. With current 70, target 70 / 4.0 = 17.5 and speed 0.15, diff is
            // -52.5 and the new value is 70 - 7.875 = 62.125.
            this.currentZoom += diff * this.zoomSpeed;
            
            // 如果差距很小，直接设置为目标值
            if (Math.abs(diff) < 0.01) {
                // The check uses diff from before the step, so it snaps only when the gap was
                // already under 0.01 at the start of the call.
                this.currentZoom = this.targetZoom;
            }
        } else {
            // Without smoothing the FOV jumps to the target in a single call.
            this.currentZoom = this.targetZoom;
        }
    }
    
    /**
     * 获取原始 FOV
     */
    public double getOriginalFov() {
        return this.originalFov;
    }
    
    /**
     * 设置原始 FOV
     */
    public void setOriginalFov(double fov) {
        this.originalFov = fov;
    }
    
    /**
     * 每 tick 更新
     */
    public void tick() {
        // 动画更新在 updateZoom 中处理
    }
    
    /**
     * 检查是否正在进行缩放动画
     */
    public boolean isZoomAnimating() {
        // 0.0 is the uninitialized marker, not a real FOV, so it never counts as animating.
        if (currentZoom == 0.0) {
            return false;
        }
        // Exact comparison of doubles. It only becomes false because updateZoom snaps currentZoom
        // onto targetZoom once the gap is small.
        return currentZoom != targetZoom;
    }
    
    /**
     * An absent key gives null, which fails instanceof, so both a missing key and a value of
     * another type return the fallback.
     */
    private static boolean readBoolean(Map<String, Object> section, String key, boolean fallback) {
        Object value = section.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    private static float readFloat(Map<String, Object> section, String key, float fallback) {
        Object value = section.get(key);
        // Accepts any Number, such as a Double read back from storage, and narrows it to float.
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    public void loadSettings() {
        Map<String, Object> settings = ConfigStore.getConfig();
        // If the section is missing, or is not a map, every field keeps the value it had before
        // the call.
        if (!settings.containsKey(decodeString(18597, -12837))) {
            return;
        }
        Object stored = settings.get(decodeString(18596, 1455));
        if (!(stored instanceof Map)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> section = (Map<String, Object>) stored;

        if (section.containsKey(decodeString(18601, -30367))) {
            // The stored number is used as-is through doubleValue, without the clamping that
            // setZoomLevel applies.
            this.zoomLevel = ((Number) section.get(decodeString(18604, 10952))).doubleValue();
        }
        this.smoothZoom = readBoolean(section, decodeString(18606, -748), this.smoothZoom);
        // Speed and sensitivity go through their setters, so stored values outside range are
        // clamped, for example a speed of 0.9 becomes 0.5.
        this.setZoomSpeed(readFloat(section, decodeString(18602, -11705), this.zoomSpeed));
        this.scrollToZoom = readBoolean(section, decodeString(18593, -30277), this.scrollToZoom);
        this.setScrollSensitivity(readFloat(section, decodeString(18603, -4942), this.scrollSensitivity));
        this.toggleMode = readBoolean(section, decodeString(18600, -6296), this.toggleMode);
        this.cinematicCamera = readBoolean(section, decodeString(18595, 23202), this.cinematicCamera);
    }

    @Override
    public void saveSettings() {
        // The map from getConfig is changed in place and passed back to saveConfig.
        Map<String, Object> settings = ConfigStore.getConfig();

        // A LinkedHashMap keeps entries in the order they are put below.
        Map<String, Object> section = new LinkedHashMap<>();
        section.put(decodeString(18614, 7409), LockKeys.keyOf(this));
        section.put(decodeString(18604, 10952), this.zoomLevel);
        section.put(decodeString(18605, -29509), this.smoothZoom);
        section.put(decodeString(18594, -21513), this.zoomSpeed);
        section.put(decodeString(18598, -7882), this.scrollToZoom);
        section.put(decodeString(18592, -19943), this.scrollSensitivity);
        section.put(decodeString(18607, 4708), this.toggleMode);
        section.put(decodeString(18599, -1770), this.cinematicCamera);

        // The whole section is replaced, so any entry in the stored section that is not written
        // above is lost.
        settings.put(decodeString(18596, 1455), section);
        ConfigStore.saveConfig(settings);
    }

    /**
     * Built once by the static block below, indexed by the value decodeString works out from an
     * id.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings. A null slot means that entry has not been decoded
     * yet.
     */
    private static final String[] decodedStrings;

    // 解出字符串表：每段先以长度字符分隔，再按位置异或还原
    static {
        // Fixed at 18 slots to match the index range of the ids used in this class.
        String[] parts = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment of each pass has a fixed length (15 here, 4 in the second pass). After
        // that, the char that follows each segment gives the length of the next.
        int partLength = 15;
        int offset = -1;
        outer:
        while (true) {
            // First-pass key. Each char is XORed with key ^ salt, for example 98 ^ 69 = 39 at
            // position 0, and the salts repeat every 7 positions.
            int key = 98;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int salt;
                    switch (pos % 7) {
                        case 0: salt = 69; break;
                        case 1: salt = 16; break;
                        case 2: salt = 83; break;
                        case 3: salt = 19; break;
                        case 4: salt = 73; break;
                        case 5: salt = 116; break;
                        default: salt = 92; break;
                    }
                    // XOR undoes itself, so applying the same key and salt again gives back the
                    // input.
                    chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                    pos++;
                } while (pos < chars.length);
                String decoded = new String(chars).intern();
                // Stage -1 is the first pass and stage 0 the second. The second pass ends the loop
                // once its data runs out.
                if (stage == 0) {
                    parts[count++] = decoded;
                    offset += partLength;
                    if (offset < dataLength) {
                        partLength = data.charAt(offset);
                    } else {
                        // The arrays are assigned only when the second pass ends, so decodeString
                        // sees the finished table after class initialization.
                        encodedStrings = parts;
                        decodedStrings = new String[18];
                        break outer;
                    }
                } else {
                    parts[count++] = decoded;
                    offset += partLength;
                    if (offset < dataLength) {
                        partLength = data.charAt(offset);
                        continue outer;
                    }
                    // The first pass is done and the second starts over a new data string, with
                    // key 65 and a starting segment length of 4.
                    data = "";
                    dataLength = data.length();
                    partLength = 4;
                    offset = -1;
                }
                key = 65;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    // 按编号取字符串，首次使用时解码并缓存
    private static String decodeString(int id, int seed) {
        // Maps an id to a table index. For example, 18592 XOR 0x48a7 (18599) gives 7 and 18604
        // gives 11.
        int index = (id ^ 0x48a7) & 0xffff;
        // Decoding happens only on first use of an index. Later calls return the cached string and
        // ignore their seed, so the first seed used for an index decides the result.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int base;
            // The first char's low byte chooses the base value that is taken away from both seed
            // bytes.
            switch (chars[0] & 0xff) {
                case 0: base = 16; break;
                case 1: base = 52; break;
                case 2: base = 88; break;
                case 3: base = 40; break;
                case 4: base = 110; break;
                case 5: base = 249; break;
                case 6: base = 19; break;
                case 7: base = 255; break;
                case 8: base = 149; break;
                case 9: base = 35; break;
                case 10: base = 6; break;
                case 11: base = 151; break;
                case 12: base = 150; break;
                case 13: base = 41; break;
                case 14: base = 55; break;
                case 15: base = 106; break;
                case 16: base = 71; break;
                case 17: base = 92; break;
                case 18: base = 240; break;
                case 19: base = 123; break;
                case 20: base = 38; break;
                case 21: base = 159; break;
                case 22: base = 70; break;
                case 23: base = 62; break;
                case 24: base = 127; break;
                case 25: base = 153; break;
                case 26: base = 202; break;
                case 27: base = 10; break;
                case 28: base = 145; break;
                case 29: base = 111; break;
                case 30: base = 105; break;
                case 31: base = 142; break;
                case 32: base = 81; break;
                case 33: base = 85; break;
                case 34: base = 124; break;
                case 35: base = 237; break;
                case 36: base = 59; break;
                case 37: base = 212; break;
                case 38: base = 17; break;
                case 39: base = 120; break;
                case 40: base = 172; break;
                case 41: base = 7; break;
                case 42: base = 113; break;
                case 43: base = 200; break;
                case 44: base = 177; break;
                case 45: base = 175; break;
                case 46: base = 197; break;
                case 47: base = 78; break;
                case 48: base = 101; break;
                case 49: base = 129; break;
                case 50: base = 80; break;
                case 51: base = 230; break;
                case 52: base = 205; break;
                case 53: base = 184; break;
                case 54: base = 248; break;
                case 55: base = 185; break;
                case 56: base = 219; break;
                case 57: base = 228; break;
                case 58: base = 141; break;
                case 59: base = 190; break;
                case 60: base = 91; break;
                case 61: base = 133; break;
                case 62: base = 132; break;
                case 63: base = 45; break;
                case 64: base = 61; break;
                case 65: base = 193; break;
                case 66: base = 24; break;
                case 67: base = 93; break;
                case 68: base = 27; break;
                case 69: base = 25; break;
                case 70: base = 65; break;
                case 71: base = 157; break;
                case 72: base = 36; break;
                case 73: base = 56; break;
                case 74: base = 220; break;
                case 75: base = 99; break;
                case 76: base = 82; break;
                case 77: base = 218; break;
                case 78: base = 97; break;
                case 79: base = 243; break;
                case 80: base = 60; break;
                case 81: base = 20; break;
                case 82: base = 9; break;
                case 83: base = 136; break;
                case 84: base = 216; break;
                case 85: base = 44; break;
                case 86: base = 42; break;
                case 87: base = 155; break;
                case 88: base = 26; break;
                case 89: base = 233; break;
                case 90: base = 245; break;
                case 91: base = 75; break;
                case 92: base = 138; break;
                case 93: base = 130; break;
                case 94: base = 165; break;
                case 95: base = 128; break;
                case 96: base = 174; break;
                case 97: base = 67; break;
                case 98: base = 112; break;
                case 99: base = 23; break;
                case 100: base = 96; break;
                case 101: base = 162; break;
                case 102: base = 94; break;
                case 103: base = 198; break;
                case 104: base = 178; break;
                case 105: base = 227; break;
                case 106: base = 206; break;
                case 107: base = 54; break;
                case 108: base = 48; break;
                case 109: base = 188; break;
                case 110: base = 125; break;
                case 111: base = 0; break;
                case 112: base = 152; break;
                case 113: base = 166; break;
                case 114: base = 251; break;
                case 115: base = 253; break;
                case 116: base = 11; break;
                case 117: base = 49; break;
                case 118: base = 242; break;
                case 119: base = 12; break;
                case 120: base = 43; break;
                case 121: base = 203; break;
                case 122: base = 57; break;
                case 123: base = 215; break;
                case 124: base = 98; break;
                case 125: base = 87; break;
                case 126: base = 33; break;
                case 127: base = 100; break;
                case 128: base = 213; break;
                case 129: base = 252; break;
                case 130: base = 225; break;
                case 131: base = 148; break;
                case 132: base = 116; break;
                case 133: base = 222; break;
                case 134: base = 77; break;
                case 135: base = 191; break;
                case 136: base = 183; break;
                case 137: base = 8; break;
                case 138: base = 83; break;
                case 139: base = 221; break;
                case 140: base = 63; break;
                case 141: base = 72; break;
                case 142: base = 79; break;
                case 143: base = 235; break;
                case 144: base = 89; break;
                case 145: base = 173; break;
                case 146: base = 66; break;
                case 147: base = 68; break;
                case 148: base = 207; break;
                case 149: base = 234; break;
                case 150: base = 189; break;
                case 151: base = 158; break;
                case 152: base = 137; break;
                case 153: base = 180; break;
                case 154: base = 241; break;
                case 155: base = 236; break;
                case 156: base = 4; break;
                case 157: base = 121; break;
                case 158: base = 176; break;
                case 159: base = 2; break;
                case 160: base = 199; break;
                case 161: base = 217; break;
                case 162: base = 156; break;
                case 163: base = 13; break;
                case 164: base = 239; break;
                case 165: base = 229; break;
                case 166: base = 204; break;
                case 167: base = 115; break;
                case 168: base = 53; break;
                case 169: base = 5; break;
                case 170: base = 140; break;
                case 171: base = 90; break;
                case 172: base = 104; break;
                case 173: base = 117; break;
                case 174: base = 32; break;
                case 175: base = 250; break;
                case 176: base = 86; break;
                case 177: base = 192; break;
                case 178: base = 76; break;
                case 179: base = 144; break;
                case 180: base = 118; break;
                case 181: base = 146; break;
                case 182: base = 160; break;
                case 183: base = 164; break;
                case 184: base = 182; break;
                case 185: base = 126; break;
                case 186: base = 28; break;
                case 187: base = 84; break;
                case 188: base = 168; break;
                case 189: base = 15; break;
                case 190: base = 171; break;
                case 191: base = 210; break;
                case 192: base = 95; break;
                case 193: base = 181; break;
                case 194: base = 211; break;
                case 195: base = 1; break;
                case 196: base = 232; break;
                case 197: base = 73; break;
                case 198: base = 226; break;
                case 199: base = 18; break;
                case 200: base = 21; break;
                case 201: base = 187; break;
                case 202: base = 169; break;
                case 203: base = 208; break;
                case 204: base = 58; break;
                case 205: base = 37; break;
                case 206: base = 161; break;
                case 207: base = 147; break;
                case 208: base = 214; break;
                case 209: base = 195; break;
                case 210: base = 14; break;
                case 211: base = 119; break;
                case 212: base = 109; break;
                case 213: base = 163; break;
                case 214: base = 238; break;
                case 215: base = 209; break;
                case 216: base = 246; break;
                case 217: base = 39; break;
                case 218: base = 179; break;
                case 219: base = 231; break;
                case 220: base = 201; break;
                case 221: base = 224; break;
                case 222: base = 154; break;
                case 223: base = 244; break;
                case 224: base = 30; break;
                case 225: base = 47; break;
                case 226: base = 186; break;
                case 227: base = 34; break;
                case 228: base = 74; break;
                case 229: base = 102; break;
                case 230: base = 223; break;
                case 231: base = 254; break;
                case 232: base = 64; break;
                case 233: base = 139; break;
                case 234: base = 122; break;
                case 235: base = 135; break;
                case 236: base = 46; break;
                case 237: base = 29; break;
                case 238: base = 31; break;
                case 239: base = 3; break;
                case 240: base = 107; break;
                case 241: base = 167; break;
                case 242: base = 143; break;
                case 243: base = 134; break;
                case 244: base = 51; break;
                case 245: base = 69; break;
                case 246: base = 247; break;
                case 247: base = 50; break;
                case 248: base = 103; break;
                case 249: base = 196; break;
                case 250: base = 170; break;
                case 251: base = 131; break;
                case 252: base = 114; break;
                case 253: base = 22; break;
                case 254: base = 108; break;
                default: base = 194; break;
            }
            // Both keys are wrapped into 0..255. For seed 10732 the low byte is 236 and the next
            // byte is 41, and base is taken from each, adding 256 when the result is negative.
            int evenKey = (seed & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Chars at even and odd positions use separate keys. After each char, its key is
            // rotated right by 3 bits within 8 bits and XORed with the decoded char, so each char
            // depends on all earlier chars of the same parity.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning makes repeated lookups of the same index return the same String instance,
            // which is also the cached one.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

}
