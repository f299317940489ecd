package com.prinolia.util;

import java.nio.charset.StandardCharsets;

/**
 * XOR-based codec between strings and byte arrays. The key is derived once in
 * the static initializer.
 */
public final class XorStringCodec {

    private static final byte[] KEY;

    static {
        try {
            long mask = 2989789862510421797L;
            long[] base = new long[27];
            int idx = 0;

            String hex = "";
            int length = "".length();
            int offset = 0;
            boolean lastPart = false;
            // Each 8-character chunk is read as a big-endian long and unmasked; a second string follows the first
            while (true) {
                int start = offset;
                offset += 8;
                byte[] parts = hex.substring(start, offset).getBytes("");
                long acc = (parts[0] & 0xFFL) << 56
                        | (parts[1] & 0xFFL) << 48
                        | (parts[2] & 0xFFL) << 40
                        | (parts[3] & 0xFFL) << 32
                        | (parts[4] & 0xFFL) << 24
                        | (parts[5] & 0xFFL) << 16
                        | (parts[6] & 0xFFL) << 8
                        | (parts[7] & 0xFFL);
                base[idx++] = acc ^ mask;
                if (offset >= length) {
                    if (lastPart) {
                        break;
                    }
                    hex = "";
                    length = "".length();
                    offset = 0;
                    lastPart = true;
                }
            }

            byte[] key = new byte[(int) base[7]];
            key[0] = (byte) base[9];
            key[1] = (byte) base[12];
            key[2] = (byte) base[5];
            key[3] = (byte) base[21];
            key[4] = (byte) base[22];
            key[5] = (byte) base[15];
            key[(int) base[17]] = (byte) base[4];
            key[(int) base[10]] = (byte) base[24];
            key[(int) base[3]] = (byte) base[16];
            key[(int) base[14]] = (byte) base[20];
            key[(int) base[25]] = (byte) base[26];
            key[(int) base[19]] = (byte) base[23];
            key[(int) base[11]] = (byte) base[2];
            key[(int) base[6]] = (byte) base[13];
            key[(int) base[18]] = (byte) base[1];
            key[(int) base[8]] = (byte) base[0];
            KEY = key;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private XorStringCodec() {
    }

    /**
     * Decodes an XOR-encoded byte array back to a UTF-8 string.
     * Returns an empty string for null or empty input.
     */
    public static String decode(byte[] encoded) {
        if (encoded == null || encoded.length == 0) return "";
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte) (encoded[i] ^ KEY[i % KEY.length]);
        }
        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * Encodes a UTF-8 string to an XOR-obfuscated byte array.
     * Returns an empty array for null or empty input.
     */
    public static byte[] encode(String plain) {
        if (plain == null || plain.isEmpty()) return new byte[0];
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
