/*
 * Extends every container screen for the connect features: it draws ConnectScreens' container
 * overlay after vanilla has drawn the screen, lets ConnectItems take over slot clicks, and exposes
 * the container panel's bounds through ConnectScreens.InventoryBounds. The bound getters read the
 * shadowed vanilla fields, so they give whatever position and size vanilla last set. Extending
 * Screen lets the mixin pass itself as a screen; the constructor only satisfies Screen's
 * constructor.
 */
package com.prinolia.mixin;

import com.prinolia.connect.ConnectItems;
import com.prinolia.connect.ConnectScreens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class ContainerScreenConnectMixin extends Screen implements ConnectScreens.InventoryBounds {

    /**
     * Screen coordinates of the panel's top-left corner, set by vanilla when the screen lays out.
     */
    @Shadow protected int leftPos;

    @Shadow protected int topPos;

    @Shadow @Final protected int imageWidth;

    @Shadow @Final protected int imageHeight;

    protected ContainerScreenConnectMixin(Component title) {
        super(title);
    }

    /**
     * Injected at TAIL so the overlay is drawn on top of everything vanilla drew.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("TAIL"))
    private void leaf$renderConnectContainer(GuiGraphicsExtractor g, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        ConnectScreens.renderContainer(g, this, mouseX, mouseY);
    }

    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void leaf$connectItemClick(Slot slot, int slotId, int button, ContainerInput clickType, CallbackInfo ci) {
        // A null click type is left to vanilla, which also avoids calling name() on null.
        if (clickType == null) return;
        // The click type is passed by its enum name; true from ConnectItems cancels the click so
        // vanilla never applies it to the container.
        if (ConnectItems.onSlotClick(slot, button, clickType.name())) {
            ci.cancel();
        }
    }

    @Override
    public int leaf$left() {
        return leftPos;
    }

    @Override
    public int leaf$top() {
        return topPos;
    }

    @Override
    public int leaf$width() {
        return imageWidth;
    }

    @Override
    public int leaf$height() {
        return imageHeight;
    }
}
