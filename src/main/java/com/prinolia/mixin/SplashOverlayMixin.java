package com.prinolia.mixin;

import com.prinolia.diagnostics.ErrorReporter;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.ui.LeafMenuBackground;
import com.prinolia.ui.anim.StartupSplash;
import com.prinolia.ui.anim.TitleEntranceState;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.MenuAnimation;
import com.prinolia.util.TextUtil;
import com.prinolia.util.TextureScaler;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class SplashOverlayMixin {

    // Whether the reload has been reported to ErrorReporter yet (fires at most once).
    @Unique private boolean leaf$reported;

    // Creation time of this overlay, passed along with the reload report.
    @Unique private long leaf$createdNanos = System.nanoTime();

    @Shadow @Final private Minecraft minecraft;
    @Shadow @Final private ReloadInstance reload;
    @Shadow @Final private Consumer<Optional<Throwable>> onFinish;
    @Shadow @Final private boolean fadeIn;

    @Shadow private float currentProgress;
    @Shadow private long fadeOutStart;
    @Shadow private long fadeInStart;

    // The background is the shared LeafMenuBackground. The logo is the title page's two assets
    // (logo_rebranded icon + logo_text wordmark).
    @Unique private static final Identifier LEAF_ICON =
            Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_rebranded.png");
    @Unique private static final Identifier LEAF_TEXT =
            Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_text.png");
    @Unique private static final int ICON_SZ = 36;
    @Unique private static final int WMARK_W = 130;
    @Unique private static final int WMARK_H = 18;
    @Unique private static final int LOGO_GAP = 2;

    // Warn at most once when the splash draw fails.
    @Unique private static boolean leaf$splashWarned;

    // Whether the title menu has been revealed yet, so its entrance animation is signalled once.
    @Unique private boolean leaf$titleRevealed;

    // Whether this overlay is the one claimed as the startup splash.
    @Unique private boolean leaf$startup = StartupSplash.OVERLAYS.claim(this);

    // Replay-quiet mode: while a replay reloads packs, no splash is drawn (decided on the first frame).
    @Unique private Boolean leaf$quiet;

    /**
     * Every path through this hook ends in ci.cancel(), so the vanilla overlay render never runs
     * and this method alone drives the fade and the finish.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void leaf$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float currentPartialTick, CallbackInfo ci) {
        // Without a pose stack nothing is drawn, but the branch below still finishes the reload
        // and removes the overlay.
        boolean hasPose = graphics.pose() != null;

        // Decided once per overlay, so a replay starting or stopping mid-reload does not switch
        // modes halfway through.
        if (leaf$quiet == null) {
            leaf$quiet = ReplayController.isQuiet();
        }
        if (leaf$quiet) {
            leaf$renderQuiet(graphics, mouseX, mouseY, currentPartialTick, hasPose);
            ci.cancel();
            return;
        }

        long now = Util.getMillis();
        if (this.fadeIn && this.fadeInStart == -1L) {
            this.fadeInStart = now;
        }

        // f counts seconds since the fade-out started and g counts half-seconds since the fade-in
        // started. Both are -1 before their start is set.
        float f = fadeOutStart > -1L ? (now - fadeOutStart) / 1000.0F : -1.0F;
        float g = fadeInStart > -1L ? (now - fadeInStart) / 500.0F : -1.0F;

        // Once the fade-out has run a second, the screen below is drawn and this overlay fades out over it.
        float h;
        int screenRendered = 0;
        if (f >= 1.0F) {
            // Signal the title menu's entrance animation on the first frame of the reveal.
            if (!leaf$titleRevealed) {
                leaf$titleRevealed = true;
                TitleEntranceState.LIFECYCLE.revealed(true);
            }
            Screen currentScreen = GuiAccess.getScreen(minecraft);
            if (currentScreen != null && hasPose) {
                try {
                    currentScreen.extractRenderState(graphics, mouseX, mouseY, currentPartialTick);
                    screenRendered = 1;
                } catch (Exception e) {
                    System.err.println("[PrinoLia] Splash screen render failed: " + e.getMessage());
                }
            }
            // Alpha falls from 1 to 0 during the second fade-out second. At 1500 ms after
            // fadeOutStart, f is 1.5, h is 0.5 and a is 127.
            h = 1.0F - Mth.clamp(f - 1.0F, 0.0F, 1.0F);
        } else if (this.fadeIn) {
            h = Mth.clamp(g, 0.0F, 1.0F);
        } else {
            h = 1.0F;
        }

        int i = graphics.guiWidth();
        int j = graphics.guiHeight();
        int a = (int) (Math.min(h, 1.0F) * 255.0F);
        if (a <= 0 || !hasPose) {
            // fadeOutStart still being -1 means onFinish has not run yet, so it runs once. With
            // fadeIn it also waits until g reaches 2, one second after the fade-in began.
            if (fadeOutStart == -1L && reload.isDone() && (!this.fadeIn || g >= 2.0F)) {
                Throwable err = null;
                try {
                    reload.checkExceptions();
                    onFinish.accept(Optional.empty());
                } catch (Throwable t) {
                    err = t;
                    onFinish.accept(Optional.of(t));
                }
                leaf$reloadDone(err);
                // The startup splash skips the first second of the fade-out.
                if (leaf$startup) currentProgress = 1.0F;
                // init(i, j) lays the screen below out at the current GUI size before it is drawn
                // through the fade.
                fadeOutStart = leaf$startup ? now - 1000L : now;
                if (GuiAccess.getScreen(minecraft) != null) {
                    GuiAccess.getScreen(minecraft).init(i, j);
                }
            }
            // The overlay is removed two seconds after fadeOutStart. Because the startup splash
            // backdates that start, it is removed one second after the reload finishes.
            if (f >= 2.0F) {
                GuiAccess.setOverlay(minecraft, null);
            }
            ci.cancel();
            return;
        }

        // Everything from the background to the progress bar is drawn inside this guard, so a
        // failing draw only skips the frame.
        try {
            // The 0 to 255 alpha sits in the top byte. At a = 128 this gives 0x80000000, and white
            // becomes 0x80FFFFFF.
            int alpha = a << 24;
            int white = alpha | 0xFFFFFF;
            if (screenRendered == 0) {
                graphics.fill(0, 0, i, j, alpha | 0x000000);
            }

            if (screenRendered == 0) {
                try {
                    MenuAnimation.forceRefresh();
                    LeafMenuBackground.draw(graphics, i, j, white);
                } catch (Exception e) {
                    System.err.println("[PrinoLia] Splash bg render failed: " + e.getMessage());
                }
                // A dark veil over the background, scaled to at most 120/255. At a = 255 it is
                // 120.
                int overlayAlpha = (int) (a * 120 / 255.0f);
                graphics.fill(0, 0, i, j, overlayAlpha << 24 | 0x000000);
            }

            // Logo block: icon above the wordmark, centred slightly above the middle.
            int blockH = ICON_SZ + LOGO_GAP + WMARK_H;
            // blockH is 36 + 2 + 18 = 56. On a 240-high GUI, logoY is (240 - 56) / 2 - 6 = 86.
            int logoY = (j - blockH) / 2 - 6;
            try {
                // Both textures are scaled larger than they are drawn: 144x144 is drawn at 36x36,
                // and 256x36 at 130x18.
                Identifier iconScaled = TextureScaler.scaleTexture(LEAF_ICON, 144, 144, "title_icon_144");
                Identifier textScaled = TextureScaler.scaleTexture(LEAF_TEXT, 256, 36, "title_word_256");
                GuiDrawUtil.drawTexture(graphics, iconScaled, ((i / 2) - (ICON_SZ / 2)), logoY, ICON_SZ, ICON_SZ, white);
                GuiDrawUtil.drawTexture(graphics, textScaled, ((i / 2) - (WMARK_W / 2)), logoY + ICON_SZ + LOGO_GAP, WMARK_W, WMARK_H, white);
            } catch (Exception e) {
                System.err.println("[PrinoLia] Splash logo render failed: " + e.getMessage());
            }

            float prog = this.reload.getActualProgress();
            // Each frame moves the bar 5% of the way to the real progress. Starting from 0 with
            // the reload complete, it reads about 0.51 after 14 frames.
            this.currentProgress = this.currentProgress * 0.95F + prog * 0.05F;
            float progClamped = Mth.clamp(this.currentProgress, 0.0F, 1.0F);

            // Status line above the bar, derived from the smoothed progress.
            int barW = Math.max(140, Math.min(260, i / 3));
            int barH = 4;
            int barX = (i - barW) / 2;
            int barY = logoY + blockH + 32;
            String stage = leaf$statusFor(progClamped);
            int textY = barY - TextUtil.lineHeight() - 6;
            TextUtil.drawCentered(graphics, stage, ((i / 2)), textY, alpha | 0xFFFFFF);

            // The track alpha is 85/255 of the frame alpha, so at full opacity it is 85.
            int trackColor = (a * 85 / 255) << 24 | 0xFFFFFF;
            int fillColor = alpha | 0x4ADE80;
            LeafRenderUtil.drawRect(graphics, barX, barY, barW, barH, 2, trackColor);
            int fillW = (int) (barW * progClamped);
            if (fillW > 0) {
                LeafRenderUtil.drawRect(graphics, barX, barY, fillW, barH, 2, fillColor);
            }
        } catch (Throwable ex) {
            // The flag is static, so only the first failed frame across all overlays is logged.
            if (!leaf$splashWarned) {
                leaf$splashWarned = true;
                LoggerFactory.getLogger("PrinoLia").warn("splash draw skipped this frame", ex);
            }
        }

        // Same finish check as the early-return branch, so the reload completes whether this frame
        // was drawn or skipped.
        if (fadeOutStart == -1L && reload.isDone() && (!this.fadeIn || g >= 2.0F)) {
            Throwable err = null;
            try {
                reload.checkExceptions();
                onFinish.accept(Optional.empty());
            } catch (Throwable t) {
                err = t;
                onFinish.accept(Optional.of(t));
            }
            leaf$reloadDone(err);
            if (leaf$startup) currentProgress = 1.0F;
            fadeOutStart = leaf$startup ? now - 1000L : now;
            if (GuiAccess.getScreen(minecraft) != null) {
                GuiAccess.getScreen(minecraft).init(i, j);
            }
        }
        if (f >= 2.0F) {
            GuiAccess.setOverlay(minecraft, null);
        }

        ci.cancel();
    }

    /**
     * Replay-quiet branch of {@link #leaf$render}: no splash is drawn; the current screen is drawn
     * over a dark fill and the overlay is removed as soon as the reload is done.
     */
    @Unique
    private void leaf$renderQuiet(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float currentPartialTick, boolean hasPose) {
        // A quiet reload reports the title as not revealed, so no entrance animation is signalled.
        TitleEntranceState.LIFECYCLE.revealed(false);
        Screen currentScreen = GuiAccess.getScreen(minecraft);
        if (hasPose) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), -15855854);
        }
        if (currentScreen != null && hasPose) {
            try {
                currentScreen.extractRenderState(graphics, mouseX, mouseY, currentPartialTick);
            } catch (Exception e) {
                System.err.println("[PrinoLia] Screen under a replay pack reload failed to draw: " + e.getMessage());
            }
        }

        // There is no fade in quiet mode. The overlay stays until the reload is done, then
        // finishes and removes itself in the same frame.
        if (!reload.isDone()) return;

        Throwable err = null;
        try {
            reload.checkExceptions();
            onFinish.accept(Optional.empty());
        } catch (Throwable t) {
            err = t;
            onFinish.accept(Optional.of(t));
        }
        leaf$reloadDone(err);
        GuiAccess.setOverlay(minecraft, null);
    }

    // Whether the startup splash had no fade-out start before the current tick ran.
    @Unique private boolean leaf$fadeUnsetBeforeTick;

    /**
     * With require = 0, a missing tick method drops both hooks, and only the render path's
     * backdating applies.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void leaf$tickStart(CallbackInfo ci) {
        leaf$fadeUnsetBeforeTick = leaf$startup && fadeOutStart == -1L;
    }

    @Inject(method = "tick", at = @At("RETURN"), require = 0)
    private void leaf$tickFinished(CallbackInfo ci) {
        // Only a tick that itself moves fadeOutStart off -1 is adjusted. A start set by the render
        // hook is already backdated and is not shifted twice.
        if (leaf$fadeUnsetBeforeTick && fadeOutStart != -1L) {
            // The tick started the fade-out: fill the bar and skip the first second of the fade.
            leaf$fadeUnsetBeforeTick = false;
            currentProgress = 1.0F;
            fadeOutStart -= 1000L;
        }
        // Reports once the fade-out has started, whichever path started it.
        if (leaf$reported || fadeOutStart == -1L) return;
        Throwable err = null;
        try { reload.checkExceptions(); } catch (Throwable t) { err = t; }
        leaf$reloadDone(err);
    }

    // Reports the finished reload once: creation time, the reload's exception if any, the number
    // of selected packs and how many of them have ids starting with "server".
    @Unique
    private void leaf$reloadDone(Throwable err) {
        // At most one report per overlay. Later finishes or ticks return here.
        if (leaf$reported) return;
        leaf$reported = true;
        int selected = 0;
        int servers = 0;
        try {
            // If reading the pack ids fails, the error is dropped and the counts reached so far
            // are reported.
            for (String id : minecraft.getResourcePackRepository().getSelectedIds()) {
                selected++;
                if (id.startsWith("server")) servers++;
            }
        } catch (Throwable ignored) {}
        ErrorReporter.reportReloadDone(leaf$createdNanos, err, selected, servers);
    }

    /** Map the smoothed progress to a loading-stage label shown above the bar. */
    @Unique
    private static String leaf$statusFor(float progress) {
        // Labels follow only the smoothed bar value, not the reload's real stage. For example, 0.5
        // shows "Loading models".
        if (progress < 0.10f) return "Loading manifest";
        if (progress < 0.25f) return "Loading languages";
        if (progress < 0.45f) return "Loading textures";
        if (progress < 0.65f) return "Loading models";
        if (progress < 0.80f) return "Loading sounds";
        if (progress < 0.95f) return "Loading shaders";
        return "Finalizing";
    }
}
