// Stand-in for the game's ClientboundDeleteChatPacket: the server asks to remove a chat message, named by its packed signature.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.MessageSignature;

public record ClientboundDeleteChatPacket(MessageSignature.Packed messageSignature) {}
