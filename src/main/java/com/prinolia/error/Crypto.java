package com.prinolia.error;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The launcher link's frame check: an HMAC-SHA256 over the sequence number and the payload. */
public final class Crypto {
    private Crypto() {}

    /** The bytes a frame's MAC covers: the 8-byte sequence number, then the payload. */
    public static byte[] buildData(long sequence, byte[] payload) {
        return ByteBuffer.allocate(8 + payload.length).putLong(sequence).put(payload).array();
    }

    public static byte[] computeMac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares two MACs in constant time. */
    public static boolean verifyMac(byte[] expected, byte[] actual) {
        return actual != null && MessageDigest.isEqual(expected, actual);
    }
}
