/*
 * Hides, moves, scales and animates the chat overlay, and for the main chat it can reroute
 * rendering to another component. At the head of extractRenderState a hidden VANILLA_CHAT cancels
 * the call. The main chat notifies ChatRenderHelper, and when ChatPositionHelper names a different
 * active component it renders that host instead and cancels. Otherwise a transform is pushed and
 * recorded in leaf$chatPushed, so the return hook pops it exactly once.
 */
package com.prinolia.mixin;

import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.chat.ChatRenderHelper;
import com.prinolia.ui.ChatAnim;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 is above Mixin's default of 1000.
 */
@Mixin(value = ChatComponent.class, priority = 1100)
public abstract class VanillaChatPositionMixin
{
    @Unique
    private boolean leaf$chatPushed;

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
    private boolean leaf$pushChat(GuiGraphicsExtractor gg)
    {
        if(gg == null) return false;
        ChatComponent self = (ChatComponent)(Object)this;
        // getTransform returns the x offset, y offset and scale at indices 0, 1 and 2.
        float[] loc = ChatPositionHelper.getTransform(self);
        float s = loc[2];
        float ox = loc[0];
        float oy = loc[1];
        float anim = ChatAnim.offsetPx(ChatPositionHelper.getAnimState(self));
        // Nothing is pushed only when the transform is the identity and the animation offset is
        // under 0.001 pixels.
        if(ChatPositionHelper.isIdentity(loc) && Math.abs(anim) < 0.001f) return false;
        try
        {
            gg.pose().pushMatrix();
            gg.pose().translate(ox, oy);
            if(Math.abs(s - 1.0f) >= 0.001f) gg.pose().scale(s, s);
            // The animation shift comes after the scale, so it is scaled too: with a scale of 0.5,
            // an offset of 10 moves the chat 5 screen pixels.
            if(Math.abs(anim) >= 0.001f) gg.pose().translate(0.0f, anim);
            return true;
        }
        catch(Throwable ignored) { return false; }
    }

    @Unique
    private void leaf$popChat(GuiGraphicsExtractor gg)
    {
        if(gg == null) return;
        try { gg.pose().popMatrix(); } catch(Throwable ignored) { }
    }

    @Unique
    private boolean leaf$isMain() { return ChatPositionHelper.isMainChat((ChatComponent)(Object)this); }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$chatHeadNew(GuiGraphicsExtractor gg, Font font, int tick, int mx, int my,
                                  ChatComponent.DisplayMode mode, boolean bbVisible, CallbackInfo ci)
    {
        if(leaf$hidden(ci, "VANILLA_CHAT")) return;
        if(leaf$isMain())
        {
            ChatRenderHelper.onRenderStart(gg, mode.foreground, mx, my);
            //the main chat renders through the host component instead
            ChatComponent host = ChatPositionHelper.getActiveComponent();
            // When the main chat is itself the active host, rendering falls through to the normal
            // transform path below.
            if(host != (Object)this)
            {
                // The host renders with the same arguments and runs through these hooks itself.
                // The main-rendered callback then runs, and this component's own render is
                // skipped.
                host.extractRenderState(gg, font, tick, mx, my, mode, bbVisible);
                ChatRenderHelper.onMainRendered(gg, font, tick, mx, my, mode, bbVisible);
                ci.cancel();
                return;
            }
        }
        leaf$chatPushed = leaf$pushChat(gg);
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
            at = @At("RETURN"), require = 0)
    private void leaf$chatReturnNew(GuiGraphicsExtractor gg, Font font, int tick, int mx, int my,
                                    ChatComponent.DisplayMode mode, boolean bbVisible, CallbackInfo ci)
    {
        ChatRenderHelper.onChatRendered(gg, (ChatComponent)(Object)this, tick, mode.foreground);
        if(leaf$chatPushed)
        {
            leaf$popChat(gg);
            leaf$chatPushed = false;
        }
        // The return hook always reports the chat to ChatRenderHelper and pops any push. Only the
        // main chat also signals that its render finished.
        if(leaf$isMain()) ChatRenderHelper.onMainRendered(gg, font, tick, mx, my, mode, bbVisible);
    }
}
