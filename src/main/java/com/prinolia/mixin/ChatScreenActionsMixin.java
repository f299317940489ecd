/*
 * This mixin hooks ChatScreen so that ChatRenderHelper handles scroll, key, click, drag and
 * release events first. When the helper reports an event handled, the mixin returns true and
 * vanilla's handling for that event does not run. Overlays are drawn after vanilla's render, the
 * input box is laid out once init finishes, and edits and outgoing text pass through the helper.
 * The helper is released when the screen is removed. A right click the helper declines first tries
 * to copy the message under the cursor. Failing that, it is consumed only if the chat has an
 * actionable clickable style at that point.
 */
package com.prinolia.mixin;

import com.prinolia.chat.ChatRenderHelper;
import com.prinolia.connect.ConnectScreens;
import com.prinolia.util.ChatCopyHelper;
import com.prinolia.util.ClickEvents;
import com.prinolia.util.ClientOptions;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * ChatScreen extras: chat icons, input hooks and chat window controls.
 */
@Mixin(ChatScreen.class)
public abstract class ChatScreenActionsMixin extends Screen {

    @Shadow
    protected EditBox input;

    /**
     * Needed to satisfy Screen's constructor; the mixin class itself is never instantiated.
     */
    protected ChatScreenActionsMixin(Component title) { super(title); }

    // ══════════ Custom icons — runs AFTER vanilla's render ══════════
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void leaf$copyIcons(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Injected at RETURN, so all three overlays are added after vanilla's own chat screen
        // contents.
        ConnectScreens.renderChat(ctx, this.width, this.height, mouseX, mouseY);
        // The copy overlay is skipped entirely when DISABLE_CHAT_COPY is set, but the other two
        // overlays still render.
        if (!ClientOptions.DISABLE_CHAT_COPY) {
            ChatCopyHelper.renderOverlay(ctx, mouseX, mouseY);
        }
        ChatRenderHelper.renderOverlay(ctx, mouseX, mouseY);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void leaf$layoutInput(CallbackInfo ci) {
        // Runs at the end of init because the input box is created there and must exist before it
        // is laid out.
        ChatRenderHelper.layoutInput(input);
    }

    @Inject(method = "removed", at = @At("RETURN"))
    private void leaf$closed(CallbackInfo ci) {
        ChatRenderHelper.release();
    }

    @Inject(method = "onEdited", at = @At("HEAD"))
    private void leaf$edited(String message, CallbackInfo ci) {
        ChatRenderHelper.onEdited(message);
    }

    /**
     * Replaces the first String argument of handleChatInput before vanilla reads it, so whatever
     * prefixMessage returns is the text vanilla handles.
     */
    @ModifyVariable(method = "handleChatInput", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private String leaf$sendPrefix(String message) {
        return ChatRenderHelper.prefixMessage(message);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void leaf$scrollWindow(double x, double y, double deltaX, double deltaY,
                                   CallbackInfoReturnable<Boolean> cir) {
        if (ChatRenderHelper.scrollWindow(x, y, deltaY)) {
            // Setting a return value on a cancellable callback cancels vanilla's scroll handling
            // for this event.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void leaf$windowKeys(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        if (ChatRenderHelper.handleKey(event.key())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void leaf$chatAction(MouseButtonEvent input, boolean doubleClick,
                                 CallbackInfoReturnable<Boolean> cir) {
        // The helper sees every button first; only clicks it declines reach the right-click path
        // or vanilla.
        if (ChatRenderHelper.handleClick(this, input.x(), input.y(), input.button())) {
            cir.setReturnValue(true);
            return;
        }
        // Button 1 is the right mouse button; any other unclaimed button goes straight to vanilla.
        if (input.button() != 1) return;
        if (leaf$handle(input.x(), input.y())) {
            cir.setReturnValue(true);
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent input, double dragX, double dragY) {
        // The helper gets the drag first, otherwise the superclass handling runs as usual.
        if (ChatRenderHelper.handleDrag(input.x(), input.y(), input.button())) return true;
        return super.mouseDragged(input, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent input) {
        if (ChatRenderHelper.handleRelease(input.x(), input.y(), input.button())) return true;
        return super.mouseReleased(input);
    }

    // ══════════ Right-click handling ══════════
    @Unique
    private boolean leaf$handle(double mx, double my) {
        // A successful copy ends handling without checking for clickable text.
        if (ChatCopyHelper.copyMessageAt(mx, my)) return true;
        Minecraft mc = Minecraft.getInstance();
        // The finder is built at the cursor truncated to whole pixels and fed through
        // captureClickableText, which ChatHudClickCollectorTransformMixin adjusts, so the hit test
        // follows the moved and scaled chat rather than vanilla's layout.
        ActiveTextCollector.ClickableStyleFinder finder =
                new ActiveTextCollector.ClickableStyleFinder(mc.font, (int)mx, (int)my);
        GuiAccess.getChat(mc).captureClickableText(
                finder, mc.getWindow().getGuiScaledHeight(),
                GuiAccess.getHud(mc).getGuiTicks(),
                ChatComponent.DisplayMode.FOREGROUND
        );
        Style style = finder.result();
        // Returning false when no actionable click event is found leaves the right click to
        // vanilla's mouseClicked.
        return style != null && ClickEvents.isActionable(style.getClickEvent());
    }
}
