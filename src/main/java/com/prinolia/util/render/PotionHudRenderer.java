package com.prinolia.util.render;

import com.prinolia.combat.EffectTextFormat;
import com.prinolia.combat.HudOptions;
import com.prinolia.ui.HudRenderer;
import com.prinolia.ui.VanillaHudForce;
import com.prinolia.ui.anim.HudToggleAnim;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The client's own potion HUD: a boxed panel with one row per active effect. Each row
 * shows an optional effect icon beside the effect name (with its amplifier) and,
 * optionally, the duration on a second line below the name.
 */
public final class PotionHudRenderer {
    private PotionHudRenderer() {}

    private static final int ICON = 16;
    private static final int ICON_GAP = 3;
    private static final int LINE_GAP = 1;
    private static final int ROW_GAP = 3;
    private static final int PAD = 4;

    private static final Minecraft client = Minecraft.getInstance();

    /** One active effect as shown. Reused across frames to avoid per-tick churn. */
    private static final class Row {
        Holder<MobEffect> effect;
        /** Amplifier the {@link #name} was built for; -1 forces a rebuild. */
        int amplifier = -1;
        String name = "";
        int nameW;
        int ticks;
        boolean infinite;
        /** Duration bucket the {@link #duration} string was formatted for. */
        int durationKey = Integer.MIN_VALUE;
        String duration = "";
        int durationW;
    }

    /** Reusable rows, indexed by fill order; {@link #rows} holds the rows of the current layout. */
    private static final ArrayList<Row> pool = new ArrayList<>();
    private static final ArrayList<Row> rows = new ArrayList<>();

    /** Display order of the rows. */
    private static final Comparator<Row> ORDER = (a, b) ->
        EffectTextFormat.compare(a.ticks, a.infinite, a.name, b.ticks, b.infinite, b.name);

    private static int rowH;
    /** Language the row names were last built for; a switch invalidates every memoized name. */
    private static String language;

    /**
     * Placeholder rows shown in the HUD editor preview when the local player carries no
     * effects.
     */
    private static MobEffectInstance[] samples;

