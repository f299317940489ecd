/*
 * Hooks the chat component for copy support, message stacking, sent-message capture, a longer
 * history and message decoration. Each message added to the display queue is recorded by
 * ChatCopyHelper and ChatStacker after its lines are split. Clearing or re-trimming resets both
 * trackers. Incoming messages are preprocessed, sanitized, optionally timestamped and extracted
 * before ChatStacker builds the displayed component, which ChatMessageTracker records.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.chat.ChatPreprocessor;
import com.prinolia.chat.ChatStacker;
import com.prinolia.chat.SentMessageFilter;
import com.prinolia.modules.ChatModule;
import com.prinolia.modules.SentChatTracker;
import com.prinolia.text.ComponentSanitizer;
import com.prinolia.util.ChatCopyHelper;
import com.prinolia.util.ChatMessageTracker;
import com.prinolia.util.ChatTextExtractor;
import com.prinolia.util.ChatTimestamp;
import com.prinolia.util.ClientOptions;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public class ChatHistoryMixin {

    /**
     * Index 1 is the width argument of splitLines, so wrapping uses ChatCopyHelper's adjusted
     * width.
     */
    @ModifyArg(method = "addMessageToDisplayQueue", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/chat/GuiMessage;splitLines(Lnet/minecraft/client/gui/Font;I)Ljava/util/List;"
    ), index = 1)
    private int leaf$copyGutter(int widthLimit) {
        return ChatCopyHelper.adjustChatHeight(widthLimit);
    }

    /**
     * At RETURN the message's lines have already been split and queued.
     */
    @Inject(method = "addMessageToDisplayQueue", at = @At("RETURN"))
    private void leaf$rememberCopy(GuiMessage message, CallbackInfo ci) {
        if (ClientOptions.DISABLE_CHAT_COPY) return;
        ChatCopyHelper.recordMessage((ChatComponent) (Object) this, message);
    }

    /**
     * Runs at the head of both methods, so copy records are emptied before either one changes the
     * display queue.
     */
    @Inject(method = {"clearMessages", "refreshTrimmedMessages"}, at = @At("HEAD"))
    private void leaf$clearCopy(CallbackInfo ci) {
        if (ClientOptions.DISABLE_CHAT_COPY) return;
        ChatCopyHelper.reset();
    }

    @Inject(method = "addMessageToDisplayQueue", at = @At("RETURN"))
    private void leaf$compactTrack(GuiMessage message, CallbackInfo ci) {
        ChatStacker.recordLines((ChatComponent) (Object) this, message);
    }

    /**
     * Stacking state is dropped at the head of a re-trim, while a full clear notifies ChatStacker
     * only after vanilla has finished.
     */
    @Inject(method = "refreshTrimmedMessages", at = @At("HEAD"))
    private void leaf$compactRefresh(CallbackInfo ci) {
        ChatStacker.forgetComponent((ChatComponent) (Object) this);
    }

    @Inject(method = "clearMessages", at = @At("RETURN"))
    private void leaf$compactCleared(boolean clearSentMessages, CallbackInfo ci) {
        ChatStacker.onChatCleared((ChatComponent) (Object) this);
    }

    /**
     * argsOnly targets the message parameter; the raw text is recorded with the current time, and
     * the normalized text is what vanilla keeps.
     */
    @ModifyVariable(
            method = "addRecentChat(Ljava/lang/String;)V",
            at = @At("HEAD"),
            argsOnly = true,
            require = 0
    )
    private String prinolia$captureSent(String message) {
        SentChatTracker.recordSent(message, System.currentTimeMillis());
        return SentMessageFilter.normalize(message);
    }

    /**
     * 100 is the vanilla cap matched here; the result never drops below it, so a setting of 50
     * gives 100 and 500 gives 500.
     */
    @ModifyConstant(
            method = {"addMessageToDisplayQueue", "addMessage"},
            constant = @Constant(intValue = 100),
            require = 0
    )
    private int prinolia$historyLength(int vanilla) {
        if (PrinoLia.modManager == null) return vanilla;
        ChatModule chat = PrinoLia.modManager.getModule(ChatModule.class);
        if (chat == null || !chat.isEnabled()) return vanilla;
        return Math.max(vanilla, chat.getHistoryLength());
    }

    @ModifyVariable(
            method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
            at = @At("HEAD"),
            argsOnly = true,
            require = 0
    )
    private Component prinolia$decorateMessage(Component message) {
        // Components for which ChatPreprocessor is not enabled are returned untouched.
        if (!ChatPreprocessor.isEnabledFor((ChatComponent) (Object) this)) return message;
        ChatPreprocessor.prepare(message);
        ComponentSanitizer.sanitize(message);
        // The timestamp goes only into the logical copy; stackComponent gets both the undecorated
        // message and the extracted one.
        Component logical = message;
        ChatModule chat = PrinoLia.modManager == null ? null : PrinoLia.modManager.getModule(ChatModule.class);
        if (chat != null && chat.isEnabled() && (chat.isPrefixed() || chat.isBracketed())) {
            logical = ChatTimestamp.prependTimestamp(message);
        }
        Component extracted = ChatTextExtractor.extract(logical);
        Component displayed = ChatStacker.stackComponent((ChatComponent) (Object) this, message, extracted);
        ChatMessageTracker.track(displayed);
        // The returned component replaces the argument for the rest of vanilla addMessage.
        return displayed;
    }
}
