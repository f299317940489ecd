// Stand-in for the game's ClientboundSystemChatPacket: an unsigned server message, for chat or the action bar (overlay).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {}
