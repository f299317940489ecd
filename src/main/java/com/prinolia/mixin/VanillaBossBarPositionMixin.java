/*
 * Lets the boss bar overlay be hidden, moved and scaled under the VANILLA_BOSSBAR key. At the head
 * of extractRenderState the render is cancelled if the bar is hidden; otherwise a translated and
 * optionally scaled matrix is pushed, and the return hook pops it. leaf$bbPushed carries the
 * result of the push from head to return, so a pop only follows a push that succeeded.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudDefaults;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BossHealthOverlay.class)
public abstract class VanillaBossBarPositionMixin
{
    /**
     * Set at head and cleared at return. It must stay paired with the push so the pose stack is
     * never popped more often than it was pushed.
     */
    @Unique
    private boolean leaf$bbPushed;

    //cancels the render when the element is hidden
    @Unique
    private static boolean leaf$hidden(CallbackInfo ci, String key)
    {
        if(VanillaHudOffsets.isHidden(key))
        {
            ci.cancel();
            return true;
        }
        return false;
    }

    @Unique
    private boolean leaf$pushBb(GuiGraphicsExtractor gg)
    {
        //untouched position and scale need no transform
        if(gg == null) return false;
        float s = VanillaHudOffsets.getScaleRaw("VANILLA_BOSSBAR");
        if(VanillaHudOffsets.untouched("VANILLA_BOSSBAR", s)) return false;
        // Any failure while pushing reports false, so the return hook does not pop a matrix that
        // was never pushed.
        try
        {
            float[] o = VanillaHudDefaults.transformOriginOffset("VANILLA_BOSSBAR");
            gg.pose().pushMatrix();
            gg.pose().translate(o[0], o[1]);
            // A scale within 0.001 of 1 is skipped as a no-op, but the translation still applies.
            if(Math.abs(s - 1.0f) >= 0.001f) gg.pose().scale(s, s);
            return true;
        }
        catch(Throwable ignored) { return false; }
    }

    @Unique
    private void leaf$popBb(GuiGraphicsExtractor gg)
    {
        if(gg == null) return;
        try { gg.pose().popMatrix(); } catch(Throwable ignored) { }
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$bossbarHead(GuiGraphicsExtractor gg, CallbackInfo ci)
    {
        if(leaf$hidden(ci, "VANILLA_BOSSBAR")) return;
        leaf$bbPushed = leaf$pushBb(gg);
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",
            at = @At("RETURN"), require = 0)
    private void leaf$bossbarReturn(GuiGraphicsExtractor gg, CallbackInfo ci)
    {
        if(leaf$bbPushed)
        {
            leaf$popBb(gg);
            leaf$bbPushed = false;
        }
    }
}
