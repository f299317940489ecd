// Stand-in for the game's ClientboundLoginPacket: the server's join-game message; only whether it enforces signed chat.
package net.minecraft.network.protocol.game;

public record ClientboundLoginPacket(boolean enforcesSecureChat) {}
