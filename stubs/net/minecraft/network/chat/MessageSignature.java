// Stand-in for the game's MessageSignature: the signature bytes of one signed chat message.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Optional;

public record MessageSignature(byte[] bytes) {
    @Override
    public boolean equals(Object o) {
        return o instanceof MessageSignature s && Arrays.equals(s.bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    // On the wire a signature is sent whole or as an index into the receiver's signature cache.
    public record Packed(int id, MessageSignature fullSignature) {
        public Optional<MessageSignature> unpack(MessageSignatureCache cache) {
            return fullSignature != null ? Optional.of(fullSignature) : Optional.ofNullable(cache.unpack(id));
        }
    }
}
