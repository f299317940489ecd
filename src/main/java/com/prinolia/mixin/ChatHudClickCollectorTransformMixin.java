package com.prinolia.mixin;

import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.ui.layout.TabContainer;
import com.prinolia.ui.ChatAnim;

import java.util.List;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.components.ChatComponent;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the chat offset, scale and animation offset to the collector pose
 * while click regions are captured, so clickable text lines up with where the
 * chat is drawn. For managed chats the active component captures first and
 * the remaining tabs' components are captured after it.
 */
@Mixin(value = ChatComponent.class, priority = 1100)
public abstract class ChatHudClickCollectorTransformMixin {

    /**
     * Collector parameters saved at HEAD and put back at RETURN. Null whenever no capture on this
     * component has changed them.
     */
    @Unique private ActiveTextCollector.Parameters leaf$saved;

    @Inject(
            method = "captureClickableText(Lnet/minecraft/client/gui/ActiveTextCollector;IILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void leaf$applyClickTransform(ActiveTextCollector collector, int top, int bottom,
                                          ChatComponent.DisplayMode mode, CallbackInfo ci) {
        ChatComponent self = (ChatComponent) (Object) this;

        // Managed but not active: let the active component capture instead,
        // then capture the other tabs.
        if (ChatPositionHelper.isManaged(self)) {
            // The active component's own call goes through these same hooks as itself, so its
            // transform is applied and undone there.
            ChatComponent active = ChatPositionHelper.getActiveComponent();
            if (active != self) {
                // Kept so nothing the active component's capture leaves on the collector leaks
                // into the tabs captured next.
                ActiveTextCollector.Parameters before = collector.defaultParameters();
                active.captureClickableText(collector, top, bottom, mode);
                collector.defaultParameters(before);
                leaf$others(collector, top, bottom, mode);
                ci.cancel();
                return;
            }
        }

        // Saved before the transform so the RETURN hook can restore the caller's pose.
        leaf$saved = collector.defaultParameters();
        leaf$transform(collector, self);
    }

    @Inject(
            method = "captureClickableText(Lnet/minecraft/client/gui/ActiveTextCollector;IILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;)V",
            at = @At("RETURN"),
            require = 0
    )
    private void leaf$restoreClickTransform(ActiveTextCollector collector, int top, int bottom,
                                            ChatComponent.DisplayMode mode, CallbackInfo ci) {
        // Cleared after restoring so a later call never reapplies stale parameters.
        if (leaf$saved != null) {
            collector.defaultParameters(leaf$saved);
            leaf$saved = null;
        }
        // After a managed component's own capture, the other tabs are captured with the caller's
        // parameters back in place.
        if (ChatPositionHelper.isManaged((ChatComponent) (Object) this)) {
            leaf$others(collector, top, bottom, mode);
        }
    }

    /**
     * Capture click regions for the chat components of every tab after the
     * first, restoring the collector parameters after each. No-op when tabbed
     * mode is off.
     */
    @Unique
    private static void leaf$others(ActiveTextCollector collector, int top, int bottom,
                                    ChatComponent.DisplayMode mode) {
        if (!ChatPositionHelper.isTabbedMode()) return;
        // Raw list; each element is cast to TabContainer below.
        List tabs = ChatPositionHelper.getLayout().getWindows();
        // Index 0 is skipped; it is captured by the caller.
        for (int i = 1; i < tabs.size(); i++) {
            // A tab may have no chat component, so it is skipped.
            ChatComponent other = ChatPositionHelper.chatFor(((TabContainer) tabs.get(i)).getSelectedTab());
            if (other == null) continue;
            ActiveTextCollector.Parameters before = collector.defaultParameters();
            other.captureClickableText(collector, top, bottom, mode);
            collector.defaultParameters(before);
        }
    }

    @Unique
    private static void leaf$transform(ActiveTextCollector collector, ChatComponent self) {
        // By use here, off[0] and off[1] are the translation and off[2] the scale.
        float[] off = ChatPositionHelper.getTransform(self);
        float animOffsetPx = ChatAnim.offsetPx(ChatPositionHelper.getAnimState(self));
        // Nothing to apply: the offsets are identity and the animation offset is within 0.001 px
        // of zero.
        if (ChatPositionHelper.isIdentity(off) && Math.abs(animOffsetPx) < 0.001f) return;
        try {
            // Copied so the pose held by the current parameters is never mutated.
            Matrix3x2f pose = new Matrix3x2f(collector.defaultParameters().pose());
            pose.translate(off[0], off[1]);
            if (Math.abs(off[2] - 1.0f) >= 0.001f) {
                pose.scale(off[2], off[2]);
            }
            // Animation offset is applied after the base offset and scale.
            pose.translate(0, animOffsetPx);
            collector.defaultParameters(collector.defaultParameters().withPose(pose));
        } catch (Throwable ignored) {
        }
    }
}
