/*
 * Each player chat message and disguised chat message that ChatListener handles gets a begin and
 * end pair of calls to ChatPositionHelper. The begin call at HEAD passes the sender's name, so
 * everything the vanilla method does while handling the message happens between the two calls.
 * Player chat takes the name from the sender's game profile, and disguised chat takes it from the
 * bound chat type's name component. Both kinds are closed the same way, with endChat at RETURN.
 */
package com.prinolia.mixin;

import com.prinolia.chat.ChatPositionHelper;
import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brackets player and disguised chat handling with the sender name for
 * {@link ChatPositionHelper}.
 */
@Mixin(ChatListener.class)
public abstract class ChatListenerSourceMixin {

    @Inject(
            method = "showMessageToPlayer",
            at = @At("HEAD")
    )
    private void leaf$playerChatStart(ChatType.Bound boundChatType, PlayerChatMessage playerChatMessage,
                                      Component senderName,
                                      GameProfile gameProfile, boolean onlyShowSecureChat,
                                      Instant joinedAt, CallbackInfoReturnable<Boolean> cir) {
        // A missing game profile passes a null name instead of failing.
        ChatPositionHelper.beginPlayerChat(gameProfile == null ? null : gameProfile.name());
    }

    @Inject(
            method = "showMessageToPlayer",
            at = @At("RETURN")
    )
    private void leaf$playerChatEnd(ChatType.Bound boundChatType, PlayerChatMessage playerChatMessage,
                                    Component senderName,
                                    GameProfile gameProfile, boolean onlyShowSecureChat,
                                    Instant joinedAt, CallbackInfoReturnable<Boolean> cir) {
        ChatPositionHelper.endChat();
    }

    @Inject(
            method = "handleDisguisedChatMessage",
            at = @At("HEAD")
    )
    private void leaf$disguisedStart(Component message,
                                     ChatType.Bound boundChatType, CallbackInfo ci) {
        String user = null;
        // Either the bound chat type or its name may be absent; then a null user is passed, the
        // same as a missing profile for player chat.
        if (boundChatType != null && boundChatType.name() != null) {
            // getString flattens the name component to its plain text, dropping styling.
            user = boundChatType.name().getString();
        }
        ChatPositionHelper.beginDisguisedChat(user);
    }

    @Inject(
            method = "handleDisguisedChatMessage",
            at = @At("RETURN")
    )
    private void leaf$disguisedEnd(Component message,
                                   ChatType.Bound boundChatType, CallbackInfo ci) {
        ChatPositionHelper.endChat();
    }
}
