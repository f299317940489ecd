/*
 * A HEAD hook and a RETURN hook on the camera overlay pass bracket it with one pushed and one
 * popped pose matrix, so everything drawn in between is scaled about the screen centre.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.TotemModule;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the camera overlays around the centre of the screen by the
 * totem module's {@code scale} setting while that module is enabled.
 */
@Mixin(Gui.class)
public abstract class InGameHudTotemMixin
{

            @Inject(method = "renderCameraOverlays", at = @At("HEAD"), require = 0)
    private void beforeCameraOverlays(GuiGraphicsExtractor gui,
                                    DeltaTracker tickCounter,
                                    CallbackInfo ci)
    {
        applyTotemScale(gui);
    }

            @Inject(method = "renderCameraOverlays", at = @At("RETURN"), require = 0)
    private void afterCameraOverlays(GuiGraphicsExtractor gui,
                                   DeltaTracker tickCounter,
                                   CallbackInfo ci)
    {
        revertTotemScale(gui);
    }


    /**
     * Does nothing when the module is missing or disabled, which leaves vanilla overlay drawing
     * untouched.
     */
    private void applyTotemScale(GuiGraphicsExtractor gui)
    {
        TotemModule totemMod = PrinoLia.modManager
            .getModule(TotemModule.class);
        if (totemMod == null || !totemMod.isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        float scale = totemMod.scale;

        float cx = mc.getWindow().getGuiScaledWidth()  / 2.0f;
        float cy = mc.getWindow().getGuiScaledHeight() / 2.0f;

        // Total Matrix: move origin to centre → scale → move origin back
        gui.pose().pushMatrix();
        // Example with cx 240 and scale 0.5: a point at x 340 becomes 100 after the last
        // translate, 50 after scaling and 290 after this one, while x 240 stays where it is.
        gui.pose().translate(cx, cy);
        gui.pose().scale(scale, scale);
        gui.pose().translate(-cx, -cy);
    }

    /**
     * Pops only under the same enabled check that guards the push, which is what keeps each push
     * paired with one pop.
     */
    private void revertTotemScale(GuiGraphicsExtractor gui)
    {
        TotemModule totemMod = PrinoLia.modManager
            .getModule(TotemModule.class);
        if (totemMod == null || !totemMod.isEnabled()) return;

        gui.pose().popMatrix();
    }
}
