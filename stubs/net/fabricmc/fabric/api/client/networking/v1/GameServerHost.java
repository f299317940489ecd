// Stand-in for the game server the client is joined to: sends plugin-channel payloads that a test or the launcher gives it, and reads what the client sent back.
package net.fabricmc.fabric.api.client.networking.v1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class GameServerHost {
    private GameServerHost() {}

    /** Sends a UTF-8 string payload on a channel ("namespace:path"); false when the client has no receiver. */
    public static boolean send(String channel, String text) {
        return ClientPlayNetworking.deliver(Identifier.parse(channel), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The string payloads the client sent on a channel since the last call, oldest first. */
    public static List<String> received(String channel) {
        List<String> out = new ArrayList<>();
        for (byte[] payload : ClientPlayNetworking.drainSent(Identifier.parse(channel))) {
            out.add(new String(payload, StandardCharsets.UTF_8));
        }
        return out;
    }
}
