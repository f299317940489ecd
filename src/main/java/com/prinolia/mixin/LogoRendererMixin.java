/*
 * Replaces the title logo with an icon texture and a wordmark texture when LeafMenuBackground is
 * enabled; otherwise vanilla drawing runs unchanged. The head injection works out an alpha from
 * the fade, draws each texture through leaf$draw, and cancels the original method. leaf$draw
 * pushes a translate and then a scale, draws one texture region at the origin, and pops both.
 */
package com.prinolia.mixin;

import com.prinolia.ui.LeafMenuBackground;
import com.prinolia.util.GuiDrawUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LogoRenderer.class)
public abstract class LogoRendererMixin {
    @Shadow @Final private boolean keepLogoThroughFade;

    @Unique private static final Identifier LEAF_ICON =
        Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_rebranded.png");
    @Unique private static final Identifier LEAF_WORDMARK =
        Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_text.png");

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IFI)V",
        at = @At("HEAD"), cancellable = true)
    private void leaf$renderLogo(GuiGraphicsExtractor context, int width, float heightOpacity,
                                 int y, CallbackInfo ci) {
        if (!LeafMenuBackground.enabled()) return;

        // keepLogoThroughFade forces full opacity; otherwise heightOpacity is clamped to the range
        // 0 to 1.
        float opacity = Math.max(0f, Math.min(1f, this.keepLogoThroughFade ? 1f : heightOpacity));
        // Example: opacity 0.5 rounds to 128, giving 0x80FFFFFF, which is white at half alpha.
        int color = (Math.round(opacity * 255f) << 24) | 0x00FFFFFF;
        // The icon's left edge centres it the same way as the wordmark below, using its own fixed
        // width constant.
        float centerX = (width - 22.650057f) * 0.5f;

        leaf$draw(context, LEAF_ICON, centerX, y, 0.03624009f,
            719, 614, 625, 883, 2000, 2000, color);
        // Centring halves the leftover width: with width 320, the wordmark starts at (320 - 124) /
        // 2 = 98 and sits 36 pixels below the icon.
        leaf$draw(context, LEAF_WORDMARK, (width - 124f) * 0.5f, y + 36, 0.12156863f,
            176, 28, 1020, 123, 1356, 192, color);

        // Cancelling stops vanilla's logo from also being drawn.
        ci.cancel();
    }

    @Unique
    private static void leaf$draw(GuiGraphicsExtractor context, Identifier texture,
                                  float x, float y, float scale,
                                  int u, int v, int regionWidth, int regionHeight,
                                  int atlasWidth, int atlasHeight, int color) {
        // The translate is pushed before the scale, so scaling happens around (x, y) and the
        // region is drawn at the origin of that space.
        GuiDrawUtil.pushTranslate(context, x, y);
        GuiDrawUtil.pushScale(context, scale);
        try {
            GuiDrawUtil.drawTexture(context, texture, 0, 0,
                u, v, regionWidth, regionHeight,
                atlasWidth, atlasHeight, color);
        } finally {
            // Two pops match the two pushes, and the finally block keeps the pose stack balanced
            // if drawing throws.
            GuiDrawUtil.pop(context);
            GuiDrawUtil.pop(context);
        }
    }
}
