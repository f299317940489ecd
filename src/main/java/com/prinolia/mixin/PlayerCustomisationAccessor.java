/*
 * Exposes Avatar's static data accessor for the synced player-mode customisation byte. Mixin
 * replaces the throwing body, so the throw runs only if the accessor is not applied.
 */
package com.prinolia.mixin;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(net.minecraft.world.entity.Avatar.class)
public interface PlayerCustomisationAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("DATA_PLAYER_MODE_CUSTOMISATION")
    static net.minecraft.network.syncher.EntityDataAccessor<Byte> leaf$customisation() {
        throw new AssertionError();
    }
}
