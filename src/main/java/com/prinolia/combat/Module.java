package com.prinolia.combat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drop protection: weapons, tools, enchanted items, items of at least a rarity and listed items
 * are not dropped on the first press of the drop key; a second press within the window drops them.
 */
public class Module extends SectionMod {
    private boolean protectWeapons;
    private boolean protectTools;
    private boolean protectEnchanted;
    private int minRarity;
    private final List<String> protectedItems = new ArrayList<>();
    private boolean protectInContainers;
    private int confirmWindowMs;
    private boolean showWarning;

    public Module() {
        super("DropGuard", false);
        load();
    }

    @Override
    protected void defaults() {
        protectWeapons = true;
        protectTools = true;
        protectEnchanted = true;
        minRarity = 0;
        protectedItems.clear();
        protectInContainers = false;
        confirmWindowMs = 1000;
        showWarning = true;
    }

    @Override
    protected void read(Map<?, ?> s) {
        protectWeapons = HudStyle.readBoolean(s, "weapons", protectWeapons);
        protectTools = HudStyle.readBoolean(s, "tools", protectTools);
        protectEnchanted = HudStyle.readBoolean(s, "enchanted", protectEnchanted);
        minRarity = HudStyle.readInt(s, "minRarity", minRarity);
        if (s.get("items") instanceof List<?> items) {
            protectedItems.clear();
            for (Object item : items) if (item instanceof String id) protectedItems.add(id);
        }
        protectInContainers = HudStyle.readBoolean(s, "inContainers", protectInContainers);
        confirmWindowMs = HudStyle.readInt(s, "confirmWindowMs", confirmWindowMs);
        showWarning = HudStyle.readBoolean(s, "showWarning", showWarning);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("weapons", protectWeapons);
        s.put("tools", protectTools);
        s.put("enchanted", protectEnchanted);
        s.put("minRarity", minRarity);
        s.put("items", new ArrayList<>(protectedItems));
        s.put("inContainers", protectInContainers);
        s.put("confirmWindowMs", confirmWindowMs);
        s.put("showWarning", showWarning);
    }

    public boolean protectWeapons() { return protectWeapons; }

    public boolean protectTools() { return protectTools; }

    public boolean protectEnchanted() { return protectEnchanted; }

    /** The lowest rarity ordinal that is protected; 0 protects none by rarity. */
    public int minRarity() { return minRarity; }

    /** Whether the item id (e.g. {@code minecraft:totem_of_undying}) is on the protected list. */
    public boolean isProtectedItem(String itemId) {
        return protectedItems.contains(itemId);
    }

    public boolean protectInContainers() { return protectInContainers; }

    public long confirmWindowMs() { return confirmWindowMs; }

    public boolean showWarning() { return showWarning; }
}
