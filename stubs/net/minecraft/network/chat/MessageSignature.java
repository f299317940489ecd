// Stand-in for the game's MessageSignature: the signature bytes of one signed chat message.
package net.minecraft.network.chat;

import java.util.Arrays;

public record MessageSignature(byte[] bytes) {
    @Override
    public boolean equals(Object o) {
        return o instanceof MessageSignature s && Arrays.equals(s.bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
