/*
 * Exposes Minecraft's private session, user API service, user-properties future and profile
 * key-pair manager fields so they can be read and replaced. Mixin generates each method body, and
 * @Mutable lets the setters write fields that Minecraft declares final.
 */
package com.prinolia.mixin;

import com.mojang.authlib.minecraft.UserApiService;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Minecraft.class)
public interface MinecraftClientAccessor {
    /**
     * Setting the user changes only the session field; the API service, properties future and
     * key-pair manager each need their own setter.
     */
    @Mutable
    @Accessor("user")
    void leaf$setSession(User user);

    @Accessor("userApiService")
    UserApiService leaf$getUserApiService();

    @Mutable
    @Accessor("userApiService")
    void leaf$setUserApiService(UserApiService service);

    @Accessor("userPropertiesFuture")
    CompletableFuture<UserApiService.UserProperties> leaf$getUserProperties();

    @Mutable
    @Accessor("userPropertiesFuture")
    void leaf$setUserProperties(CompletableFuture<UserApiService.UserProperties> properties);

    @Accessor("profileKeyPairManager")
    ProfileKeyPairManager leaf$getProfileKeyPairManager();

    @Mutable
    @Accessor("profileKeyPairManager")
    void leaf$setProfileKeyPairManager(ProfileKeyPairManager manager);
}
