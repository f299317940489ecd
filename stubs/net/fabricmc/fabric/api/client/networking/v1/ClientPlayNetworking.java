// Stand-in for Fabric's ClientPlayNetworking: plugin-channel receivers on the client, and payloads sent to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler> RECEIVERS = new LinkedHashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();

    private ClientPlayNetworking() {}

    public interface PlayPayloadHandler {
        void receive(byte[] payload);
    }

    /** One payload the client sent to the server. */
    public record Sent(Identifier channel, byte[] payload) {}

    /** Keeps the receiver; false when the channel already has one. */
    public static boolean registerGlobalReceiver(Identifier channel, PlayPayloadHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static PlayPayloadHandler unregisterGlobalReceiver(Identifier channel) {
        return RECEIVERS.remove(channel);
    }

    public static Set<Identifier> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    public static void send(Identifier channel, byte[] payload) {
        SENT.add(new Sent(channel, payload.clone()));
    }

    /** Host side: hands a payload from the server to the channel's receiver; false when none. */
    public static boolean deliver(Identifier channel, byte[] payload) {
        PlayPayloadHandler handler = RECEIVERS.get(channel);
        if (handler == null) return false;
        handler.receive(payload);
        return true;
    }

    /** Host side: what the client has sent on a channel so far, oldest first; takes them off the list. */
    public static List<byte[]> drainSent(Identifier channel) {
        List<byte[]> out = new ArrayList<>();
        SENT.removeIf(sent -> sent.channel().equals(channel) && out.add(sent.payload()));
        return out;
    }
}
