// Stand-in for the game's UserApiService: the account service for the signed-in user.
package com.mojang.authlib.minecraft;

import java.util.Map;

public interface UserApiService {
    UserApiService OFFLINE = () -> new UserProperties(Map.of());

    UserProperties fetchProperties();

    record UserProperties(Map<String, Boolean> flags) {
    }
}
