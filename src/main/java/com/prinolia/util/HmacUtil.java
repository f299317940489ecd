package com.prinolia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks the signature of a cached document: base64 HMAC-SHA256 of its bytes under the key set in
 * {@value #KEY_PROPERTY}. Without that setting no signature matches.
 */
public final class HmacUtil {
    public static final String KEY_PROPERTY = "prinolia.cosmetics.hmacKey";

    private HmacUtil() {
    }

    public static boolean a(byte[] data, String signature) {
        String key = System.getProperty(KEY_PROPERTY);
        if (key == null || key.isEmpty() || data == null || signature == null) return false;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal(data);
            return MessageDigest.isEqual(expected, Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
