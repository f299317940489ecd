package com.prinolia.mixin;

import com.prinolia.atlas.FeaturedBannerState;
import com.prinolia.atlas.FeaturedServerInjector;
import com.prinolia.atlas.LayoutMetrics;
import com.prinolia.atlas.ServerCardRenderer;
import com.prinolia.ui.core.Animated;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Decorates the vanilla server-list entry: a banner entry is replaced by a
 * LEAF card, a featured server gets a glow and a green left stripe, and a
 * partner server gets its partner styling.
 */
@Mixin(ServerSelectionList.OnlineServerEntry.class)
public abstract class ServerEntryLeafBadgeMixin {

    @Shadow @Final private ServerData serverData;
    @Shadow @Final private FaviconTexture icon;
    @Shadow @Final private JoinMultiplayerScreen screen;
    @Shadow private Identifier statusIcon;

    @Unique private Identifier leaf$banner;
    @Unique private int leaf$cardX;
    @Unique private int leaf$cardY;
    /**
     * These fades are per entry, so each row animates on its own. The hover fade is shared by the
     * card and the partner styling.
     */
    @Unique private final Animated leaf$hoverFade = new Animated(0.0f, 10.0f);
    @Unique private final Animated leaf$selectedFade = new Animated(0.0f, 10.0f);

    @Unique private static final boolean FX_GLOW = true;     // whole-card glow behind a featured entry
    @Unique private static final boolean FX_PULSE = true;    // pulse on the left stripe

    // LEAF palette: the stripe's top and bottom ends.
    @Unique private static final int LEAF_STRIPE_TOP = 0xFF5CCF6B;
    @Unique private static final int LEAF_STRIPE_BOTTOM = 0xFF2E8B4A;
    // Lifted copies the stripe blends toward with the pulse.
    @Unique private static final int LEAF_STRIPE_TOP_LIT = 0xFFC9F7D3;
    @Unique private static final int LEAF_STRIPE_BOTTOM_LIT = 0xFF6FE08A;
    /**
     * This holds RGB only; leaf$paintGlow ORs its own alpha into the top byte.
     */
    @Unique private static final int LEAF_GLOW_RGB = 0x5CCF6B;

    /**
     * Before vanilla paints the row. A banner entry takes over the whole row:
     * vanilla's painting is scissored away to an empty rectangle, and the
     * scissor is lifted again in {@link #leaf$drawFeatured}. A featured
     * server gets a glow painted behind its content instead.
     */
    @Inject(method = "extractContent", at = @At("HEAD"), require = 0)
    private void leaf$glowBehind(GuiGraphicsExtractor graphics, int x, int y, boolean hovered, float a, CallbackInfo ci) {
        // Recomputed on every paint before anything else, so the RETURN hook sees the same banner
        // decision.
        leaf$banner = FeaturedBannerState.bannerFor(serverData);
        if (leaf$banner != null) {
            // A 0x0 scissor clips all of vanilla's painting for this row. It must stay paired with
            // the disableScissor at RETURN, or everything drawn later would stay clipped.
            graphics.enableScissor(0, 0, 0, 0);
            return;
        }
        if (serverData == null || !FeaturedServerInjector.isFeatured(serverData)) return;
        LayoutElement row = (LayoutElement) this;
        if (FX_GLOW) leaf$paintGlow(graphics, row.getX(), row.getY(), row.getWidth(), row.getHeight());
    }

    @Inject(method = "extractContent", at = @At("RETURN"), require = 0)
    private void leaf$drawFeatured(GuiGraphicsExtractor graphics, int x, int y, boolean hovered, float a, CallbackInfo ci) {
        LayoutElement row = (LayoutElement) this;
        if (leaf$banner != null) {
            graphics.disableScissor();  // close the scissor opened at HEAD
            // The card is inset one pixel from the row's top-left, and its right edge stops 2 + 15
            // pixels short of the row's. For example, row x = 10 and width 220 give rightX = 213.
            leaf$paintCard(graphics, row.getX() + 1, row.getY() + 1,
                row.getX() + row.getWidth() - 2 - 15, x, y, hovered);
            return;
        }
        if (serverData == null) return;
        ServerSelectionList.OnlineServerEntry self = (ServerSelectionList.OnlineServerEntry) (Object) this;
        if (!FeaturedServerInjector.isFeatured(serverData)) {
            // Not featured: partner styling, if the server is a partner.
            leaf$paintPartner(graphics, self.getContentX(), self.getContentY(), self.getContentWidth(), hovered);
            return;
        }
        // Featured: the left stripe.
        if (FX_PULSE) {
            // With FX_PULSE off, no stripe is drawn at all, not just an unpulsed one.
            leaf$paintStripe(graphics, row.getX(), row.getY(), row.getWidth(), row.getHeight(), x, y, hovered);
        }
    }

    /**
     * Keeps featured rows out of reach of swapping: a swap involving a
     * featured entry is cancelled.
     */
    @Inject(method = "swap", at = @At("HEAD"), cancellable = true)
    private void leaf$keepFeaturedInPlace(int fromIndex, int toIndex, CallbackInfo ci) {
        // Both ends are checked, so a non-featured row can't be moved into or out of a featured
        // row's place.
        if (FeaturedServerInjector.isFeatured(screen.getServers().get(fromIndex))
                || FeaturedServerInjector.isFeatured(screen.getServers().get(toIndex))) {
            ci.cancel();
        }
    }