    private static MobEffectInstance[] samples() {
        if (samples == null) {
            samples = new MobEffectInstance[]{
                new MobEffectInstance(MobEffects.SPEED, 3600, 1),
                new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0),
            };
        }
        return samples;
    }

    public static int lastRenderedW = 0;
    public static int lastRenderedH = 0;

    /**
     * Rebuild the active-effect rows and measure the panel. Returns false (and leaves the
     * size at zero) when there is nothing to show.
     */
    public static boolean layout(HudOptions opts) {
        rows.clear();
        // A display language switch invalidates every cached row name.
        String lang = client.getLanguageManager().getSelected();
        if (!lang.equals(language)) {
            language = lang;
            for (int i = 0; i < pool.size(); i++) pool.get(i).amplifier = -1;
        }
        int count = 0;
        if (client.player != null) {
            for (MobEffectInstance inst : client.player.getActiveEffects()) {
                if (VanillaHudForce.isPreviewEffect(inst.getEffect())) continue;
                fill(count++, inst);
            }
        }
        if (count == 0 && HudRenderer.editorPreviewMode) {
            for (MobEffectInstance inst : samples()) {
                fill(count++, inst);
            }
        }
        if (count == 0) {
            lastRenderedW = 0;
            lastRenderedH = 0;
            return false;
        }
        rows.sort(ORDER);

        boolean hasSection = opts.showIcon();
        boolean showDuration = opts.showTime();
        int textH = textHeight(showDuration);
        rowH = hasSection ? Math.max(ICON, textH) : textH;

        int nameW = 0;
        for (int i = 0; i < count; i++) {
            Row r = rows.get(i);
            if (r.nameW > nameW) nameW = r.nameW;
            if (showDuration && r.durationW > nameW) nameW = r.durationW;
        }
        int w = PAD * 2 + nameW;
        if (hasSection) w += ICON_GAP + ICON;
        lastRenderedW = w;
        lastRenderedH = PAD * 2 + count * rowH + (count - 1) * ROW_GAP;
        return true;
    }

    /** Height of the text block: the name line alone, or name and duration lines. */
    private static int textHeight(boolean twoLines) {
        int lineHeight = client.font.lineHeight;
        if (twoLines) {
            return lineHeight + LINE_GAP + lineHeight;
        }
        return lineHeight;
    }

    /** Fill the pooled row at {@code idx} for one active effect. */
    private static void fill(int idx, MobEffectInstance inst) {
        while (pool.size() <= idx) pool.add(new Row());
        Row r = pool.get(idx);
        Holder<MobEffect> holder = inst.getEffect();
        int amp = inst.getAmplifier();
        if (r.amplifier != amp || !holder.equals(r.effect)) {
            // Rebuild the name and its width only when the effect or amplifier changed.
            r.effect = holder;
            r.amplifier = amp;
            r.name = EffectTextFormat.formatName(holder.value().getDisplayName().getString(), amp);
            r.nameW = client.font.width(r.name);
        }
        r.infinite = inst.isInfiniteDuration();
        r.ticks = inst.getDuration();
        int key = r.infinite ? -1 : EffectTextFormat.durationKey(r.ticks);
        if (key != r.durationKey) {
            r.durationKey = key;
            r.duration = EffectTextFormat.formatDuration(r.ticks, r.infinite);
            r.durationW = client.font.width(r.duration);
        }
        rows.add(r);
    }

    /**
     * Draw the panel with its top-left at the origin; {@code rightAligned} moves the icons
     * to the right edge and right-justifies the text.
     */
    public static void render(GuiGraphicsExtractor g, HudOptions opts,
                              boolean rightAligned, float liveAlpha) {
        int w = lastRenderedW, h = lastRenderedH;
        HudTextRenderer.drawBox(g, opts, 0, 0, w, h, liveAlpha);

        boolean hasSection = opts.showIcon();
        boolean showDuration = opts.showTime();
        boolean textShadow = opts.style().textShadow;
        boolean blink = opts.blink();
        int textH = textHeight(showDuration);
        int nameColor = HudToggleAnim.fade(0xFF000000 | (opts.nameColor() & 0xFFFFFF), liveAlpha);
        int timeColor = HudToggleAnim.fade(0xFF000000 | (opts.timeColor() & 0xFFFFFF), liveAlpha);
        int iconTint = HudToggleAnim.fade(0xFFFFFFFF, liveAlpha);
        int iconX = rightAligned ? (w - PAD - ICON) : PAD;
        // Left-aligned text starts right of the icon column; right-aligned text ends just
        // left of the icons, or at the panel's inner right edge without them.
        int textLX = hasSection ? PAD + ICON + ICON_GAP : PAD;
        int textRX = hasSection && rightAligned ? iconX - 2 : w - PAD;
        int y = PAD;
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            if (!EffectTextFormat.isHidden(blink, r.ticks, r.infinite)) {
                if (hasSection) drawIcon(g, r.effect, iconX, y + (rowH - ICON) / 2, iconTint);
                int oy = y + (rowH - textH) / 2;
                int nx = rightAligned ? textRX - r.nameW : textLX;
                g.text(client.font, r.name, nx, oy, nameColor, textShadow);
                if (showDuration) {
                    int ty = oy + (client.font.lineHeight + LINE_GAP);
                    int tx = rightAligned ? textRX - r.durationW : textLX;
                    g.text(client.font, r.duration, tx, ty, timeColor, textShadow);
                }
            }
            y += rowH + ROW_GAP;
        }
    }

    /** The effect's own sprite as an icon, same way vanilla draws status icons. */
    static void drawIcon(GuiGraphicsExtractor g, Holder<MobEffect> effect, int x, int y, int tint) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED,
            Hud.getMobEffectSprite(effect), x, y, ICON, ICON, tint);
    }
}
