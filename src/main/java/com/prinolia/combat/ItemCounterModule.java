package com.prinolia.combat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;

/**
 * Item counter HUD: how many of each tracked item (or of every carried item) the inventory holds,
 * and how the list is laid out and styled. The counts are refreshed each tick by its renderer.
 */
public class ItemCounterModule extends SectionMod {
    /** Height of a row: one item icon. */
    private static final int ROW_HEIGHT = 16;
    private static final List<String> DEFAULT_TRACKED = List.of("minecraft:ender_pearl", "minecraft:golden_apple", "minecraft:arrow");

    private float opacity;
    private int bgColor;
    private int padding;
    private boolean shadow;
    private int spacing;
    private boolean showIcons;
    private boolean horizontal;
    private boolean showNames;
    private int textColor;
    private boolean animated;
    /** A {@link CountFormatter} style. */
    private int style;
    private boolean border;
    private int borderColor;
    private int borderWidth;
    private boolean showAllTracked;
    private boolean keepZeroCounts;
    private final List<String> trackedIds = new ArrayList<>();
    private volatile Map<Item, Integer> counts = new LinkedHashMap<>();

    public ItemCounterModule() {
        super("ItemCounter", false);
        load();
    }

    @Override
    protected void defaults() {
        opacity = 0.5f;
        bgColor = 0x000000;
        padding = 4;
        shadow = true;
        spacing = 4;
        showIcons = true;
        horizontal = false;
        showNames = false;
        textColor = 0xFFFFFF;
        animated = true;
        style = CountFormatter.PLAIN;
        border = false;
        borderColor = 0xFFFFFF;
        borderWidth = 1;
        showAllTracked = false;
        keepZeroCounts = true;
        trackedIds.clear();
        trackedIds.addAll(DEFAULT_TRACKED);
    }

    @Override
    protected void read(Map<?, ?> m) {
        opacity = clamp(HudStyle.readFloat(m, "opacity", opacity), 0f, 1f);
        bgColor = HudStyle.readInt(m, "bgColor", bgColor) & 0xFFFFFF;
        padding = clamp(HudStyle.readInt(m, "padding", padding), 0, 10);
        shadow = HudStyle.readBoolean(m, "shadow", shadow);
        spacing = clamp(HudStyle.readInt(m, "spacing", spacing), 0, 10);
        showIcons = HudStyle.readBoolean(m, "showIcons", showIcons);
        horizontal = HudStyle.readBoolean(m, "horizontal", horizontal);
        showNames = HudStyle.readBoolean(m, "showNames", showNames);
        textColor = HudStyle.readInt(m, "textColor", textColor) & 0xFFFFFF;
        animated = HudStyle.readBoolean(m, "animated", animated);
        style = clamp(HudStyle.readInt(m, "style", style), 0, CountFormatter.STYLE_COUNT - 1);
        border = HudStyle.readBoolean(m, "border", border);
        borderColor = HudStyle.readInt(m, "borderColor", borderColor) & 0xFFFFFF;
        borderWidth = clamp(HudStyle.readInt(m, "borderWidth", borderWidth), 1, 4);
        showAllTracked = HudStyle.readBoolean(m, "showAllTracked", showAllTracked);
        keepZeroCounts = HudStyle.readBoolean(m, "keepZeroCounts", keepZeroCounts);
        if (m.get("trackedItems") instanceof List<?> ids) {
            trackedIds.clear();
            for (Object id : ids) {
                if (id instanceof String s && !s.isBlank()) trackedIds.add(s);
            }
        }
    }

    @Override
    protected void write(Map<String, Object> m) {
        m.put("opacity", opacity);
        m.put("bgColor", bgColor);
        m.put("padding", padding);
        m.put("shadow", shadow);
        m.put("spacing", spacing);
        m.put("showIcons", showIcons);
        m.put("horizontal", horizontal);
        m.put("showNames", showNames);
        m.put("textColor", textColor);
        m.put("animated", animated);
        m.put("style", style);
        m.put("border", border);
        m.put("borderColor", borderColor);
        m.put("borderWidth", borderWidth);
        m.put("showAllTracked", showAllTracked);
        m.put("keepZeroCounts", keepZeroCounts);
        m.put("trackedItems", new ArrayList<>(trackedIds));
    }

    /** On, and with something to count. */
    public boolean isActive() {
        return enabled && (showAllTracked || !trackedIds.isEmpty());
    }

    public int getRowHeightHint() { return ROW_HEIGHT; }

    public float getOpacity() { return opacity; }

    public int getBgColor() { return bgColor; }

    public int getPadding() { return padding; }

    public boolean getShadow() { return shadow; }

    public int getSpacing() { return spacing; }

    public boolean showIcons() { return showIcons; }

    public boolean isHorizontal() { return horizontal; }

    public boolean showNames() { return showNames; }

    public int getTextColor() { return textColor; }

    public boolean isAnimated() { return animated; }

    public int getStyle() { return style; }

    public boolean hasBorder() { return border; }

    public int getBorderColor() { return borderColor; }

    public int getBorderWidth() { return borderWidth; }

    /** Count every carried item instead of the tracked list. */
    public boolean showAllTracked() { return showAllTracked; }

    public boolean keepZeroCounts() { return keepZeroCounts; }

    /** The tracked items that name a known item, in their order. */
    public List<Item> getTrackedItems() {
        List<Item> items = new ArrayList<>(trackedIds.size());
        for (String id : trackedIds) {
            Item item = ItemLookup.find(id);
            if (item != null) items.add(item);
        }
        return items;
    }

    public Map<Item, Integer> getCounts() { return counts; }

    public void setCounts(Map<Item, Integer> counts) { this.counts = counts; }
}
