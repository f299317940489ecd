/*
 * Extends the pause screen in three ways. While the menu is built, it appends a full-width
 * multiplayer button after the second row child unless the game runs on the integrated server.
 * After the screen extracts its render state, it draws the mod logo and the replay pause panel.
 * When DisconnectModule is active, it replaces the disconnect action with a confirmation screen
 * whose parent is this pause screen.
 */
package com.prinolia.mixin;

import com.prinolia.combat.DisconnectModule;
import com.prinolia.PrinoLia;
import com.prinolia.replay.ui.ReplayPausePanel;
import com.prinolia.screen.SmartDisconnectConfirmScreen;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.LogoRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class GameMenuScreenMixin {

    @Unique
    private static final Identifier LEAF_PAUSE_ICON =
            Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_rebranded.png");
    @Unique
    private static final Identifier LEAF_PAUSE_TEXT =
            Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_text.png");

    /**
     * The seven layout values below go to LogoRenderer.renderLogo in declaration order, after the
     * icon and text textures.
     */
    @Unique private static final int LEAF_PAUSE_ICON_SZ = 22;
    @Unique private static final int LEAF_PAUSE_TEXT_W  = 78;
    @Unique private static final int LEAF_PAUSE_TEXT_H  = 11;
    @Unique private static final int LEAF_PAUSE_PAD_X   = 5;
    @Unique private static final int LEAF_PAUSE_PAD_Y   = 7;
    @Unique private static final int LEAF_PAUSE_GAP     = -12;
    @Unique private static final int LEAF_PAUSE_SHIFT_X = 3;

    // the multiplayer button spans both columns of the row.
    @Unique private static final int LEAF_PAUSE_ROW_W   = 204;
    @Unique private static final int LEAF_PAUSE_COLUMNS = 2;

    /**
     * Replaces the second addChild call on the menu's row helper. The original child is still
     * added first, so vanilla's layout order is kept.
     */
    @Redirect(
            method = "createPauseMenu",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/layouts/GridLayout$RowHelper;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;",
                     ordinal = 1)
    )
    private LayoutElement leaf$addMultiplayerRow(GridLayout.RowHelper helper, LayoutElement child) {
        LayoutElement added = helper.addChild(child);

        Minecraft mc = Minecraft.getInstance();

        // no multiplayer button while playing on the integrated server.
        if (mc.isLocalServer()) {
            return added;
        }

        // Passes this pause screen as the parent of JoinMultiplayerScreen.
        helper.addChild(
                Button.builder(
                        Component.translatable("menu.multiplayer"),
                        btn -> GuiAccess.setScreen(mc, new JoinMultiplayerScreen(
                                (PauseScreen)(Object)this
                        ))
                ).width(LEAF_PAUSE_ROW_W).build(),
                LEAF_PAUSE_COLUMNS
        );

        // Returning the element vanilla added, not the new button, keeps the caller's reference
        // pointing at its own child.
        return added;
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            at = @At("TAIL"))
    private void leaf$renderPauseLogo(GuiGraphicsExtractor context, int mouseX, int mouseY,
                                      float delta, CallbackInfo ci) {
        // Any exception from the logo or the replay panel is dropped so the pause screen still
        // renders.
        try {
            LogoRenderer.renderLogo(context, LEAF_PAUSE_ICON, LEAF_PAUSE_TEXT,
                    LEAF_PAUSE_ICON_SZ, LEAF_PAUSE_TEXT_W, LEAF_PAUSE_TEXT_H,
                    LEAF_PAUSE_PAD_X, LEAF_PAUSE_PAD_Y, LEAF_PAUSE_GAP, LEAF_PAUSE_SHIFT_X);
            ReplayPausePanel.render(context, mouseX, mouseY);
        } catch (Exception ignored) {}
    }

    /**
     * Targets a lambda inside createPauseMenu by name. With require = 0, an absent target leaves
     * this hook inactive and vanilla's disconnect behavior in place.
     */
    @Inject(method = "lambda$createPauseMenu$11()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void onDisconnect(CallbackInfo ci) {
        var mod = PrinoLia.modManager.getModule(DisconnectModule.class);
        if (mod == null || !mod.isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        // Cancelling at the head skips the lambda's whole body. The confirm screen receives the
        // module and this screen as its parent.
        ci.cancel();
        GuiAccess.setScreen(mc, new SmartDisconnectConfirmScreen(
                (PauseScreen)(Object)this, mod
        ));
    }
}
