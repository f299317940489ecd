/*
 * Turns CosmeticGuard on while the inventory screen draws its mouse-following entity preview, then
 * puts it back to the state it had before. A static field carries that earlier state from the HEAD
 * hook to the RETURN hook.
 */
package com.prinolia.mixin;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

@Mixin(InventoryScreen.class)
public class InventoryEntityPreviewMixin
{
    /**
     * Holds the guard state seen at the start of the current preview; both hooks are static, so
     * this one shared field links them.
     */
    @Unique
    private static boolean prinolia$previous = false;

            @Inject(
        method = "extractEntityInInventoryFollowsMouse",
        at = @At("HEAD"),
                require = 0
    )
    private static void prinolia$beginGuiEntity(
        net.minecraft.client.gui.GuiGraphicsExtractor gui,
        int x1, int y1, int x2, int y2, int scale,
        float scissorHeight, float mouseX, float mouseY,
        net.minecraft.world.entity.LivingEntity entity,
        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci)
    {
        // Remember the previous guard state so it can be restored on return.
        prinolia$previous = com.prinolia.cosmetics.CosmeticGuard.activate();
    }

            @Inject(
        method = "extractEntityInInventoryFollowsMouse",
        at = @At("RETURN"),
                require = 0
    )
    private static void prinolia$endGuiEntity(
        net.minecraft.client.gui.GuiGraphicsExtractor gui,
        int x1, int y1, int x2, int y2, int scale,
        float scissorHeight, float mouseX, float mouseY,
        net.minecraft.world.entity.LivingEntity entity,
        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci)
    {
        // Restores rather than clears, so a guard that was already active before the preview stays
        // active afterwards.
        com.prinolia.cosmetics.CosmeticGuard.setActive(prinolia$previous);
    }
}
