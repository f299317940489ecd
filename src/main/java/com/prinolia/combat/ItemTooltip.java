/*
 * Shows a configurable heads-up panel describing the item in the player's main hand: its name,
 * enchantments, remaining durability and stack or inventory count. buildLines fills one reusable
 * HudLinesRenderer.Lines buffer, and only refills it when the change detector asks for a rebuild;
 * otherwise the previous lines are returned unchanged. getSwitchProgress tracks hotbar slot and
 * item changes so the panel can be limited to a short time after a switch. Settings live in one
 * section of the shared ConfigStore map, keyed by getName(). String and integer constants come
 * from static tables that are decoded on first use and cached.
 */
package com.prinolia.combat;

import com.prinolia.util.render.HudLinesRenderer;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class ItemTooltip implements AlertModule {
    public static final String HUD_KEY;
    private static final int MAX_LINES;
    private static final int MAIN_INVENTORY_SLOTS;

    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;
    private static final long[] encodedInts;
    private static final Integer[] decodedInts;

    static {
        try {
            String[] table = new String[41];
            int count = unpackStrings("", 9, 57, table, 0);
            unpackStrings("", 7, 78, table, count);
            encryptedStrings = table;
            decodedStrings = new String[41];
            // The order matters: encryptedStrings and decodedStrings must be assigned before
            // decodeString runs, and encodedInts and decodedInts before decodeInt runs, because
            // both read those arrays by index.
            HUD_KEY = decodeString(29680, -17343);

            long key = 1279311979225810530L;
            long[] values = new long[14];
            // The second unpackLongs call continues at the index returned by the first, so both
            // sources fill one 14-slot table without overlapping.
            int index = unpackLongs("", key, values, 0);
            unpackLongs("", key, values, index);
            encodedInts = values;
            decodedInts = new Integer[14];
            MAX_LINES = decodeInt(10299, 6359046394125938644L);
            MAIN_INVENTORY_SLOTS = decodeInt(30635, 2717258680621903948L);
        } catch (UnsupportedEncodingException ex) {
            // A static initializer cannot declare a checked exception, so sneakyThrow rethrows it
            // unchecked; the `throw` also tells the compiler the block ends here, which the
            // definite assignment of the static finals requires.
            throw sneakyThrow(ex);
        }
    }

    private boolean enabled;
    private int backgroundColor;
    private float opacity;
    private int textColor;
    private final TextStyle style;
    private boolean showName;
    private boolean rarityColor;
    private boolean showEnchantments;
    private boolean enchantmentsOneLine;
    private int enchantColor;
    private int maxEnchantLines;
    private boolean showDurability;
    private int durabilityFormat;
    private boolean showCount;
    private boolean countTotal;
    private boolean hideWhenEmpty;
    private boolean onlyAfterSwitch;
    private int showSeconds;
    private final HudLinesRenderer.Lines hud;
    private final List<String> enchantNames;
    private final TooltipText.ItemChangeDetector rebuild;
    /**
     * lastItem and lastSlot hold the main-hand item and selected slot seen at the last
     * getSwitchProgress call, and switchedAt holds the time that call first saw them change.
     */
    private Item lastItem;
    private int lastSlot;
    private long switchedAt;

    /**
     * The helper objects are built before resetDefaults runs, because resetDefaults calls
     * style.reset(). loadSettings comes last so stored values override the defaults.
     */
    public ItemTooltip() {
        style = new TextStyle();
        hud = new HudLinesRenderer.Lines(decodeInt(15286, 1388205213814684754L));
        enchantNames = new java.util.ArrayList<>();
        rebuild = new TooltipText.ItemChangeDetector();
        // No inventory slot is -1, so the first getSwitchProgress call always counts as a switch
        // and sets switchedAt.
        lastSlot = -1;
        resetDefaults();
        loadSettings();
    }

    private void resetDefaults() {
        enabled = false;
        backgroundColor = 0;
        opacity = 0.5F;
        textColor = decodeInt(11367, 1864414242212965255L);
        style.reset();
        showName = true;
        rarityColor = true;
        showEnchantments = true;
        enchantmentsOneLine = false;
        enchantColor = decodeInt(2897, 2967189623516843188L);
        maxEnchantLines = decodeInt(15785, 4727831547034991179L);
        showDurability = true;
        durabilityFormat = decodeInt(31303, 2600925531780922793L);
        showCount = true;
        countTotal = false;
        hideWhenEmpty = true;
        onlyAfterSwitch = false;
        showSeconds = decodeInt(18456, 8590698025276903408L);
    }

    /**
     * Restores every default except the on/off state, then saves at once so the stored section
     * matches the reset values.
     */
    @Override public void reset() { boolean wasEnabled = enabled; resetDefaults(); enabled = wasEnabled; saveSettings(); }

    @Override public boolean isEnabled() {
        return enabled;
    }
    @Override public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    @Override public String getName() { return decodeString(29671, 27230); }
    @Override public int getBackgroundColor() { return backgroundColor; }
    @Override public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    @Override public float getOpacity() { return opacity; }
    /**
     * Opacity goes through MathUtil.clamp01 here, so values read by loadSettings are clamped the
     * same way as values set from a UI.
     */
    @Override public void setOpacity(float value) { opacity = MathUtil.clamp01(value); }
    @Override public int getTextColor() {
        return textColor;
    }
    @Override public void setTextColor(int c) {
        // The mask is the same decoded constant that resetDefaults uses as the default text color.
        textColor = c & decodeInt(11367, 1864414242212965255L);
    }
    @Override public TextStyle getStyle() {
        return style;
    }

    public boolean isShowName() { return showName; }
    public void setShowName(boolean v) { showName = v; }
    public boolean isRarityColor() { return rarityColor; }
    public void setRarityColor(boolean v) { rarityColor = v; }
    public boolean isShowEnchantments() { return showEnchantments; }
    public void setShowEnchantments(boolean v) { showEnchantments = v; }
    public boolean isEnchantmentsOneLine() { return enchantmentsOneLine; }
    public void setEnchantmentsOneLine(boolean v) { enchantmentsOneLine = v; }
    public int getEnchantColor() { return enchantColor; }
    public void setEnchantColor(int c) { enchantColor = c & decodeInt(3270, 170361796474522400L); }
    public int getMaxEnchantLines() { return maxEnchantLines; }
    /**
     * Clamped to the range from 1 to a decoded upper limit; for example 0 becomes 1. If the limit
     * were below 1, Math.max would still return 1.
     */
    public void setMaxEnchantLines(int v) { maxEnchantLines = Math.max(1, Math.min(decodeInt(32684, 1870153652419606592L), v)); }
    public boolean isShowDurability() { return showDurability; }
    public void setShowDurability(boolean v) { showDurability = v; }
    public int getDurabilityFormat() { return durabilityFormat; }
    public void setDurabilityFormat(int v) {
        // The valid range is tied to the number of entries in TooltipText.DURABILITY_LABELS, so an
        // index read from an older config cannot point past the labels.
        durabilityFormat = DurabilityFormat.clampIndex(v, TooltipText.DURABILITY_LABELS.length);
    }
    public boolean isShowCount() { return showCount; }
    public void setShowCount(boolean v) { showCount = v; }
    public boolean isCountTotal() { return countTotal; }
    public void setCountTotal(boolean v) { countTotal = v; }
    public boolean isHideWhenEmpty() { return hideWhenEmpty; }
    public void setHideWhenEmpty(boolean v) { hideWhenEmpty = v; }
    public boolean isOnlyAfterSwitch() { return onlyAfterSwitch; }
    public void setOnlyAfterSwitch(boolean v) { onlyAfterSwitch = v; }
    public int getShowSeconds() { return showSeconds; }
    /**
     * Same two-sided clamp as setMaxEnchantLines, with its own decoded upper limit.
     */
    public void setShowSeconds(int v) { showSeconds = Math.max(1, Math.min(decodeInt(6471, 4673207296500358830L), v)); }

    /**
     * Returns full progress (1.0) while editing or without a player, so the panel stays visible in
     * those cases. Otherwise, a change of slot or main-hand item restarts the timer before
     * TooltipText.switchProgress computes the value.
     */
    public float getSwitchProgress(Minecraft client, long now, boolean editing) {
        if (editing || client.player == null) return 1.0F;
        Item mainHand = client.player.getMainHandItem().getItem();
        int slot = client.player.getInventory().getSelectedSlot();
        // Item instances are shared registry objects, so reference comparison detects a different
        // item type. Swapping to another stack of the same item in the same slot does not restart
        // the timer.
        if (slot != lastSlot || mainHand != lastItem) { lastSlot = slot; lastItem = mainHand; switchedAt = now; }
        return TooltipText.switchProgress(onlyAfterSwitch, showSeconds, switchedAt, now);
    }

    /**
     * Every line this method adds uses enchantColor. In one-line mode all names are joined and the
     * line limit is ignored.
     */
    private void addEnchantLines(List<String> enchants) {
        if (!showEnchantments || enchants.isEmpty()) return;
        if (enchantmentsOneLine) { hud.add(TooltipText.joinEnchantments(enchants), enchantColor, null, 0); return; }
        // TooltipText.visibleEnchantLines decides how many names fit. For example, 5 enchantments
        // with 3 visible produce 3 name lines plus a "more" label for the remaining 2.
        int shown = TooltipText.visibleEnchantLines(enchants.size(), maxEnchantLines);
        for (int i = 0; i < shown; i++) hud.add(enchants.get(i), enchantColor, null, 0);
        if (shown < enchants.size()) {
            // If no name line fits, the single line shows the full count followed by a decoded
            // suffix instead of the "more" label.
            hud.add((shown == 0) ? enchants.size() + decodeString(29675, 30134) : TooltipText.moreEnchantsLabel(enchants.size() - shown), enchantColor, null, 0);
        }
    }

    /**
     * Returns the same Lines instance on every call. Callers therefore see the lines from the last
     * rebuild whenever the detector reports no change.
     */
    public HudLinesRenderer.Lines buildLines(Minecraft client, boolean editing) {
        ItemStack stack = (client.player != null) ? client.player.getMainHandItem() : ItemStack.EMPTY;

        // The detector gets the stack, the editing flag and the current time, and decides on its
        // own whether the lines need rebuilding.
        if (!rebuild.shouldRebuild(stack, editing, System.currentTimeMillis())) return hud;
        hud.clear();

        // An empty hand leads to one of three results: sample lines while editing, a single
        // placeholder line when hideWhenEmpty is off, or no lines at all.
        if (stack.isEmpty()) {
            if (editing) addDefaultLines();
            else if (!hideWhenEmpty) hud.add(decodeString(29679, -17793), textColor, null, 0);
            return hud;
        }

        if (showName) {
            // The rarity's ordinal picks the color, and textColor is passed as the fallback.
            int nameColor = rarityColor ? TooltipText.colorForRarity(stack.getRarity().ordinal(), textColor) : textColor;
            hud.add(stack.getHoverName().getString(), nameColor, null, 0);
        }

        // enchantNames is a reused buffer and is cleared on every rebuild, even when enchantments
        // are hidden, so names from an earlier item never carry over.
        enchantNames.clear();
        if (showEnchantments) {
            ItemEnchantments ench = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            for (Holder<Enchantment> e : ench.keySet())
                enchantNames.add(Enchantment.getFullname(e, ench.getLevel(e)).getString());
            addEnchantLines(enchantNames);
        }

        if (showDurability && stack.isDamageableItem()) {
            // Remaining durability is max minus damage. For example, max 250 and damage 40 are
            // formatted as 210 out of 250 in the chosen format.
            hud.add(TooltipText.formatDurability(durabilityFormat, stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage()), textColor, null, 0);
        }

        // With the total enabled, stackable items get a count line even when only one is held
        if (showCount && (stack.getCount() > 1 || (countTotal && stack.getMaxStackSize() > 1))) {
            // total stays 0 when totals are off, and formatCount is then told to ignore it.
            int total = 0;
            if (countTotal && client.player != null) {
                // The scan covers the lower of a decoded slot limit and the real container size,
                // so it never reads past the inventory.
                int slots = Math.min(decodeInt(32164, 7086162082354444873L), client.player.getInventory().getContainerSize());
                for (int i = 0; i < slots; i++) {
                    ItemStack s = client.player.getInventory().getItem(i);
                    // Only stacks with the same item and the same components count. A renamed or
                    // differently enchanted stack of the same item is left out. The held stack
                    // counts too when its slot lies inside the scanned range.
                    if (!s.isEmpty() && ItemStack.isSameItemSameComponents(stack, s)) total += s.getCount();
                }
            }
            hud.add(TooltipText.formatCount(stack.getCount(), total, countTotal), textColor, null, 0);
        }
        return hud;
    }

    /**
     * Builds a preview for the editor without a real item, using rarity ordinal 2 for the name
     * color, two sample enchantment names and decoded sample durability numbers. It goes through
     * addEnchantLines, so the preview follows the same line limits as live items. No count line is
     * previewed.
     */
    private void addDefaultLines() {
        if (showName) hud.add(decodeString(29644, 2344), rarityColor ? TooltipText.colorForRarity(2, textColor) : textColor, null, 0);
        enchantNames.clear();
        enchantNames.add(decodeString(29666, -30238));
        enchantNames.add(decodeString(29676, -3199));
        addEnchantLines(enchantNames);
        if (showDurability)
            hud.add(TooltipText.formatDurability(durabilityFormat, decodeInt(12467, 2559707149342898000L), decodeInt(27167, 2413508340602285566L)), textColor, null, 0);
    }

    /**
     * The cast of the module's section is unchecked; the instanceof test just before it only
     * confirms that the value is some Map.
     */
    @SuppressWarnings("unchecked")
    public void loadSettings() {
        Map<String, Object> all = com.prinolia.ConfigStore.load();
        // A missing or non-map section returns early and keeps the current values, which after
        // construction are the defaults.
        if (!(all.get(getName()) instanceof Map<?, ?>)) return;
        Map<String, Object> m = (Map<String, Object>) all.get(getName());
        // Each read falls back to the field's current value when the key is absent. Clamped fields
        // go through their setters, so out-of-range stored values are corrected on load.
        enabled = TextStyle.readBoolean(m, decodeString(29681, -20298), enabled);
        backgroundColor = TextStyle.readInt(m, decodeString(29637, 23293), backgroundColor);
        setOpacity(TextStyle.readFloat(m, decodeString(29677, 29606), opacity));
        setTextColor(TextStyle.readInt(m, decodeString(29667, 4095), textColor));
        style.readFrom(m);
        showName = TextStyle.readBoolean(m, decodeString(29634, 12157), showName);
        rarityColor = TextStyle.readBoolean(m, decodeString(29669, 31592), rarityColor);
        showEnchantments = TextStyle.readBoolean(m, decodeString(29694, 6735), showEnchantments);
        enchantmentsOneLine = TextStyle.readBoolean(m, decodeString(29688, 19692), enchantmentsOneLine);
        setEnchantColor(TextStyle.readInt(m, decodeString(29685, -29571), enchantColor));
        setMaxEnchantLines(TextStyle.readInt(m, decodeString(29692, 20121), maxEnchantLines));
        showDurability = TextStyle.readBoolean(m, decodeString(29672, -29044), showDurability);
        setDurabilityFormat(TextStyle.readInt(m, decodeString(29686, 261), durabilityFormat));
        showCount = TextStyle.readBoolean(m, decodeString(29693, -23829), showCount);
        countTotal = TextStyle.readBoolean(m, decodeString(29665, 5097), countTotal);
        hideWhenEmpty = TextStyle.readBoolean(m, decodeString(29678, -22186), hideWhenEmpty);
        onlyAfterSwitch = TextStyle.readBoolean(m, decodeString(29638, -1941), onlyAfterSwitch);
        setShowSeconds(TextStyle.readInt(m, decodeString(29670, -15320), showSeconds));
    }

    @Override
    public void saveSettings() {
        // The whole store is reloaded and only this module's section is replaced, so other
        // modules' sections survive the save.
        Map<String, Object> all = com.prinolia.ConfigStore.load();
        // LinkedHashMap keeps the insertion order below, with the style keys written between the
        // text color and showName.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(decodeString(29684, 10607), enabled);
        m.put(decodeString(29633, -6304), backgroundColor);
        m.put(decodeString(29635, -6134), opacity);
        m.put(decodeString(29668, -21039), textColor);
        style.writeTo(m);
        m.put(decodeString(29632, -19934), showName);
        m.put(decodeString(29687, 13960), rarityColor);
        m.put(decodeString(29639, -4744), showEnchantments);
        m.put(decodeString(29683, 13190), enchantmentsOneLine);
        m.put(decodeString(29673, -28870), enchantColor);
        m.put(decodeString(29682, 24958), maxEnchantLines);
        m.put(decodeString(29690, 5908), showDurability);
        m.put(decodeString(29689, -30566), durabilityFormat);
        m.put(decodeString(29695, -9184), showCount);
        m.put(decodeString(29636, -23241), countTotal);
        m.put(decodeString(29664, 29100), hideWhenEmpty);
        m.put(decodeString(29691, 11478), onlyAfterSwitch);
        m.put(decodeString(29674, -3864), showSeconds);
        all.put(getName(), m);
        com.prinolia.ConfigStore.save(all);
    }

    // Splits a packed source into length-prefixed chunks and unmasks each into the table
    private static int unpackStrings(String packed, int firstLength, int key, String[] table, int count) {
        int pos = 0;
        int chunkLength = firstLength;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 117; break;
                    case 1: mask = 34; break;
                    case 2: mask = 66; break;
                    case 3: mask = 104; break;
                    case 4: mask = 75; break;
                    case 5: mask = 89; break;
                    default: mask = 86; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // Finishing exactly at the end of the source stops the loop before another length char
            // is read.
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    // Reads big-endian 8-byte blocks from a packed source, each xored with the key
    private static int unpackLongs(String packed, long key, long[] table, int count) throws UnsupportedEncodingException {
        int pos = 0;
        do {
            byte[] bytes = packed.substring(pos, pos + 8).getBytes("");
            pos += 8;
            long value = 0L;
            for (int i = 0; i < 8; i++) {
                // Masking each byte with 0xff stops negative bytes from sign-extending. For
                // example, bytes 01 followed by seven zeros give 1 << 56 before the key is
                // applied.
                value = value << 8 | bytes[i] & 0xffL;
            }
            table[count++] = value ^ key;
        } while (pos < packed.length());
        return count;
    }

    /**
     * Maps id to a table slot as (id ^ 0x73e4) & 0xffff; for example id 29680 (0x73F0) gives slot
     * 0x14 = 20. Each slot is decoded once, then served from decodedStrings. The slot must fall
     * inside the 41-entry tables.
     */
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0x73e4) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int shift = substitute(chars[0] & 0xff);
            // The seed's low byte starts the even-position key and its second byte starts the
            // odd-position key. Both are reduced by the substituted first char and wrapped into 0
            // to 255; seed 27230 (0x6A5E), for instance, starts from 94 and 106.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use a rolling key fed by the decoded character
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key right by 3 and mixes in the decoded char; key 1
                    // rotates to 32, and XOR with 65 gives 97. The final mask keeps the key within
                    // one byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Fixed byte-to-byte lookup used only to derive the starting keys in decodeString. Inputs 0 to
     * 254 each have their own entry, and 255 falls to the default of 32.
     */
    private static int substitute(int value) {
        switch (value) {
            case 0: return 165; case 1: return 119; case 2: return 7; case 3: return 121;
            case 4: return 182; case 5: return 156; case 6: return 123; case 7: return 14;
            case 8: return 122; case 9: return 75; case 10: return 99; case 11: return 239;
            case 12: return 31; case 13: return 114; case 14: return 145; case 15: return 19;
            case 16: return 81; case 17: return 98; case 18: return 155; case 19: return 65;
            case 20: return 170; case 21: return 4; case 22: return 107; case 23: return 213;
            case 24: return 56; case 25: return 26; case 26: return 163; case 27: return 143;
            case 28: return 220; case 29: return 120; case 30: return 100; case 31: return 203;
            case 32: return 224; case 33: return 140; case 34: return 105; case 35: return 208;
            case 36: return 95; case 37: return 228; case 38: return 209; case 39: return 162;
            case 40: return 109; case 41: return 21; case 42: return 117; case 43: return 77;
            case 44: return 253; case 45: return 46; case 46: return 111; case 47: return 128;
            case 48: return 151; case 49: return 12; case 50: return 134; case 51: return 86;
            case 52: return 174; case 53: return 97; case 54: return 222; case 55: return 29;
            case 56: return 41; case 57: return 160; case 58: return 240; case 59: return 118;
            case 60: return 149; case 61: return 187; case 62: return 141; case 63: return 254;
            case 64: return 92; case 65: return 161; case 66: return 177; case 67: return 150;
            case 68: return 6; case 69: return 244; case 70: return 59; case 71: return 80;
            case 72: return 0; case 73: return 53; case 74: return 68; case 75: return 27;
            case 76: return 102; case 77: return 90; case 78: return 153; case 79: return 171;
            case 80: return 70; case 81: return 181; case 82: return 242; case 83: return 52;
            case 84: return 199; case 85: return 202; case 86: return 206; case 87: return 178;
            case 88: return 147; case 89: return 129; case 90: return 47; case 91: return 72;
            case 92: return 42; case 93: return 200; case 94: return 251; case 95: return 49;
            case 96: return 191; case 97: return 227; case 98: return 2; case 99: return 235;
            case 100: return 38; case 101: return 194; case 102: return 243; case 103: return 115;
            case 104: return 83; case 105: return 139; case 106: return 22; case 107: return 137;
            case 108: return 185; case 109: return 164; case 110: return 62; case 111: return 167;
            case 112: return 116; case 113: return 190; case 114: return 158; case 115: return 142;
            case 116: return 57; case 117: return 110; case 118: return 236; case 119: return 132;
            case 120: return 35; case 121: return 135; case 122: return 25; case 123: return 91;
            case 124: return 186; case 125: return 193; case 126: return 20; case 127: return 218;
            case 128: return 215; case 129: return 64; case 130: return 50; case 131: return 250;
            case 132: return 252; case 133: return 3; case 134: return 104; case 135: return 175;
            case 136: return 67; case 137: return 89; case 138: return 183; case 139: return 169;
            case 140: return 184; case 141: return 196; case 142: return 179; case 143: return 33;
            case 144: return 16; case 145: return 216; case 146: return 197; case 147: return 61;
            case 148: return 223; case 149: return 125; case 150: return 69; case 151: return 93;
            case 152: return 159; case 153: return 101; case 154: return 255; case 155: return 79;
            case 156: return 43; case 157: return 249; case 158: return 237; case 159: return 245;
            case 160: return 24; case 161: return 44; case 162: return 217; case 163: return 232;
            case 164: return 248; case 165: return 8; case 166: return 221; case 167: return 85;
            case 168: return 87; case 169: return 39; case 170: return 231; case 171: return 60;
            case 172: return 9; case 173: return 154; case 174: return 133; case 175: return 201;
            case 176: return 198; case 177: return 82; case 178: return 10; case 179: return 226;
            case 180: return 71; case 181: return 106; case 182: return 30; case 183: return 168;
            case 184: return 130; case 185: return 234; case 186: return 144; case 187: return 126;
            case 188: return 23; case 189: return 205; case 190: return 73; case 191: return 15;
            case 192: return 211; case 193: return 74; case 194: return 112; case 195: return 229;
            case 196: return 17; case 197: return 148; case 198: return 204; case 199: return 176;
            case 200: return 219; case 201: return 172; case 202: return 233; case 203: return 1;
            case 204: return 230; case 205: return 18; case 206: return 146; case 207: return 63;
            case 208: return 55; case 209: return 45; case 210: return 108; case 211: return 37;
            case 212: return 96; case 213: return 84; case 214: return 152; case 215: return 66;
            case 216: return 157; case 217: return 13; case 218: return 189; case 219: return 28;
            case 220: return 195; case 221: return 88; case 222: return 212; case 223: return 36;
            case 224: return 54; case 225: return 124; case 226: return 103; case 227: return 188;
            case 228: return 136; case 229: return 113; case 230: return 247; case 231: return 238;
            case 232: return 192; case 233: return 173; case 234: return 246; case 235: return 76;
            case 236: return 207; case 237: return 225; case 238: return 180; case 239: return 214;
            case 240: return 94; case 241: return 5; case 242: return 131; case 243: return 138;
            case 244: return 58; case 245: return 48; case 246: return 210; case 247: return 241;
            case 248: return 51; case 249: return 127; case 250: return 166; case 251: return 78;
            case 252: return 34; case 253: return 11; case 254: return 40;
            default: return 32;
        }
    }

    private static int decodeInt(int id, long seed) {
        // The slot is id XOR the seed's low 15 bits XOR 0x47e5, and it must fall inside the
        // 14-entry tables. The full 64-bit seed then unmasks the stored long, and the result is
        // truncated to int and cached.
        int index = id ^ (int) (seed & 0x7fffL) ^ 0x47e5;
        if (decodedInts[index] == null) {
            decodedInts[index] = (int) (encodedInts[index] ^ seed);
        }
        return decodedInts[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
