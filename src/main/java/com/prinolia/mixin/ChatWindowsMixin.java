/*
 * Attaches an optional TabChat to each ChatComponent through TabChatAccess and passes much of the
 * component's behaviour to ChatPositionHelper. When the component has a TabChat or tabbed mode is
 * on, a positive width or height override from the helper replaces vanilla's size. Messages
 * entering either queue may be consumed by the helper's routing, which cancels vanilla.
 * refreshTrimmedMessages is bracketed by setRefreshing true and false, and clear, rescale, tick
 * and delete each notify the helper after vanilla finishes.
 */
package com.prinolia.mixin;

import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.chat.TabChatAccess;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Chat window size and message-routing taps.
 */
@Mixin(value = ChatComponent.class, priority = 1100)
public abstract class ChatWindowsMixin implements TabChatAccess {

    /**
     * Null until set through leaf$setTabChat; if it stays null and tabbed mode is off, size
     * queries go to vanilla untouched.
     */
    @Unique
    private ChatPositionHelper.TabChat leaf$tabChat;

    @Override public ChatPositionHelper.TabChat leaf$tabChat() { return leaf$tabChat; }
    @Override public void leaf$setTabChat(ChatPositionHelper.TabChat value) { leaf$tabChat = value; }

    /**
     * Casts the mixin instance to the target type, which the helper calls need.
     */
    @Unique
    private ChatComponent leaf$self() { return (ChatComponent)(Object)this; }

    @Inject(method = "getWidth()I", at = @At("HEAD"), cancellable = true)
    private void leaf$windowWidth(CallbackInfoReturnable<Integer> cir) {
        if (leaf$tabChat == null && !ChatPositionHelper.isTabbedMode()) return;
        int width = ChatPositionHelper.getWidthOverride(leaf$self());
        // A zero or negative override means none; for example, 0 leaves vanilla's computed width.
        if (width > 0) cir.setReturnValue(width);
    }

    @Inject(method = "getHeight()I", at = @At("HEAD"), cancellable = true)
    private void leaf$windowHeight(CallbackInfoReturnable<Integer> cir) {
        if (leaf$tabChat == null && !ChatPositionHelper.isTabbedMode()) return;
        int height = ChatPositionHelper.getHeightOverride(leaf$self());
        // Follows the same rule as width: only a positive override replaces vanilla's height.
        if (height > 0) cir.setReturnValue(height);
    }

    // ── Routing — cancel when routing consumes the message ──
    @Inject(method = "addMessageToDisplayQueue", at = @At("HEAD"), cancellable = true)
    private void leaf$route(GuiMessage msg, CallbackInfo ci) {
        if (!ChatPositionHelper.routeMessage(leaf$self(), msg)) return;
        // Cancelling at HEAD also skips the RETURN hook below, so afterRoute runs only for
        // messages routing did not consume.
        ci.cancel();
    }

    @Inject(method = "addMessageToDisplayQueue", at = @At("RETURN"))
    private void leaf$routed(GuiMessage msg, CallbackInfo ci) {
        ChatPositionHelper.afterRoute(leaf$self(), msg);
    }

    @Inject(method = "addMessageToQueue", at = @At("HEAD"), cancellable = true)
    private void leaf$routeQueue(GuiMessage msg, CallbackInfo ci) {
        // Routing for addMessageToQueue is separate from the display queue; its own helper call
        // decides whether vanilla queues the message.
        if (!ChatPositionHelper.routeQueue(leaf$self(), msg)) return;
        ci.cancel();
    }

    // ── Refresh bracket ──
    @Inject(method = "refreshTrimmedMessages", at = @At("HEAD"))
    private void leaf$refreshStart(CallbackInfo ci) {
        // Vanilla rebuilds trimmed lines by passing each stored message back through
        // addMessageToDisplayQueue, so routing sees this flag set during those re-adds.
        ChatPositionHelper.setRefreshing(leaf$self(), true);
    }

    @Inject(method = "refreshTrimmedMessages", at = @At("RETURN"))
    private void leaf$refreshEnd(CallbackInfo ci) {
        // Cleared at RETURN so messages added after the rebuild are treated as new.
        ChatPositionHelper.setRefreshing(leaf$self(), false);
    }

    // ── Lifecycle hooks — clear / rescale / tick / delete ──
    @Inject(method = "clearMessages", at = @At("RETURN"))
    private void leaf$cleared(boolean clearSentMessages, CallbackInfo ci) {
        ChatPositionHelper.onClear(leaf$self());
    }

    @Inject(method = "rescaleChat", at = @At("RETURN"))
    private void leaf$rescaled(CallbackInfo ci) {
        ChatPositionHelper.onRescale(leaf$self());
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void leaf$ticked(CallbackInfo ci) {
        ChatPositionHelper.onTick(leaf$self());
    }

    @Inject(method = "deleteMessage", at = @At("RETURN"))
    private void leaf$deleted(MessageSignature signature, CallbackInfo ci) {
        // Runs after vanilla's deleteMessage, so the helper removes its own copies of the message
        // with the same signature.
        ChatPositionHelper.removeBySignature(leaf$self(), signature);
    }

}
