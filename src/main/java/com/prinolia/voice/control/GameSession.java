package com.prinolia.voice.control;

import com.prinolia.session.AccountManager;

import net.minecraft.client.User;

/**
 * Pairs the game user with whether it is a Microsoft account.
 */
public record GameSession(User user, boolean microsoft) {
    /**
     * Creates a new session from the current game user.
     *
     * @param user the current authenticated user, or null
     * @return a new {@link GameSession}, or null if no user exists
     */
    public static GameSession of(User user) {
        if (user == null) {
            return null;
        }

        // A user without a profile id counts as non-Microsoft, and its access token is then never
        // checked.
        boolean isMicrosoft = user.getProfileId() != null &&
                              AccountManager.isMicrosoftToken(user.getAccessToken());

        return new GameSession(user, isMicrosoft);
    }
}
