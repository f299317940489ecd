/*
 * Watches the player's equipped items on every client tick and builds HUD lines, plus an optional
 * sound, for items whose remaining durability has dropped below a per-slot threshold. onClientTick
 * finds the registered instance through the mod manager, reads the first four slots by inventory
 * index and the rest from the two hands, and passes each one through recordSlot into the shared
 * AlertSlots state. buildHudLines and getSlotColor later read that same state to draw alerting
 * lines. Settings live in ConfigStore under getName(). Constant strings and numbers come from two
 * tables that the static block builds and that are decoded on first use.
 */
package com.prinolia.combat;

import com.prinolia.ConfigStore;
import com.prinolia.PrinoLia;
import com.prinolia.ModManager;
import com.prinolia.util.render.HudLinesRenderer;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item Alerts: a customizable alert for equipped armor and hand items. Each slot
 * has its own Alert toggle, a durability % or a remaining-use threshold, and the
 * HUD lines share one text styling, an alert color, optional flashing and an
 * optional nearly-broken sound.
 */
public class ItemAlerts implements AlertModule {

    /** HUD key of this module. */
    public static final String HUD_KEY;

    /**
     * {@code inventory.getItem(i)} index for each of the first four slots; the
     * last two slots are read from the main hand and the offhand.
     */
    private static final int[] INVENTORY_SLOT;

    /** Pitch of the alert sound. */
    private static final float SOUND_PITCH = 0.60f;

    /** Persistent on/off toggle (does the monitor + HUD run at all). */
    private boolean enabled;

    /** HUD presentation, backed by the shared {@link TextStyle} primitive. */
    private int backgroundColor;
    /**
     * Stored through setOpacity, which passes every value through MathUtil.clamp01, including
     * values read from the config.
     */
    private float opacity;
    /**
     * Kept masked by setTextColor with a number-table constant, so bits outside that mask are
     * never stored.
     */
    private int textColor;
    private final TextStyle style = new TextStyle();

    /** 0 = durability remaining %, 1 = remaining uses. */
    private int mode;

    /** Per-slot: does this slot fire an alert when below its threshold. */
    private final boolean[] slotOn = new boolean[decodeInt(6674, 2362039571267464624L)];

    /** Per-slot durability threshold in percent. */
    private final int[] percent = new int[decodeInt(26648, 6535281187344277430L)];

    /** Per-slot remaining-use threshold. */
    private final int[] uses = new int[decodeInt(26648, 6535281187344277430L)];

    /**
     * Line color for alerting slots, masked like textColor. With flashing on, getSlotColor blends
     * toward it rather than using it directly.
     */
    private int alertColor;

    /** Whether alerting lines flash, and for how many seconds. */
    private boolean flash;
    /**
     * Length of one flash cycle in seconds. setFlashSeconds keeps it at 1 or above, so the period
     * passed to flashPhase is never zero.
     */
    private int flashSeconds;

    /**
     * Master switch for the alert sound. shouldPlaySound also needs volume above zero and
     * AlertSlots to report the sound as due.
     */
    private boolean sound;
    /** 0..1. */
    private float volume;
    /** Show the item name in place of the slot label. */
    private boolean showItemName;
    /**
     * When on: if no item is below its threshold the HUD stays blank. Off = show
     * a placeholder line instead.
     */
    private boolean hideWhenNone;

    /** Per-slot alert state and sound timing (shared primitive). */
    private final AlertSlots alerts = new AlertSlots();
    /**
     * Display name last recorded for each slot. recordSlot overwrites it on every tick, and it
     * becomes null for empty or non-damageable stacks or when showItemName is off.
     */
    private final String[] names = new String[decodeInt(26648, 6535281187344277430L)];

    /** Reused per-frame HUD lines (no per-frame allocation). */
    private final HudLinesRenderer.Lines hud = new HudLinesRenderer.Lines(decodeInt(26648, 6535281187344277430L));

    /** Encoded string table, decoded lazily by {@link #decodeString}. */
    private static final String[] STRING_TABLE;
    /**
     * Parallel to STRING_TABLE. An entry stays null until decodeString first decodes that index,
     * and the result is then reused.
     */
    private static final String[] STRING_CACHE;

    /** Encoded number table, decoded lazily by {@link #decodeInt}. */
    private static final long[] NUMBER_TABLE;
    /**
     * Boxed Integer so that null can mean "not decoded yet" even for entries whose decoded value
     * is zero.
     */
    private static final Integer[] NUMBER_CACHE;

