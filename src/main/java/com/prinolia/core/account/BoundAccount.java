package com.prinolia.core.account;

/**
 * A saved Leaf-mode account with the tokens bound to it: the Leaf JWT and refresh token, and the
 * Minecraft profile (name, uuid, access token) it plays as. Type is "leaf" or "microsoft".
 */
public record BoundAccount(String id, String uuid, String username, String type,
                           String jwt, String refreshToken, String minecraftAccessToken) {
}
