// Stand-in for the game's TransferState: cookies carried over when a server transfers the client.
package net.minecraft.client.multiplayer;

import java.util.Map;
import net.minecraft.resources.Identifier;

public record TransferState(Map<Identifier, byte[]> cookies) {
}
