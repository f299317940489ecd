package com.prinolia.error;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

// Framing and its Packet2 hide their strings and cannot load, so the frame check is tested
// through the MAC rule SequencedKey.verify applies to a packet.
class CryptoTest {
    private final byte[] key = "launcher-link-key".getBytes(StandardCharsets.UTF_8);
    private final byte[] payload = "{\"type\":\"accounts\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    void aFrameMacHoldsOnlyForItsOwnSequenceNumberPayloadAndKey() {
        byte[] trailer = Crypto.computeMac(key, Crypto.buildData(7L, payload));
        assertTrue(Crypto.verifyMac(Crypto.computeMac(key, Crypto.buildData(7L, payload)), trailer));
        assertFalse(Crypto.verifyMac(Crypto.computeMac(key, Crypto.buildData(8L, payload)), trailer));
        byte[] tampered = payload.clone();
        tampered[2] ^= 1;
        assertFalse(Crypto.verifyMac(Crypto.computeMac(key, Crypto.buildData(7L, tampered)), trailer));
        assertFalse(Crypto.verifyMac(Crypto.computeMac("other".getBytes(StandardCharsets.UTF_8),
                Crypto.buildData(7L, payload)), trailer));
        assertFalse(Crypto.verifyMac(trailer, new byte[0]));
    }
}
