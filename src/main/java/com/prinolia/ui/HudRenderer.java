package com.prinolia.ui;

import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.HudSettings;
import com.prinolia.combat.ItemCounterModule;
import com.prinolia.combat.Mod;
import com.prinolia.combat.VoiceSettings;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.util.render.ArmorHudRenderer;
import com.prinolia.util.render.ItemCounterRenderer;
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
                    HudSettings s = module(HudSettings.class);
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
                    VoiceSettings v = module(VoiceSettings.class);
                    return v != null && v.isEnabled() && v.isShowSpeakingHud();
                },
                (sw, sh, w, h) -> new int[]{EDGE, EDGE},
                (g, pt) -> {
                    SpeakingHudRenderer.render(g, HudToggleAnim.current("SpeakingHud"), editorPreviewMode);
                    return new int[]{SpeakingHudRenderer.lastRenderedW, SpeakingHudRenderer.lastRenderedH};
                });
    }

    private HudRenderer() {
    }

    private static <T> T module(Class<T> type) {
        ModManager m = ModManager.current();
        return m == null ? null : m.getModule(type);
    }

    private static boolean isOn(Class<? extends Mod> type) {
        Mod mod = module(type);
        return mod != null && mod.isEnabled();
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
