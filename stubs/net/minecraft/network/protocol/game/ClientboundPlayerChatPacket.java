// Stand-in for the game's ClientboundPlayerChatPacket: a player's chat message with its chain index, signature and packed body.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.SignedMessageBody;

public record ClientboundPlayerChatPacket(int globalIndex, Optional<MessageSignature> signature, SignedMessageBody.Packed body) {}
