/*
 * Screens creative inventory clicks for the connect features before vanilla handles them, the same
 * way container screens are handled.
 */
package com.prinolia.mixin;

import com.prinolia.connect.ConnectItems;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeScreenConnectMixin {

    @Shadow private Slot destroyItemSlot;

    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void leaf$connectCreativeItemClick(Slot slot, int slotId, int button, ContainerInput clickType, CallbackInfo ci) {
        if (clickType == null) return;
        // A shift-click on the destroy-item slot, which in creative clears the whole inventory, is
        // cancelled outright while ConnectItems reports the inventory locked.
        if (slot != null && slot == destroyItemSlot && "QUICK_MOVE".equals(clickType.name())) {
            if (ConnectItems.inventoryLocked()) {
                ci.cancel();
                return;
            }
        }
        // Every other click, and that one when unlocked, goes to ConnectItems; true cancels the
        // vanilla click.
        if (ConnectItems.onSlotClick(slot, button, clickType.name())) {
            ci.cancel();
        }
    }
}
