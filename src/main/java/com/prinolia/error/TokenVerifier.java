package com.prinolia.error;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Checks that a token handed in with a request is the current session's. */
public final class TokenVerifier {
    private TokenVerifier() {}

    /** True when both tokens are present and equal, compared in constant time. */
    public static boolean matchesSession(String token, String sessionToken) {
        if (token == null || sessionToken == null || token.isEmpty()) return false;
        return MessageDigest.isEqual(token.getBytes(StandardCharsets.UTF_8), sessionToken.getBytes(StandardCharsets.UTF_8));
    }
}
