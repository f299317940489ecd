/*
 * Hooks ClientPacketListener. After login, it reports secure-chat enforcement and whether the
 * server is local to ChatSecurity, unless chat bubbles are disabled, and notifies ConnectNet of
 * the join. Non-overlay system chat is passed to SessionStats. On the client thread, CatchUpGate
 * can take over player chat: it sets the next chat index and may consume the signed message
 * itself. While the gate is ready, deletions whose signature cannot be resolved from the cache are
 * dropped.
 */
package com.prinolia.mixin;

import com.prinolia.atlas.ChatSecurity;
import com.prinolia.combat.SessionStats;
import com.prinolia.connect.ConnectNet;
import com.prinolia.replay.clock.CatchUpGate;
import com.prinolia.util.ClientOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.MessageSignatureCache;
import net.minecraft.network.protocol.game.ClientboundDeleteChatPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client packet listener hooks: login, system chat session stats and replay
 * handling of signed chat and chat deletion.
 */
@Mixin(ClientPacketListener.class)
public abstract class ChatSigningMixin {

    /**
     * Shadowed so the player chat hook can overwrite the running chat index before vanilla reads
     * it.
     */
    @Shadow
    private int nextChatIndex;

    /**
     * The same cache serves both the gate's signed message handling and the unpacking of deletion
     * signatures.
     */
    @Shadow
    private MessageSignatureCache messageSignatureCache;

    @Inject(method = "handleLogin", at = @At("TAIL"))
    private void prinolia$chatSigning(ClientboundLoginPacket packet, CallbackInfo ci) {
        // Only the ChatSecurity call is skipped by DISABLE_CHAT_BUBBLES; the ConnectNet hook below
        // is a separate injection, so it still runs.
        if (ClientOptions.DISABLE_CHAT_BUBBLES) return;
        Minecraft mc = Minecraft.getInstance();
        ChatSecurity.onLogin(packet.enforcesSecureChat(), mc.isLocalServer());
    }

    @Inject(method = "handleLogin", at = @At("TAIL"))
    private void prinolia$connectJoinGame(ClientboundLoginPacket packet, CallbackInfo ci) {
        ConnectNet.onJoinGame();
    }

    @Inject(
            method = "handleSystemChat",
            at = @At("RETURN"),
            require = 0
    )
    private void prinolia$sessionStatsChat(
            ClientboundSystemChatPacket packet,
            CallbackInfo ci) {
        // Overlay messages, which are shown above the hotbar rather than in chat, are not counted.
        if (!packet.overlay()) {
            SessionStats.onChatMessage(packet.content());
        }
    }

    // On the client thread, CatchUpGate decides the chat index and may consume the signed message.
    @Inject(method = "handlePlayerChat", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayChatChain(ClientboundPlayerChatPacket packet, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Vanilla's handler reschedules itself onto the client thread. Returning here lets that
        // happen, and the hook does its work on the same-thread call.
        if (!mc.isSameThread()) return;
        boolean replay = CatchUpGate.isReady((ClientPacketListener) (Object) this);
        // The index is picked on every same-thread call, replay or not, so vanilla's own check
        // uses the gate's choice when the message is not consumed.
        nextChatIndex = CatchUpGate.pick(replay, nextChatIndex, packet.globalIndex());
        MessageSignature signature = packet.signature().orElse(null);
        // A false result leaves the packet to vanilla with the picked index in place.
        if (!CatchUpGate.handleSignedMessage(replay, this.messageSignatureCache,
                packet.body(), signature)) return;
        // Cancelling skips vanilla's own advance of the index, so it is advanced here to keep
        // later messages in step.
        nextChatIndex++;
        ci.cancel();
    }

    @Inject(method = "handleDeleteChat", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayDeleteChat(ClientboundDeleteChatPacket packet, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (!mc.isSameThread()) return;
        if (!CatchUpGate.isReady((ClientPacketListener) (Object) this)) return;
        // unpack yields an empty result when the cache has no matching entry; such deletions are
        // dropped instead of being passed to vanilla.
        if (packet.messageSignature().unpack(this.messageSignatureCache).isEmpty()) {
            ci.cancel();
        }
    }
}
