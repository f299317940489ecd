package com.prinolia.mixin;

import com.prinolia.replay.audio.ReplayEntityFilter;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces a player's display name with the recorded name from the replay's
 * overrides, looked up by UUID. Hooking {@code Player} rather than
 * {@link net.minecraft.world.entity.Entity Entity} keeps the override onto
 * players only.
 */
@Mixin(Player.class)
public abstract class ReplayPlayerNameMixin {

    /**
     * At RETURN the vanilla name is already built. It is replaced only when an entry with a
     * non-null name exists; otherwise vanilla's result stands.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void leaf$replayName(CallbackInfoReturnable<Component> cir) {
        ReplayEntityFilter filter = ReplayState.getOverrides();
        // An empty override set skips the UUID lookup on every name query.
        if (filter.isEmpty()) return;
        ReplayEntityFilter.PlayerEntry entry = filter.findEntry(((Player) (Object) this).getUUID());
        if (entry != null && entry.name != null) cir.setReturnValue(Component.literal(entry.name));
    }
}
