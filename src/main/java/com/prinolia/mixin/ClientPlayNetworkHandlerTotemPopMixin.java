/*
 * Counts totem pops per entity UUID by hooking the start of the client's entity-event handling,
 * before vanilla processes the packet. A chain of early returns drops the event when the client
 * option disables the counter, the mod manager is missing, TotemModule is absent or inactive, the
 * event id is not the pop event, or no level or entity is loaded. Players are recorded unless the
 * entity is the local player and the module does not count self, and other living entities are
 * recorded only when the module counts mobs.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.TotemModule;
import com.prinolia.util.ClientOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPlayNetworkHandlerTotemPopMixin {

    @Inject(method = "handleEntityEvent", at = @At("HEAD"))
    private void prinolia$captureTotemPop(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        if (ClientOptions.DISABLE_TOTEM_POP_COUNTER) return;
        if (PrinoLia.modManager == null) return;
        TotemModule totem = PrinoLia.modManager.getModule(TotemModule.class);
        if (totem == null || !totem.isActive()) return;
        if (packet.getEventId() != 35) return; // totem pop

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;

        // The id is resolved against the client level, so a pop for an entity the client has not
        // loaded gives null and is ignored.
        Entity entity = packet.getEntity(mc.level);
        if (entity == null) return;

        if (entity instanceof Player player) {
            if (!totem.countsSelf() && mc.player != null
                    && player.getUUID().equals(mc.player.getUUID())) {
                return;
            }
            // Returning here keeps a player from reaching the mob branch, so one pop is recorded
            // once even when mobs are counted.
            totem.recordPop(player.getUUID());
            return;
        }

        if (!totem.countsMobs()) return;

        if (entity instanceof LivingEntity || entity instanceof Mob) {
            totem.recordPop(entity.getUUID());
        }
    }
}
