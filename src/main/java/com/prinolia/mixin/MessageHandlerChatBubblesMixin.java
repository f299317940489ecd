/*
 * Injects at the head of ChatListener.handlePlayerChatMessage. It turns the message's signed
 * content into text with ChatTextExtractor and passes that text, with the sender profile's id, to
 * the chat bubble tracker.
 */
package com.prinolia.mixin;

import com.prinolia.util.ChatTextExtractor;
import com.prinolia.util.render.ChatBubblesTracker;

import net.minecraft.client.multiplayer.chat.ChatListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes incoming signed player chat, paired with the sender's UUID, to
 * {@link ChatBubblesTracker}. Blank messages are ignored; the handler's
 * behaviour is never altered.
 */
@Mixin(ChatListener.class)
public abstract class MessageHandlerChatBubblesMixin {

    @Inject(
        method = "handlePlayerChatMessage",
        at = @At("HEAD")
    )
    private void prinolia$captureSignedChat(
            net.minecraft.network.chat.PlayerChatMessage message,
            com.mojang.authlib.GameProfile senderProfile,
            net.minecraft.network.chat.ChatType.Bound boundType,
            CallbackInfo ci) {
        // A null message or sender profile skips tracking instead of throwing.
        if (message == null || senderProfile == null) return;
        String text = ChatTextExtractor.extract(message.signedContent());
        if (text == null || text.isBlank()) return;
        // The sender is keyed by the profile's UUID, so bubbles follow the player even if their
        // display name changes.
        ChatBubblesTracker.INSTANCE.onChat(senderProfile.id(), text);
    }
}
