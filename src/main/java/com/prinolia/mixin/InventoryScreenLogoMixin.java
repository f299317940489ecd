/*
 * Once the inventory screen has built its render state, draws a logo icon and text through
 * LogoRenderer unless the HUD is disabled. It then passes the container's position and size, the
 * screen size and the mouse position to ConnectScreens for its own drawing.
 */
package com.prinolia.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends the container screen so the hook can read leftPos, topPos, imageWidth and imageHeight,
 * which the target inherits.
 */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenLogoMixin extends AbstractContainerScreen<InventoryMenu>
{
    @Unique private static final Identifier LEAF_LOGO_ICON =
        Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_rebranded.png");

    @Unique private static final Identifier LEAF_LOGO_TEXT =
        Identifier.fromNamespaceAndPath("prinolia", "textures/gui/title/logo_text.png");

    @Unique private static final int LEAF_ICON_SZ = 22;

    @Unique private static final int LEAF_TEXT_W = 78;

    @Unique private static final int LEAF_TEXT_H = 11;

    @Unique private static final int LEAF_PAD_X = 5;

    @Unique private static final int LEAF_PAD_Y = 7;

    /**
     * Negative, and passed to renderLogo unchanged along with the other layout values.
     */
    @Unique private static final int LEAF_GAP = -12;

    @Unique private static final int LEAF_SHIFT_X = 3;

    /**
     * Present only so the class compiles against its superclass; the hook never calls it.
     */
    protected InventoryScreenLogoMixin(InventoryMenu menu, Inventory playerInventory, Component title)
    {
        super(menu, playerInventory, title);
    }

    @Inject(
        method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
        at = @At("TAIL")
    )
    private void leaf$renderInventoryLogo(
        GuiGraphicsExtractor gui,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo ci)
    {
        // With the HUD disabled this returns before both the logo and the ConnectScreens drawing.
        if (com.prinolia.util.ClientOptions.DISABLE_HUD) return;
        // Any exception from logo drawing is swallowed, so the ConnectScreens call below still
        // runs whenever the HUD is shown.
        try
        {
            com.prinolia.util.LogoRenderer.renderLogo(
                gui,
                LEAF_LOGO_ICON,
                LEAF_LOGO_TEXT,
                LEAF_ICON_SZ, LEAF_TEXT_W, LEAF_TEXT_H,
                LEAF_PAD_X, LEAF_PAD_Y, LEAF_GAP, LEAF_SHIFT_X);
        }
        catch (Exception ignored) {}
        com.prinolia.connect.ConnectScreens.renderInventory(
            gui, this.leftPos, this.topPos,
            this.imageWidth, this.imageHeight,
            this.width, this.height,
            mouseX, mouseY);
    }
}
