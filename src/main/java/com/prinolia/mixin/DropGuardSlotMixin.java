package com.prinolia.mixin;

import com.prinolia.util.KeyDropGuard;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The creative screen has its own slotClicked, so it is a target too.
@Mixin({AbstractContainerScreen.class, CreativeModeInventoryScreen.class})
public abstract class DropGuardSlotMixin
{
    //keep a protected item in its slot when it is thrown from a container screen
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("HEAD"), cancellable = true)
    private void prinolia$guardSlotDrop(Slot slot, int slotId, int button, ContainerInput input, CallbackInfo ci)
    {
        if (input == ContainerInput.THROW && KeyDropGuard.shouldBlockSlotDrop(slot)) ci.cancel();
    }
}
