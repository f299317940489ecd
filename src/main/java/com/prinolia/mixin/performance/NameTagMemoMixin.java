package com.prinolia.mixin.performance;

import com.prinolia.perf.NameTagComponentMemo;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the returned name tag with the canonical Component instance from
 * {@link NameTagComponentMemo}, so callers can compare name tags by reference.
 */
@Mixin(EntityRenderer.class)
public abstract class NameTagMemoMixin {

    @Inject(method = "getNameTag", at = @At("RETURN"), cancellable = true, require = 0)
    private void leaf$stableNameTag(Entity entity, CallbackInfoReturnable<Component> cir) {
        Component tag = cir.getReturnValue();
        // A null tag stays null, and a null entity leaves the vanilla tag untouched.
        if (tag == null || entity == null) return;
        Component stable = com.prinolia.perf.NameTagComponentMemo.canonical(entity, tag);
        // The return value is replaced only when the memo returns a different instance.
        if (stable != tag) cir.setReturnValue(stable);
    }
}
