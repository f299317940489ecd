package com.prinolia.screen.page;

import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.AlertModule;
import com.prinolia.combat.HudStyle;
import com.prinolia.combat.Mod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The mods page: every module of the {@link ModManager} with its on/off switch and a button to
 * its settings. A module's settings page shows what the module has: its switch and reset, and for
 * a HUD box module its colours, opacity, border and text alignment.
 */
public class ModsPage extends LeafPage {
    private static final String[] ALIGN = {"Left", "Centre", "Right"};

    private Mod open;

    public ModsPage() {
        super("MODS", "Mods");
    }

    /** The modules listed, filtered by the search text. */
    public List<Mod> modules() {
        ModManager manager = ModManager.current();
        List<Mod> list = new ArrayList<>();
        if (manager == null) return list;
        for (Mod mod : manager.all()) {
            if (matches(mod.getName())) list.add(mod);
        }
        return list;
    }

    public Mod openModule() {
        return open;
    }

    public void openSettings(Mod mod) {
        open = mod;
        relayout();
    }

    public void closeSettings() {
        open = null;
        relayout();
    }

    /** Switches {@code mod} as the player's own choice and saves its enabled state. */
    public static void toggle(Mod mod) {
        mod.setEnabledOverride(!mod.isEnabled());
        saveEnabled(mod);
    }

    /** Writes the enabled state into the shared settings, where the ModManager reads it back. */
    static void saveEnabled(Mod mod) {
        Map<String, Object> all = ConfigStore.getAll();
        String key = mod.getName().toUpperCase();
        Object section = all.get(key);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = section instanceof Map<?, ?> m ? (Map<String, Object>) m : new HashMap<>();
        map.put("enabled", mod.isEnabled());
        all.put(key, map);
        ConfigStore.saveAll(all);
    }

    @Override
    protected void build() {
        if (open != null) {
            buildSettings(open);
            return;
        }
        List<Mod> mods = modules();
        int rows = rowsThatFit();
        pageButtons(mods.size(), rows, () -> {});
        int rowY = y;
        for (int i = firstRow; i < mods.size() && i < firstRow + rows; i++) {
            Mod mod = mods.get(i);
            label(mod.getName(), x, rowY);
            button(mod.isEnabled() ? "ON" : "OFF", x + w - 124, rowY, 50, b -> {
                toggle(mod);
                relayout();
            });
            button("Settings", x + w - 70, rowY, 70, b -> openSettings(mod));
            rowY += ROW_H;
        }
        if (mods.isEmpty()) label("No modules.", x, y);
    }

    private void buildSettings(Mod mod) {
        int rowY = y;
        button("< Back", x, rowY, 60, b -> closeSettings());
        label(mod.getName(), x + 70, rowY);
        rowY += ROW_H;
        label("Enabled", x, rowY);
        button(mod.isEnabled() ? "ON" : "OFF", x + w - 124, rowY, 50, b -> {
            toggle(mod);
            relayout();
        });
        button("Reset", x + w - 70, rowY, 70, b -> {
            mod.reset();
            relayout();
        });
        rowY += ROW_H;
        if (!(mod instanceof AlertModule alert)) return;
        label("Opacity " + Math.round(alert.getOpacity() * 100) + "%", x, rowY);
        button("-", x + w - 44, rowY, 20, b -> changed(alert, () -> alert.setOpacity(Math.max(0f, alert.getOpacity() - 0.1f))));
        button("+", x + w - 20, rowY, 20, b -> changed(alert, () -> alert.setOpacity(Math.min(1f, alert.getOpacity() + 0.1f))));
        rowY += ROW_H;
        colourRow("Background", alert.getBackgroundColor(), rowY, c -> changed(alert, () -> alert.setBackgroundColor(c)));
        rowY += ROW_H;
        colourRow("Text colour", alert.getTextColor(), rowY, c -> changed(alert, () -> alert.setTextColor(c)));
        rowY += ROW_H;
        HudStyle style = alert.getStyle();
        if (style == null) return;
        label("Border " + style.borderThickness, x, rowY);
        button("-", x + w - 44, rowY, 20, b -> changed(alert, () -> style.setBorderThickness(style.borderThickness - 1)));
        button("+", x + w - 20, rowY, 20, b -> changed(alert, () -> style.setBorderThickness(style.borderThickness + 1)));
        rowY += ROW_H;
        label("Text alignment", x, rowY);
        button(ALIGN[style.textAlign], x + w - 70, rowY, 70,
                b -> changed(alert, () -> style.setTextAlign((style.textAlign + 1) % ALIGN.length)));
    }

    private void colourRow(String label, int argb, int rowY, java.util.function.IntConsumer apply) {
        label(label, x, rowY);
        EditBox hex = shell.addPageWidget(new EditBox(shell.font(), x + w - 150, rowY, 76, 20, Component.literal(label)));
        hex.setValue(String.format("%08X", argb));
        button("Apply", x + w - 70, rowY, 70, b -> {
            Integer c = parseArgb(hex.getValue());
            if (c != null) apply.accept(c);
        });
    }

    /** {@code RRGGBB} (opaque) or {@code AARRGGBB}, with or without a leading '#'; null when not a colour. */
    static Integer parseArgb(String text) {
        String s = text == null ? "" : text.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() != 6 && s.length() != 8) return null;
        try {
            long v = Long.parseLong(s, 16);
            return (int) (s.length() == 6 ? 0xFF000000L | v : v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void changed(Mod mod, Runnable change) {
        change.run();
        mod.saveSettings();
        relayout();
    }
}
