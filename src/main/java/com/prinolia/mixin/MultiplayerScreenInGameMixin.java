package com.prinolia.mixin;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen.class)
public abstract class MultiplayerScreenInGameMixin {

    /**
     * Advances the featured-server banners every tick. While the mouse is off
     * the server list and no scrollbar drag is in progress, newly ready
     * banners resize the list rows.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "tick", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private void leaf$tickFeaturedBanners(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        com.prinolia.atlas.FeaturedBannerState.tick();
        boolean bannersActive = com.prinolia.atlas.FeaturedBannerState.isActive()
                && this.serverSelectionList != null;
        // False when no banners are active or the list has not been built yet.
        if (bannersActive) {
            // Mouse position in GUI-scaled coordinates.
            net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
            com.mojang.blaze3d.platform.Window w = client.getWindow();
            // Converts window pixels to GUI units. Example: x 960 in a 1920-wide window with a
            // scaled width of 960 gives 480.
            double mx = client.mouseHandler.xpos() * w.getGuiScaledWidth() / w.getScreenWidth();
            double my = client.mouseHandler.ypos() * w.getGuiScaledHeight() / w.getScreenHeight();
            boolean over = this.serverSelectionList.isMouseOver(mx, my)
                    || this.serverSelectionList.isDragging();
            // takeReadyBanners is not called while the pointer is over the list or dragging it, so
            // rows never change height under the cursor.
            if (!over) {
                if (com.prinolia.atlas.FeaturedBannerState.takeReadyBanners()) {
                    ((com.prinolia.atlas.BannerRowAccess) this.serverSelectionList).leaf$bannersChanged();
                }
            }
        }
    }

    // Drops the vanilla title header.
    @org.spongepowered.asm.mixin.injection.Redirect(
        method = "init",
        at = @org.spongepowered.asm.mixin.injection.At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/HeaderAndFooterLayout;addTitleHeader(Lnet/minecraft/network/chat/Component;Lnet/minecraft/client/gui/Font;)V"
        )
    )
    private void leaf$tabsReplaceTitle(net.minecraft.client.gui.layouts.HeaderAndFooterLayout instance, net.minecraft.network.chat.Component title, net.minecraft.client.gui.Font renderer) {
    }

    @org.spongepowered.asm.mixin.Final
    @org.spongepowered.asm.mixin.Shadow private Screen lastScreen;
    @org.spongepowered.asm.mixin.Shadow protected net.minecraft.client.gui.screens.multiplayer.ServerSelectionList serverSelectionList;

    /** Leaves the current server, if any, before joining another one. */
    @org.spongepowered.asm.mixin.injection.Inject(method = "join", at = @org.spongepowered.asm.mixin.injection.At("HEAD"))
    private void leaf$leaveCurrentServer(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        // With no level loaded there is nothing to leave.
        if (client.level == null) return;
        com.prinolia.util.ServerDisconnector.disconnect(client);
    }

    /** Opened from the pause menu but no world is loaded any more: going back
     *  opens the title screen instead of the stale pause menu. */
    @org.spongepowered.asm.mixin.injection.Inject(method = "onClose", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void leaf$backAfterLeaving(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        // Both conditions are needed; in every other case vanilla onClose runs and returns to
        // lastScreen.
        if (client.level == null && this.lastScreen instanceof net.minecraft.client.gui.screens.PauseScreen) {
            ci.cancel();
            com.prinolia.util.GuiAccess.setScreen(client, new net.minecraft.client.gui.screens.TitleScreen());
            return;
        }
    }


}