    /**
     * On a banner entry, a click that hits the card joins the server, and
     * every click is reported as consumed so vanilla's handling never runs.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void leaf$clickCard(MouseButtonEvent event, boolean isDoubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (FeaturedBannerState.bannerFor(serverData) == null) return;
        // This hit test uses the card origin recorded at the last paint; before the first paint
        // both values are 0.
        if (LayoutMetrics.shouldShow(leaf$cardX, leaf$cardY, (int) event.x(), (int) event.y(), isDoubleClick)) {
            ((ServerSelectionList.OnlineServerEntry) (Object) this).join();
        }
        cir.setReturnValue(true);
    }

    @Unique
    private void leaf$paintCard(GuiGraphicsExtractor graphics, int x, int y, int rightX,
                                int mouseX, int mouseY, boolean hovered) {
        // Stored for the hit test in leaf$clickCard.
        leaf$cardX = x;
        leaf$cardY = y;
        // One timestamp drives both fades so they advance in step.
        long time = Util.getMillis();
        ServerCardRenderer.drawCard(graphics, leaf$banner, FeaturedBannerState.hasBadge(serverData), icon.textureLocation(),
            statusIcon, serverData, FeaturedServerInjector.badgeFor(serverData),
            leaf$selectedFade.to(FeaturedBannerState.isSelected() ? 1.0f : 0.0f, time),
            leaf$hoverFade.to(hovered ? 1.0f : 0.0f, time),
            x, y, rightX, mouseX, mouseY);
    }

    /**
     * Draws the partner styling onto a partner server's row, faded in on
     * hover.
     */
    @Unique
    private void leaf$paintPartner(GuiGraphicsExtractor graphics, int x, int y, int width, boolean hovered) {
        if (!FeaturedServerInjector.isPartner(serverData)) return;
        float hoverAlpha = leaf$hoverFade.to(hovered ? 1.0f : 0.0f, Util.getMillis());
        ServerCardRenderer.drawPartner(graphics, serverData, x, y, width, hoverAlpha);
    }

    /**
     * Whole-card glow for a featured entry, painted before the content so it
     * reads on top of it: vertical bands whose alpha falls off to the right
     * and pulses with {@link #leaf$pulse}.
     */
    @Unique
    private void leaf$paintGlow(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        if (width <= 0) return;
        // Peak alpha swings between 24 and 40 with the pulse.
        int peak = 24 + (int) (16 * leaf$pulse());
        int step = 12;
        for (int bx = 0; bx < width; bx += step) {
            // The falloff is linear, measured at each band's centre, from about 1 at the left edge
            // toward 0.22 at the right. For example, with width 240 the first band's centre is 6,
            // so t = 1 − 0.025 × 0.78 ≈ 0.98, and peak 40 gives alpha 39.
            float t = 1.0f - ((bx + step * 0.5f) / width) * 0.78f;
            int alpha = (int) (peak * t);
            // Bands with alpha 0 or 1 are skipped. When the width isn't a multiple of 12, the last
            // band is clipped to the row's right edge.
            if (alpha > 1) graphics.fill(x + bx, y, Math.min(x + width, x + bx + step), y + height, (alpha << 24) | LEAF_GLOW_RGB);
        }
    }

    /**
     * Green bar at the left card edge with clipped corners: the top half in
     * the top color, the bottom half in the bottom color, both blended toward
     * their lifted colors with the pulse.
     */
    @Unique
    private void leaf$paintStripe(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                  int mouseX, int mouseY, boolean hovered) {
        float p = FX_PULSE ? leaf$pulse() : 0.0f;
        int sx = x - 4;     // the stripe sits in the list's left gutter
        int mid = y + height / 2;

        // Both ends lift toward their lit colors by up to 30%.
        float lift = 0.3f * p;
        int topV = leaf$mix(LEAF_STRIPE_TOP, LEAF_STRIPE_TOP_LIT, lift);
        int bottomV = leaf$mix(LEAF_STRIPE_BOTTOM, LEAF_STRIPE_BOTTOM_LIT, lift);
        // The stripe spans sx..x, four pixels wide. The single-pixel top and bottom rows are inset
        // one pixel on each side, which cuts the corners.
        graphics.fill(sx + 1, y, x - 1, y + 1, topV);
        graphics.fill(sx, y + 1, x, mid, topV);
        graphics.fill(sx, mid, x, y + height - 1, bottomV);
        graphics.fill(sx + 1, y + height - 1, x - 1, y + height, bottomV);
    }

    /** 0..1 sine pulse with a 1.6 s period, driven off wall time. */
    @Unique
    private static float leaf$pulse() {
        // The modulo keeps the phase within one 1600 ms period. For example, 400 ms in gives
        // sin(π/2) = 1, so the pulse peaks at 1.0.
        return 0.5f + 0.5f * (float) Math.sin((System.currentTimeMillis() % 1600) / 1600.0 * Math.PI * 2);
    }

    /** Channel-wise linear blend of two ARGB colors. */
    @Unique
    private static int leaf$mix(int from, int to, float t) {
        // Alpha is read with >>> so that 0xFF reads as 255, and each channel truncates toward
        // zero. For example, 0x5C to 0xC9 at t = 0.3 gives 92 + 109 × 0.3 = 124.7, which becomes
        // 124.
        int a = (int) ((from >>> 24 & 0xFF) + ((to >>> 24 & 0xFF) - (from >>> 24 & 0xFF)) * t);
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
