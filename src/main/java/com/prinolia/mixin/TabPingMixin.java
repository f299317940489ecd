package com.prinolia.mixin;

import com.prinolia.util.TabPingRenderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tab-list ping display.
 *
 * <p>These hooks resize the ping column ({@link TabPingRenderer}), adjust the column count, pass
 * the server's online mode through {@link TabPingRenderer} for the head check, and may replace the
 * ping bars with a numeric ping.</p>
 */
@Mixin(PlayerTabOverlay.class)
public abstract class TabPingMixin {

    @Shadow @Final private Minecraft minecraft;

    // Captured from getPlayerInfos so the width and column hooks use this frame's player list.
    @Unique private List<PlayerInfo> leaf$tabPlayers;

    /** Capture this frame's player list for the width + column hooks below. */
    @Inject(method = "getPlayerInfos", at = @At("RETURN"))
    private void leaf$captureTabPlayers(CallbackInfoReturnable<List<PlayerInfo>> cir) {
        // Keeps the returned list itself. It is null until getPlayerInfos has returned once.
        leaf$tabPlayers = cir.getReturnValue();
    }

    /** Replace the ping column width constant {@code 13}. */
    @ModifyConstant(method = "extractRenderState", constant = @Constant(intValue = 13))
    private int leaf$pingColumn(int vanilla) {
        // This replaces every int literal 13 in extractRenderState, not only the ping width.
        return TabPingRenderer.pingColumnWidth(vanilla, leaf$tabPlayers, this.minecraft.font);
    }

    /** Replace the {@code Math.min} calls in the render with the column fitting. */
    @Redirect(
        method = "extractRenderState",
        at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(II)I")
    )
    private int leaf$fitColumns(int columnsNeeded, int listSize) {
        // This matches every Math.min(int, int) call in the method, and all of them go through
        // fitColumns.
        return TabPingRenderer.fitColumns(columnsNeeded, listSize, leaf$tabPlayers);
    }

    /** Pass the server's online mode through the head check. */
    @Redirect(
        method = "extractRenderState",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientPacketListener;onlineMode()Z")
    )
    private boolean leaf$headsOnline(ClientPacketListener connection) {
        // The vanilla online-mode value is passed in, and TabPingRenderer decides the result.
        return TabPingRenderer.showHeads(connection.onlineMode());
    }

    /** Skip the ping sprite when a numeric ping was drawn instead. */
    @Inject(method = "extractPingIcon", at = @At("HEAD"), cancellable = true)
    private void leaf$numericPing(GuiGraphicsExtractor graphics, int playerListEntryWidth, int x, int y, PlayerInfo player, CallbackInfo ci) {
        // Only a true result skips the sprite. Otherwise the vanilla ping bars are drawn as usual.
        if (TabPingRenderer.renderNumericPing(graphics, this.minecraft.font, playerListEntryWidth, x, y, player)) {
            ci.cancel();
        }
    }

}
