package com.prinolia.ui;

import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.ClickCounterModule;
import com.prinolia.combat.HudOptions;
import com.prinolia.combat.HudSettings;
import com.prinolia.combat.HudStyle;
import com.prinolia.combat.ItemCounterModule;
import com.prinolia.combat.Mod;
import com.prinolia.combat.PotionHudModule;
import com.prinolia.combat.SidebarConfig;
import com.prinolia.combat.TimerUtils;
import com.prinolia.combat.VoiceSettings;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.util.render.ArmorHudRenderer;
import com.prinolia.util.render.CooldownsRenderer;
import com.prinolia.util.render.ItemCounterRenderer;
import com.prinolia.util.render.KeystrokesRenderer;
import com.prinolia.util.render.PotionHudRenderer;
import com.prinolia.util.render.SpeakingHudRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The HUD dispatcher: each frame it draws every enabled element of {@link HudRegistry} at its
 * saved place (its home place until the editor moved it), kept on the screen, and records where
 * each one landed in {@link #renderedBounds} for the editor and the snapping guides.
 */
public final class HudRenderer {

    /** While the HUD editor is open: elements with nothing to show draw a sample instead. */
    public static boolean editorPreviewMode;

    /** {x, y, w, h} of every element as last drawn, by key; the sidebar puts its own. */
    public static final Map<String, int[]> renderedBounds = new ConcurrentHashMap<>();

    /** Places the HUD editor is dragging elements to, drawn there until the drag is saved. */
    public static final Map<String, int[]> previewPositions = new ConcurrentHashMap<>();

    /** Gap between an element and the screen edge at its home place. */
    private static final int EDGE = 4;

    static {
        // The mod's own HUD elements, each under its module's name, on while its module is.
        HudRegistry.register("ArmorHud", () -> isOn(HudSettings.class),
                (sw, sh, w, h) -> new int[]{sw - w - EDGE, (sh - h) / 2},
                (g, pt) -> {
                    HudSettings s = ModManager.currentModule(HudSettings.class);
                    if (ArmorHudRenderer.hiddenForTyping(s)) return null;
                    ArmorHudRenderer.render(g, s, HudToggleAnim.current("ArmorHud"));
                    return new int[]{ArmorHudRenderer.lastRenderedW,
                            ArmorHudRenderer.lastRenderedY + ArmorHudRenderer.lastRenderedH};
                });
        HudRegistry.register("ItemCounter", () -> isOn(ItemCounterModule.class),
                (sw, sh, w, h) -> new int[]{EDGE, (sh - h) / 2},
                (g, pt) -> {
                    ItemCounterRenderer.render(g, HudToggleAnim.current("ItemCounter"));
                    return new int[]{ItemCounterRenderer.lastRenderedW, ItemCounterRenderer.lastRenderedH};
                });
        HudRegistry.register("SpeakingHud", () -> {
                    VoiceSettings v = ModManager.currentModule(VoiceSettings.class);
                    return v != null && v.isEnabled() && v.isShowSpeakingHud();
                },
                (sw, sh, w, h) -> new int[]{EDGE, EDGE},
                (g, pt) -> {
                    SpeakingHudRenderer.render(g, HudToggleAnim.current("SpeakingHud"), editorPreviewMode);
                    return new int[]{SpeakingHudRenderer.lastRenderedW, SpeakingHudRenderer.lastRenderedH};
                });
        HudRegistry.register("PotionHud", () -> isOn(PotionHudModule.class),
                (sw, sh, w, h) -> new int[]{sw - w - EDGE, EDGE},
                (g, pt) -> {
                    PotionHudModule m = ModManager.currentModule(PotionHudModule.class);
                    HudOptions opts = options("PotionHud", m.showIcon(), m.showDuration(), m.amplifierColor(), m.durationColor());
                    if (!PotionHudRenderer.layout(opts)) return null;
                    PotionHudRenderer.render(g, opts, opts.style().textAlign == 2, HudToggleAnim.current("PotionHud"));
                    return new int[]{PotionHudRenderer.lastRenderedW, PotionHudRenderer.lastRenderedH};
                });
        // The item cooldowns and the keystrokes have no module: their settings sections switch them.
        HudRegistry.register("Cooldowns", () -> sectionOn("Cooldowns"),
                (sw, sh, w, h) -> new int[]{sw - w - EDGE, sh - h - EDGE},
                (g, pt) -> {
                    HudOptions opts = options("Cooldowns", true, true, 0xFFFFFF, 0xFFFFFF);
                    if (!CooldownsRenderer.layout(opts, editorPreviewMode, pt)) return null;
                    CooldownsRenderer.render(g, opts, HudToggleAnim.current("Cooldowns"));
                    return new int[]{CooldownsRenderer.lastRenderedW, CooldownsRenderer.lastRenderedH};
                });
        HudRegistry.register("Keystrokes", () -> sectionOn("Keystrokes"),
                (sw, sh, w, h) -> new int[]{EDGE, sh - h - EDGE},
                (g, pt) -> {
                    ClickCounterModule clicks = ModManager.currentModule(ClickCounterModule.class);
                    return KeystrokesRenderer.render(g, HudToggleAnim.current("Keystrokes"),
                            clicks != null && clicks.isEnabled() ? clicks : null);
                });
        // The sidebar is drawn in the game's place for it (ScoreboardMixin), which records its bounds.
        HudRegistry.register("Scoreboard", () -> isOn(SidebarConfig.class), renderedBounds::get, null, null);
    }

    private HudRenderer() {
    }

    private static boolean isOn(Class<? extends Mod> type) {
        Mod mod = ModManager.currentModule(type);
        return mod != null && mod.isEnabled();
    }

    /** A settings section of the shared settings, or an empty one. */
    private static Map<?, ?> section(String key) {
        return ConfigStore.value(key) instanceof Map<?, ?> m ? m : Map.of();
    }

    private static boolean sectionOn(String key) {
        return HudStyle.readBoolean(section(key), "enabled", false);
    }

    /**
     * A list HUD's options as its settings section keeps them, under the names of {@link HudOptions};
     * the given values stand for the keys it leaves out.
     */
    private static HudOptions options(String key, boolean showIcon, boolean showTime, int nameColor, int timeColor) {
        Map<?, ?> s = section(key);
        HudStyle style = new HudStyle();
        style.load(s);
        return new HudOptions(HudStyle.readBoolean(s, "entryFilter", false),
                HudStyle.readInt(s, "sortMode", TimerUtils.SORT_LEAST),
                HudStyle.readInt(s, "maxEntries", 5),
                HudStyle.readBoolean(s, "showIcon", showIcon),
                HudStyle.readBoolean(s, "showName", true),
                HudStyle.readBoolean(s, "showTime", showTime),
                HudStyle.readInt(s, "timeFormat", 1),
                HudStyle.readBoolean(s, "showBar", true),
                HudStyle.readBoolean(s, "horizontal", false),
                HudStyle.readBoolean(s, "blink", false),
                HudStyle.readInt(s, "nameColor", nameColor),
                HudStyle.readInt(s, "timeColor", timeColor),
                HudStyle.readInt(s, "barColor", 0xFFFFFF),
                HudStyle.readInt(s, "barBackgroundColor", 0x404040),
                style);
    }

    public static void render(GuiGraphicsExtractor g, float partialTick) {
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        for (HudRegistry.HudEntry e : HudRegistry.all()) {
            if (e.painter == null) continue;
            // Switching an element off or on fades it (HudToggleAnim); a faded-out one is left out.
            if (!HudToggleAnim.shouldDraw(HudToggleAnim.alpha(e.key(), e.isEnabled()))) {
                renderedBounds.remove(e.key());
                continue;
            }
            draw(g, e, sw, sh, partialTick);
        }
    }

    /** Where an element of the given size is drawn: its saved place or its home, on the screen. */
    public static int[] place(HudRegistry.HudEntry e, int w, int h, int sw, int sh) {
        int[] dragged = previewPositions.get(e.key());
        if (dragged != null) return dragged;
        int[] home = e.home == null ? new int[]{0, 0} : e.home.at(sw, sh, w, h);
        return ConfigStore.clampPosition(e.key(), home[0], home[1], w, h, sw, sh);
    }

    private static void draw(GuiGraphicsExtractor g, HudRegistry.HudEntry e, int sw, int sh, float partialTick) {
        // The size is known only once drawn, so the place is taken with last frame's size.
        int[] last = renderedBounds.get(e.key());
        int[] at = place(e, last == null ? 0 : last[2], last == null ? 0 : last[3], sw, sh);
        g.pose().pushMatrix();
        int[] size;
        try {
            g.pose().translate(at[0], at[1]);
            size = e.painter.paint(g, partialTick);
        } finally {
            g.pose().popMatrix();
        }
        if (size == null || size[0] <= 0 || size[1] <= 0) {
            renderedBounds.remove(e.key());
        } else {
            renderedBounds.put(e.key(), new int[]{at[0], at[1], size[0], size[1]});
        }
    }
}
