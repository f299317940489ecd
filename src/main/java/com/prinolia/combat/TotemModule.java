package com.prinolia.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Totems: counts totem pops per entity (own and mobs optional) and shows the count after or before
 * names in the tab list; scales and fades the totem held in first person.
 */
public class TotemModule extends SectionMod {
    private final Map<UUID, Integer> pops = new ConcurrentHashMap<>();

    public float scale;
    public float opacity;
    private boolean countSelf;
    private boolean countMobs;
    private boolean showInTab;
    private boolean suffixFirst;
    private int suffixColor;

    public TotemModule() {
        super("Totem", false);
        load();
    }

    @Override
    protected void defaults() {
        scale = 1.0F;
        opacity = 1.0F;
        countSelf = true;
        countMobs = false;
        showInTab = true;
        suffixFirst = false;
        suffixColor = 0xFFFFAA00;
    }

    @Override
    protected void read(Map<?, ?> s) {
        scale = HudStyle.readFloat(s, "scale", scale);
        opacity = HudStyle.readFloat(s, "opacity", opacity);
        countSelf = HudStyle.readBoolean(s, "countSelf", countSelf);
        countMobs = HudStyle.readBoolean(s, "countMobs", countMobs);
        showInTab = HudStyle.readBoolean(s, "showInTab", showInTab);
        suffixFirst = HudStyle.readBoolean(s, "suffixFirst", suffixFirst);
        suffixColor = HudStyle.readInt(s, "suffixColor", suffixColor);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("scale", scale);
        s.put("opacity", opacity);
        s.put("countSelf", countSelf);
        s.put("countMobs", countMobs);
        s.put("showInTab", showInTab);
        s.put("suffixFirst", suffixFirst);
        s.put("suffixColor", suffixColor);
    }

    public boolean isActive() {
        return unlocked();
    }

    public boolean countsSelf() {
        return countSelf;
    }

    public boolean countsMobs() {
        return countMobs;
    }

    public boolean showInTab() {
        return showInTab;
    }

    public boolean isSuffixFirst() {
        return suffixFirst;
    }

    public void recordPop(UUID id) {
        if (id != null) pops.merge(id, 1, Integer::sum);
    }

    public int getTotemCount(UUID id) {
        return id == null ? 0 : pops.getOrDefault(id, 0);
    }

    /** The count as shown beside a name, spaced on the side that meets the name. */
    public String formatSuffix(int count) {
        return suffixFirst ? "-" + count + " " : " -" + count;
    }

    public int getSuffixColor(int count) {
        return suffixColor;
    }
}