    static {
        // The order inside this block matters. decodeString and decodeInt read the tables and
        // caches, so every call to them (HUD_KEY, INVENTORY_SLOT) comes after the matching table
        // and cache are assigned.
        try {
            // String table: length-prefixed chunks in two parts, each char masked
            // with the part key and a position-dependent value.
            String[] strings = new String[37];
            // Number of strings decoded so far. It is also the write index into strings, and it
            // carries across both parts.
            int count = 0;
            String data = "";
            int dataLength = data.length();
            // Only the first chunk's length is given here. Each later length is read from the
            // single char that follows the previous chunk in data.
            int chunkLength = 12;
            // Starts at -1 because the loop increments pos before reading. That same increment is
            // what steps over each length char.
            int pos = -1;
            int key = 102;
            boolean lastPart = false;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    // The mask cycles through seven values by position within the chunk. Combined
                    // with the part key, char j gets XORed with key ^ mask(j % 7).
                    switch (j % 7) {
                        case 0: mask = 59; break;
                        case 1: mask = 21; break;
                        case 2: mask = 74; break;
                        case 3: mask = 11; break;
                        case 4: mask = 12; break;
                        case 5: mask = 30; break;
                        default: mask = 66; break;
                    }
                    // XOR is its own inverse, so applying the same key ^ mask again would restore
                    // the stored char.
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                // Interned so that equal decoded strings share one instance.
                strings[count++] = new String(chars).intern();
                // Worked trace: the first chunk covers positions 0 to 11 and pos then becomes 12.
                // If 12 is still inside data, charAt(12) is the next chunk's length, and the
                // increment at the top of the loop moves the start to 13.
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                // Reaching the end of the first part switches to the second part with its own
                // data, a first length of 2 and key 67. Reaching the end of the second part ends
                // decoding.
                if (lastPart) {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 2;
                pos = -1;
                key = 67;
                lastPart = true;
            }
            // Assigned before STRING_CACHE and HUD_KEY because decodeString indexes both arrays.
            STRING_TABLE = strings;
            STRING_CACHE = new String[37];
            // HUD_KEY is the first value taken from the string table, so it can only be set once
            // the table and the cache exist.
            HUD_KEY = decodeString(-394, 27281);

            // Number table: big-endian 8-byte blocks in two parts, masked with a fixed key.
            long numberKey = 8993699792213166120L;
            long[] numbers = new long[13];
            int numberCount = 0;
            String numberData = "";
            int numberDataLength = numberData.length();
            int offset = 0;
            boolean lastNumberPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                // Each block is 8 chars from numberData, turned into bytes with the named charset.
                // This getBytes(String) overload is the call that declares
                // UnsupportedEncodingException.
                byte[] bytes = numberData.substring(start, offset).getBytes("");
                // Packs the 8 bytes big-endian, with bytes[0] as the top byte. The & 0xffL keeps
                // negative bytes from sign-extending, so a block ending in a single 0x01 byte
                // packs to 1.
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                // The stored values are still masked by each call's salt. decodeInt removes that
                // mask.
                numbers[numberCount++] = packed ^ numberKey;
                // Blocks are read in fixed 8-char steps with no length prefix, so each part's
                // length is expected to be a multiple of 8.
                if (offset < numberDataLength) {
                    continue;
                }
                if (lastNumberPart) {
                    break;
                }
                numberData = "";
                numberDataLength = numberData.length();
                offset = 0;
                lastNumberPart = true;
            }
            // Assigned before NUMBER_CACHE and INVENTORY_SLOT because decodeInt reads both arrays.
            NUMBER_TABLE = numbers;
            NUMBER_CACHE = new Integer[13];
            // Built last because each element calls decodeInt, which needs NUMBER_TABLE and
            // NUMBER_CACHE to be in place.
            INVENTORY_SLOT = new int[]{
                    decodeInt(8771, 2518284911990609376L),
                    decodeInt(22409, 1683459561485819939L),
                    decodeInt(22850, 419726652252188386L),
                    decodeInt(2173, 8594318992417308635L)
            };
        } catch (UnsupportedEncodingException ex) {
            // A failed decode is wrapped here, so the class fails to initialize and cannot be used
            // at all.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Defaults are set first and stored settings are laid over them. Any key missing from the
     * config therefore keeps its default, because TextStyle.read falls back to the value it is
     * given.
     */
    public ItemAlerts() {
        resetDefaults();
        loadSettings();
    }

    /**
     * Sets every setting to its starting value but does not touch the alert state in AlertSlots or
     * the recorded names.
     */
    private void resetDefaults() {
        // Disabled by default.
        enabled = false;
        backgroundColor = 0;
        opacity = 0.5f;
        textColor = decodeInt(10438, 5252816225127931759L);
        style.reset();
        mode = AlertSlots.MODE_PERCENT;
        // This loop bound uses the same id/salt pair as the percent, uses and names array sizes,
        // so it matches their length.
        for (int i = 0; i < decodeInt(26648, 6535281187344277430L); i++) {
            slotOn[i] = true;
            percent[i] = decodeInt(9307, 247711508420924400L);
            uses[i] = decodeInt(10675, 6447059290713267730L);
        }
        alertColor = decodeInt(15360, 3416945219114077093L);
        flash = true;
        flashSeconds = decodeInt(10795, 3598025568273505667L);
        sound = true;
        volume = 1.0f;
        showItemName = false;
        hideWhenNone = true;
    }

    @Override
    public void reset() {
        // Keeps the on/off state through a reset and then saves. The stored config then holds the
        // defaults together with the current enabled value.
        boolean wasOn = enabled;
        resetDefaults();
        enabled = wasOn;
        saveSettings();
    }

    // ------------------------------------------------------------------
    // Enable toggle / config
    // ------------------------------------------------------------------

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Leave no residual alert state when the module is switched off.
        if (!enabled) {
            // Clearing alert state only when switching off means a later switch-on starts with no
            // slot alerting and no old alert start time. Turning on leaves the state as it is.
            // This setter does not save.
            alerts.reset();
        }
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        // The module name is also the key of this module's map in ConfigStore, used by
        // loadSettings and saveSettings.
        return decodeString(-403, -32517);
    }

