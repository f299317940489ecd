package com.prinolia.combat;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Held-item tooltip text: durability and count lines, enchantment lines, rarity colour, and the fade after a switch. */
public final class TooltipText {
    /** Durability formats, by index: remaining, percent, remaining of max. */
    public static final String[] DURABILITY_LABELS = {"Remaining", "Percent", "Remaining / Max"};
    /** Name colours of the rarities, by ordinal: uncommon, rare, epic (common keeps the text colour). */
    private static final int[] RARITY_COLORS = {-1, 0xFFFF55, 0x55FFFF, 0xFF55FF};
    /** Fade-out at the end of the show-after-switch window. */
    private static final long FADE_MS = 300L;

    private TooltipText() {}

    /**
     * 1 while the tooltip shows, falling to 0 over the last moments of the {@code seconds} window after a
     * hotbar switch; always 1 unless it only shows after a switch.
     */
    public static float switchProgress(boolean onlyAfterSwitch, int seconds, long switchedAt, long now) {
        if (!onlyAfterSwitch) return 1f;
        long left = seconds * 1000L - (now - switchedAt);
        if (left <= 0) return 0f;
        return left >= FADE_MS ? 1f : left / (float) FADE_MS;
    }

    public static String joinEnchantments(List<String> names) {
        return String.join(", ", names);
    }

    /** Enchantment lines shown out of {@code maxLines}; when they don't all fit, one line is left for "+N more". */
    public static int visibleEnchantLines(int count, int maxLines) {
        return count <= maxLines ? count : Math.max(0, maxLines - 1);
    }

    public static String moreEnchantsLabel(int hidden) {
        return "+" + hidden + " more";
    }

    public static int colorForRarity(int ordinal, int fallback) {
        return ordinal > 0 && ordinal < RARITY_COLORS.length ? RARITY_COLORS[ordinal] : fallback;
    }

    /** Durability in the format at {@code format} of {@link #DURABILITY_LABELS}. */
    public static String formatDurability(int format, int remaining, int max) {
        int rem = Math.max(0, Math.min(max, remaining));
        switch (format) {
            case 1:
                return (max <= 0 ? 0 : Math.round(100f * rem / max)) + "%";
            case 2:
                return rem + "/" + max;
            default:
                return Integer.toString(rem);
        }
    }

    /** "x12", or "x12 (40)" with the inventory total. */
    public static String formatCount(int count, int total, boolean withTotal) {
        return withTotal ? "x" + count + " (" + total + ")" : "x" + count;
    }

    /** Tells the tooltip when its lines are stale: another item or count, the editor switched, or a refresh is due. */
    public static final class ItemChangeDetector {
        /** Lines are rebuilt at least this often (durability and inventory totals change in place). */
        private static final long REFRESH_MS = 250L;

        private Item item;
        private int count = -1;
        private boolean editing;
        private long builtAt = Long.MIN_VALUE;

        public boolean shouldRebuild(ItemStack stack, boolean editing, long now) {
            Item current = stack.isEmpty() ? null : stack.getItem();
            int currentCount = stack.getCount();
            boolean due = builtAt == Long.MIN_VALUE || now - builtAt >= REFRESH_MS || now < builtAt;
            if (!due && current == item && currentCount == count && editing == this.editing) return false;
            item = current;
            count = currentCount;
            this.editing = editing;
            builtAt = now;
            return true;
        }
    }
}