    // ------------------------------------------------------------------
    // View accessors / mutation
    // ------------------------------------------------------------------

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
        this.opacity = MathUtil.clamp01(opacity);
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        // Masked with the same number-table constant as alertColor, so only the bits inside that
        // mask are kept.
        this.textColor = textColor & decodeInt(10438, 5252816225127931759L);
    }

    /** Independent HUD text styling. */
    @Override
    public TextStyle getStyle() {
        return style;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Any value other than MODE_USES, including unknown numbers read from the config, falls
        // back to MODE_PERCENT.
        this.mode = (mode == AlertSlots.MODE_USES) ? AlertSlots.MODE_USES : AlertSlots.MODE_PERCENT;
    }

    public boolean isSlotOn(int slot) {
        // Slot accessors do no bounds check. An index outside the arrays throws
        // ArrayIndexOutOfBoundsException.
        return slotOn[slot];
    }

    public void setSlotOn(int slot, boolean on) {
        slotOn[slot] = on;
    }

    /** Durability threshold for a slot. */
    public int getPercent(int slot) {
        return percent[slot];
    }

    public void setPercent(int slot, int value) {
        // Both thresholds are kept for every slot, and each is limited by
        // AlertSlots.clampThreshold for its own mode. Switching modes therefore never loses the
        // other value.
        percent[slot] = AlertSlots.clampThreshold(AlertSlots.MODE_PERCENT, value);
    }

    public int getUses(int slot) {
        return uses[slot];
    }

    public void setUses(int slot, int value) {
        uses[slot] = AlertSlots.clampThreshold(AlertSlots.MODE_USES, value);
    }

    /** The threshold in effect for a slot under the current mode. */
    public int getThreshold(int slot) {
        // Only the array for the current mode is used. The other one stays stored and is saved as
        // well.
        return mode == AlertSlots.MODE_USES ? uses[slot] : percent[slot];
    }

    public int getAlertColor() {
        return alertColor;
    }

    public void setAlertColor(int alertColor) {
        this.alertColor = alertColor & decodeInt(10438, 5252816225127931759L);
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public int getFlashSeconds() {
        return flashSeconds;
    }

    public void setFlashSeconds(int seconds) {
        // Clamped between 1 and a number-table maximum, so 0 or a negative value becomes 1.
        this.flashSeconds = Math.max(1, Math.min(decodeInt(10357, 5814189359604801490L), seconds));
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // NaN needs its own check because Math.max and Math.min return NaN for it. Other values
        // are clamped, so 1.7 becomes 1.0 and -0.2 becomes 0.0.
        this.volume = Float.isNaN(volume) ? 1.0f : Math.max(0.0f, Math.min(1.0f, volume));
    }

    public boolean isShowItemName() {
        return showItemName;
    }

    public void setShowItemName(boolean showItemName) {
        this.showItemName = showItemName;
    }

    public boolean isHideWhenNone() {
        return hideWhenNone;
    }

    public void setHideWhenNone(boolean hideWhenNone) {
        this.hideWhenNone = hideWhenNone;
    }

    /**
     * Record one equipped item for a slot. Applies this module's per-slot
     * enable toggle and the threshold in effect for the current mode.
     *
     * @return the per-slot state's answer, used to decide on the alert sound.
     */
    public boolean recordSlot(int slot, Object item, String name, int remaining, int maxDamage, long nowMs) {
        // The name is stored even when the slot's alert is off, so getSlotName always reflects the
        // latest tick.
        names[slot] = name;
        // A disabled module or slot is still updated, but AlertSlots is told not to alert for it.
        // The threshold passed in follows the current mode.
        return alerts.update(slot, item, remaining, maxDamage, enabled && slotOn[slot], mode, getThreshold(slot), nowMs);
    }

    /** Whether the HUD alert sound should play on this tick. */
    public boolean shouldPlaySound(long nowMs) {
        // Checks the cheap settings first. alerts.isSoundDue is only consulted when the sound is
        // on and audible.
        return sound && volume > 0f && alerts.isSoundDue(nowMs);
    }

    // ------------------------------------------------------------------
    // Durability monitor
    // ------------------------------------------------------------------

    /**
     * Per-client-tick scan of the player's armor and hand items, feeding the
     * per-slot state and playing the alert sound when it is due. Empty and
     * non-damageable slots are recorded without an item.
     */
    public static void onClientTick(Minecraft client) {
        // The tick handler is static and works on whichever ItemAlerts instance the mod manager
        // has registered. Before that manager exists, nothing happens.
        ModManager mm = PrinoLia.modManager;
        if (mm == null) {
            return;
        }
        // A disabled module skips the scan entirely, so no slot is updated while it is off.
        ItemAlerts mod = mm.getModule(ItemAlerts.class);
        if (mod == null || !mod.enabled || client == null || client.player == null) {
            return;
        }

        // One timestamp is shared by every slot in this tick and by the sound check, so all of
        // them see the same time.
        long now = System.currentTimeMillis();
        boolean shouldPlay = false;
        // Slot order: 0 to 3 are read by inventory index through INVENTORY_SLOT, 4 is the main
        // hand, and every later slot is the offhand.
        for (int slot = 0; slot < decodeInt(26648, 6535281187344277430L); slot++) {
            ItemStack stack;
            if (slot < 4) {
                stack = client.player.getInventory().getItem(INVENTORY_SLOT[slot]);
            } else if (slot == 4) {
                stack = client.player.getMainHandItem();
            } else {
                stack = client.player.getOffhandItem();
            }

            // Empty slot: record it without an item.
            if (stack == null || stack.isEmpty()) {
                // Recording an empty slot, instead of skipping it, lets AlertSlots see the item is
                // gone. It also clears that slot's stored name.
                if (mod.recordSlot(slot, null, null, 0, 0, now)) {
                    shouldPlay = true;
                }
                continue;
            }

            // Non-damageable stacks are recorded like empty ones, with a null item and zero
            // remaining and maximum durability.
            boolean damageable = stack.isDamageableItem();
            int maxDamage = damageable ? stack.getMaxDamage() : 0;
            // Remaining uses are the maximum durability minus the damage taken. For example, a
            // maximum of 250 with 240 damage gives 10.
            int remaining = damageable ? maxDamage - stack.getDamageValue() : 0;
            // The hover name is only fetched when it will be shown, so names stay null while
            // showItemName is off.
            String name = (damageable && mod.showItemName) ? stack.getHoverName().getString() : null;
            Item item = damageable ? stack.getItem() : null;

            // Every slot is still recorded after one has asked for a sound. shouldPlay only
            // collects whether any slot did.
            if (mod.recordSlot(slot, item, name, remaining, maxDamage, now)) {
                shouldPlay = true;
            }
        }

        // At most one sound plays per tick, however many slots asked for it, and only if
        // shouldPlaySound agrees.
        if (!shouldPlay || !mod.shouldPlaySound(now)) {
            return;
        }
        SoundManager sm = client.getSoundManager();
        if (sm == null) {
            return;
        }
        // Played as a UI sound with the fixed pitch and the configured volume.
        sm.play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING.value(), SOUND_PITCH, mod.volume));
    }

    /** Display name for a slot: custom item name or the default label. */
    public String getSlotName(int slot) {
        // The recorded name is only used when showItemName is on and the name is non-empty.
        // Otherwise the slot's default label from AlertSlots is shown.
        String custom = names[slot];
        return (showItemName && custom != null && !custom.isEmpty()) ? custom : AlertSlots.SLOT_LABELS[slot];
    }

    /**
     * Color for an alerting slot: blends between a fixed color and the
     * configured alert color while flashing, or just the configured alert color
     * when flashing is off.
     */
    public int getSlotColor(int slot, long nowMs) {
        if (!flash) {
            return alertColor;
        }
        // The blend runs between a fixed number-table color and alertColor. The phase comes from
        // the slot's alert start time, with a period of flashSeconds converted to milliseconds in
        // long arithmetic.
        return AlertSlots.blendColor(decodeInt(1041, 8627357046768612277L), alertColor,
                AlertSlots.flashPhase(alerts.getAlertStart(slot), nowMs, flashSeconds * 1000L));
    }

    /**
     * Build the HUD lines into the shared reused {@link HudLinesRenderer.Lines}.
     * Nothing is built while disabled unless {@code editing} is set. Only
     * alerting slots show a line; with none, {@code editing} shows two sample
     * lines, otherwise a placeholder line appears unless {@link #hideWhenNone}.
     */
    public HudLinesRenderer.Lines buildHudLines(long nowMs, boolean editing) {
        // Clearing first means each call starts from an empty set of lines.
        hud.clear();
        if (!enabled && !editing) {
            return hud;
        }
        // Lines are added in slot order, and only for slots that AlertSlots currently reports as
        // alerting.
        for (int i = 0; i < decodeInt(26648, 6535281187344277430L); i++) {
            if (alerts.isAlerting(i)) {
                hud.add(getSlotName(i), getSlotColor(i, nowMs),
                        AlertSlots.formatValue(mode, alerts.getRemaining(i), alerts.getMaxDamage(i)), textColor);
            }
        }
        // Fallback lines are only considered when no slot is alerting.
        if (hud.count <= 0) {
            if (editing) {
                // The editing preview shows one sample line labeled as slot 0 and one labeled as
                // slot 4, with sample values that depend on the current mode.
                hud.add(AlertSlots.SLOT_LABELS[0], alertColor,
                        (mode == AlertSlots.MODE_USES) ? decodeString(-405, 3183) : decodeString(-424, 4687), textColor);
                hud.add(AlertSlots.SLOT_LABELS[4], alertColor,
                        (mode == AlertSlots.MODE_USES) ? decodeString(-407, -2804) : decodeString(-408, -2867), textColor);
            } else if (!hideWhenNone) {
                // The placeholder line uses the plain text color and has no value part.
                hud.add(decodeString(-387, 32244), textColor, null, 0);
            }
        }
        return hud;
    }

    // ------------------------------------------------------------------
    // Config persistence (store-backed, so the GUI form roundtrips)
    // ------------------------------------------------------------------

    public void loadSettings() {
        // Looks up this module's entry by its name. Anything that is not a Map leaves the current
        // settings unchanged.
        Object raw = ConfigStore.getAll().get(getName());
        if (!(raw instanceof Map)) {
            return;
        }
        // A raw Map, so every value is read through TextStyle.read with a fallback instead of
        // being cast directly.
        Map m = (Map) raw;
        // Assigned directly rather than through setEnabled, so loading does not reset the alert
        // state.
        enabled = TextStyle.read(m, decodeString(-400, 29206), enabled);
        backgroundColor = TextStyle.read(m, decodeString(-422, -29824), backgroundColor);
        // Values that have a setter go through it, so out-of-range stored values are clamped or
        // masked the same way as values set from the GUI.
        setOpacity(TextStyle.read(m, decodeString(-393, 12162), opacity));
        setTextColor(TextStyle.read(m, decodeString(-412, 4510), textColor));
        style.load(m);
        setMode(TextStyle.read(m, decodeString(-421, -8771), mode));
        // Per-slot keys are a fixed prefix joined to that slot's entry in AlertSlots.SLOT_KEYS.
        for (int i = 0; i < decodeInt(26648, 6535281187344277430L); i++) {
            String key = AlertSlots.SLOT_KEYS[i];
            // The slot's current value is the fallback, so a missing key keeps whatever the
            // defaults set.
            slotOn[i] = TextStyle.read(m, decodeString(-399, -83) + key, slotOn[i]);
            setPercent(i, TextStyle.read(m, decodeString(-386, 14855) + key, percent[i]));
            setUses(i, TextStyle.read(m, decodeString(-413, -17413) + key, uses[i]));
        }
        setAlertColor(TextStyle.read(m, decodeString(-392, 22336), alertColor));
        flash = TextStyle.read(m, decodeString(-416, 5623), flash);
        setFlashSeconds(TextStyle.read(m, decodeString(-398, -18584), flashSeconds));
        sound = TextStyle.read(m, decodeString(-404, 13871), sound);
        setVolume(TextStyle.read(m, decodeString(-414, 5183), volume));
        showItemName = TextStyle.read(m, decodeString(-385, -9356), showItemName);
        hideWhenNone = TextStyle.read(m, decodeString(-417, -21599), hideWhenNone);
    }

    @Override
    public void saveSettings() {
        Map<String, Object> all = ConfigStore.getAll();
        // A fresh LinkedHashMap keeps the keys in insertion order. It replaces this module's whole
        // entry rather than merging into the old one.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(decodeString(-401, 29903), enabled);
        m.put(decodeString(-388, 13189), backgroundColor);
        m.put(decodeString(-395, 22496), opacity);
        m.put(decodeString(-390, -30366), textColor);
        style.save(m);
        m.put(decodeString(-391, 28174), mode);
        for (int i = 0; i < decodeInt(26648, 6535281187344277430L); i++) {
            String key = AlertSlots.SLOT_KEYS[i];
            m.put(decodeString(-423, 13744) + key, slotOn[i]);
            m.put(decodeString(-397, -5855) + key, percent[i]);
            m.put(decodeString(-410, 14960) + key, uses[i]);
        }
        m.put(decodeString(-396, 31962), alertColor);
        m.put(decodeString(-402, -13350), flash);
        m.put(decodeString(-406, 26572), flashSeconds);
        m.put(decodeString(-409, -18356), sound);
        m.put(decodeString(-411, -13787), volume);
        m.put(decodeString(-415, -13800), showItemName);
        m.put(decodeString(-389, 7094), hideWhenNone);
        // Only this module's entry is replaced. The entries of other modules in the map from
        // ConfigStore.getAll() are written back unchanged.
        all.put(getName(), m);
        // Every save writes the whole store through ConfigStore.saveAll.
        ConfigStore.saveAll(all);
    }

    // ------------------------------------------------------------------
    // Encoded constants
    // ------------------------------------------------------------------

    /** Decodes (and caches) an entry of the string table. */
    private static String decodeString(int id, int salt) {
        // The index depends only on the id. For example, -394 is 0xfffffe76, and XOR with
        // 0xfffffe7b gives 0x0d, which is 13.
        int index = (id ^ 0xfffffe7b) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRING_TABLE[index].toCharArray();
            int seed;
            // The seed is chosen from the low byte of the entry's first char, through a fixed
            // 256-case switch.
            switch (chars[0] & 0xff) {
                case 0: seed = 155; break;
                case 1: seed = 72; break;
                case 2: seed = 226; break;
                case 3: seed = 220; break;
                case 4: seed = 28; break;
                case 5: seed = 186; break;
                case 6: seed = 246; break;
                case 7: seed = 242; break;
                case 8: seed = 22; break;
                case 9: seed = 19; break;
                case 10: seed = 211; break;
                case 11: seed = 38; break;
                case 12: seed = 227; break;
                case 13: seed = 118; break;
                case 14: seed = 221; break;
                case 15: seed = 191; break;
                case 16: seed = 245; break;
                case 17: seed = 94; break;
                case 18: seed = 93; break;
                case 19: seed = 12; break;
                case 20: seed = 209; break;
                case 21: seed = 64; break;
                case 22: seed = 73; break;
                case 23: seed = 188; break;
                case 24: seed = 52; break;
                case 25: seed = 243; break;
                case 26: seed = 210; break;
                case 27: seed = 222; break;
                case 28: seed = 244; break;
                case 29: seed = 40; break;
                case 30: seed = 165; break;
                case 31: seed = 75; break;
                case 32: seed = 10; break;
                case 33: seed = 34; break;
                case 34: seed = 193; break;
                case 35: seed = 192; break;
                case 36: seed = 250; break;
                case 37: seed = 50; break;
                case 38: seed = 140; break;
                case 39: seed = 96; break;
                case 40: seed = 117; break;
                case 41: seed = 122; break;
                case 42: seed = 119; break;
                case 43: seed = 100; break;
                case 44: seed = 223; break;
                case 45: seed = 136; break;
                case 46: seed = 175; break;
                case 47: seed = 134; break;
                case 48: seed = 2; break;
                case 49: seed = 120; break;
                case 50: seed = 33; break;
                case 51: seed = 101; break;
                case 52: seed = 181; break;
                case 53: seed = 104; break;
                case 54: seed = 147; break;
                case 55: seed = 91; break;
                case 56: seed = 194; break;
                case 57: seed = 201; break;
                case 58: seed = 17; break;
                case 59: seed = 43; break;
                case 60: seed = 102; break;
                case 61: seed = 123; break;
                case 62: seed = 203; break;
                case 63: seed = 184; break;
                case 64: seed = 9; break;
                case 65: seed = 84; break;
                case 66: seed = 128; break;
                case 67: seed = 238; break;
                case 68: seed = 82; break;
                case 69: seed = 130; break;
                case 70: seed = 32; break;
                case 71: seed = 62; break;
                case 72: seed = 234; break;
                case 73: seed = 54; break;
                case 74: seed = 26; break;
                case 75: seed = 121; break;
                case 76: seed = 255; break;
                case 77: seed = 105; break;
                case 78: seed = 70; break;
                case 79: seed = 69; break;
                case 80: seed = 125; break;
                case 81: seed = 68; break;
                case 82: seed = 98; break;
                case 83: seed = 149; break;
                case 84: seed = 212; break;
                case 85: seed = 46; break;
                case 86: seed = 218; break;
                case 87: seed = 247; break;
                case 88: seed = 253; break;
                case 89: seed = 235; break;
                case 90: seed = 97; break;
                case 91: seed = 21; break;
                case 92: seed = 49; break;
                case 93: seed = 225; break;
                case 94: seed = 124; break;
                case 95: seed = 6; break;
                case 96: seed = 92; break;
                case 97: seed = 177; break;
                case 98: seed = 141; break;
                case 99: seed = 30; break;
                case 100: seed = 99; break;
                case 101: seed = 215; break;
                case 102: seed = 80; break;
                case 103: seed = 217; break;
                case 104: seed = 14; break;
                case 105: seed = 195; break;
                case 106: seed = 3; break;
                case 107: seed = 156; break;
                case 108: seed = 249; break;
                case 109: seed = 8; break;
                case 110: seed = 81; break;
                case 111: seed = 44; break;
                case 112: seed = 231; break;
                case 113: seed = 113; break;
                case 114: seed = 229; break;
                case 115: seed = 131; break;
                case 116: seed = 5; break;
                case 117: seed = 252; break;
                case 118: seed = 111; break;
                case 119: seed = 87; break;
                case 120: seed = 144; break;
                case 121: seed = 198; break;
                case 122: seed = 248; break;
                case 123: seed = 142; break;
                case 124: seed = 67; break;
                case 125: seed = 18; break;
                case 126: seed = 106; break;
                case 127: seed = 176; break;
                case 128: seed = 127; break;
                case 129: seed = 25; break;
                case 130: seed = 251; break;
                case 131: seed = 107; break;
                case 132: seed = 0; break;
                case 133: seed = 135; break;
                case 134: seed = 162; break;
                case 135: seed = 88; break;
                case 136: seed = 241; break;
                case 137: seed = 196; break;
                case 138: seed = 204; break;
                case 139: seed = 207; break;
                case 140: seed = 116; break;
                case 141: seed = 89; break;
                case 142: seed = 108; break;
                case 143: seed = 1; break;
                case 144: seed = 79; break;
                case 145: seed = 206; break;
                case 146: seed = 152; break;
                case 147: seed = 237; break;
                case 148: seed = 189; break;
                case 149: seed = 159; break;
                case 150: seed = 145; break;
                case 151: seed = 216; break;
                case 152: seed = 16; break;
                case 153: seed = 86; break;
                case 154: seed = 45; break;
                case 155: seed = 13; break;
                case 156: seed = 11; break;
                case 157: seed = 205; break;
                case 158: seed = 185; break;
                case 159: seed = 56; break;
                case 160: seed = 163; break;
                case 161: seed = 71; break;
                case 162: seed = 110; break;
                case 163: seed = 139; break;
                case 164: seed = 41; break;
                case 165: seed = 58; break;
                case 166: seed = 85; break;
                case 167: seed = 190; break;
                case 168: seed = 95; break;
                case 169: seed = 77; break;
                case 170: seed = 31; break;
                case 171: seed = 197; break;
                case 172: seed = 158; break;
                case 173: seed = 137; break;
                case 174: seed = 161; break;
                case 175: seed = 164; break;
                case 176: seed = 74; break;
                case 177: seed = 109; break;
                case 178: seed = 236; break;
                case 179: seed = 15; break;
                case 180: seed = 219; break;
                case 181: seed = 202; break;
                case 182: seed = 168; break;
                case 183: seed = 78; break;
                case 184: seed = 214; break;
                case 185: seed = 29; break;
                case 186: seed = 51; break;
                case 187: seed = 103; break;
                case 188: seed = 115; break;
                case 189: seed = 112; break;
                case 190: seed = 59; break;
                case 191: seed = 53; break;
                case 192: seed = 187; break;
                case 193: seed = 37; break;
                case 194: seed = 114; break;
                case 195: seed = 154; break;
                case 196: seed = 126; break;
                case 197: seed = 60; break;
                case 198: seed = 200; break;
                case 199: seed = 208; break;
                case 200: seed = 213; break;
                case 201: seed = 157; break;
                case 202: seed = 20; break;
                case 203: seed = 232; break;
                case 204: seed = 230; break;
                case 205: seed = 182; break;
                case 206: seed = 183; break;
                case 207: seed = 150; break;
                case 208: seed = 160; break;
                case 209: seed = 180; break;
                case 210: seed = 24; break;
                case 211: seed = 240; break;
                case 212: seed = 90; break;
                case 213: seed = 48; break;
                case 214: seed = 76; break;
                case 215: seed = 138; break;
                case 216: seed = 170; break;
                case 217: seed = 239; break;
                case 218: seed = 179; break;
                case 219: seed = 254; break;
                case 220: seed = 61; break;
                case 221: seed = 151; break;
                case 222: seed = 199; break;
                case 223: seed = 153; break;
                case 224: seed = 228; break;
                case 225: seed = 167; break;
                case 226: seed = 63; break;
                case 227: seed = 129; break;
                case 228: seed = 174; break;
                case 229: seed = 55; break;
                case 230: seed = 47; break;
                case 231: seed = 178; break;
                case 232: seed = 4; break;
                case 233: seed = 57; break;
                case 234: seed = 23; break;
                case 235: seed = 143; break;
                case 236: seed = 171; break;
                case 237: seed = 83; break;
                case 238: seed = 133; break;
                case 239: seed = 132; break;
                case 240: seed = 65; break;
                case 241: seed = 146; break;
                case 242: seed = 7; break;
                case 243: seed = 66; break;
                case 244: seed = 172; break;
                case 245: seed = 169; break;
                case 246: seed = 35; break;
                case 247: seed = 148; break;
                case 248: seed = 36; break;
                case 249: seed = 224; break;
                case 250: seed = 42; break;
                case 251: seed = 166; break;
                case 252: seed = 39; break;
                case 253: seed = 173; break;
                case 254: seed = 27; break;
                default: seed = 233; break;
            }
            // evenKey is the low byte of salt minus the seed, wrapped into 0 to 255. For salt
            // 27281 the low byte is 145, so a seed of 200 would give 145 - 200 + 256 = 201.
            int evenKey = (salt & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // oddKey is the second byte of salt minus the seed, wrapped the same way. For salt
            // 27281 that byte is 106.
            int oddKey = ((salt & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys, so the two sequences develop
            // independently.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    // After each char, its key is rotated right by 3 within 8 bits and mixed with
                    // the char just decoded. Every later char therefore depends on all earlier
                    // ones at the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            // Only the first call for an index decodes it. Later calls return the cached string
            // whatever salt they pass.
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    /** Decodes (and caches) an entry of the number table. */
    private static int decodeInt(int id, long salt) {
        // The index mixes the id, the low 15 bits of salt and a fixed constant, so two different
        // id/salt pairs can name the same entry.
        int index = id ^ (int) (salt & 0x7fffL) ^ 0x37a2;
        if (NUMBER_CACHE[index] == null) {
            // The decoded value is the low 32 bits of the table entry XORed with salt. It is
            // cached per index, so only the first call's salt takes effect.
            NUMBER_CACHE[index] = (int) (NUMBER_TABLE[index] ^ salt);
        }
        return NUMBER_CACHE[index];
    }
}
