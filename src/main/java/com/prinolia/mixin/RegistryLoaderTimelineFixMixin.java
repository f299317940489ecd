/*
 * Just before a registry freezes, finds tags in the timeline registry whose holder sets were never
 * bound. Each such tag is bound to an empty list, and the count is logged to standard error. All
 * other registries pass through untouched.
 */
package com.prinolia.mixin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MappedRegistry.class)
public abstract class RegistryLoaderTimelineFixMixin {

    @Shadow
    @Final
    private Map<TagKey<?>, HolderSet.Named<?>> frozenTags;

    @Inject(method = "freeze()Lnet/minecraft/core/Registry;", at = @At("HEAD"))
    private void leaf$bindUnboundTimelineTags(CallbackInfoReturnable<Registry<?>> cir) {
        MappedRegistry self = (MappedRegistry) (Object) this;
        // Only the timeline registry is touched; every other registry freezes exactly as before.
        if (!Registries.TIMELINE.equals(self.key())) {
            return;
        }
        // Raw Map so the wildcard-keyed entries can go to bindTags. It stays null until the first
        // unbound set turns up, so when every tag is bound nothing is allocated and the method
        // returns early.
        Map unbound = null;
        for (Map.Entry<TagKey<?>, HolderSet.Named<?>> e : frozenTags.entrySet()) {
            HolderSet.Named<?> set = e.getValue();
            if (set == null || set.isBound()) continue;
            if (unbound == null) unbound = new HashMap<>();
            unbound.put(e.getKey(), List.of());
        }
        if (unbound == null) return;

        // Runs at HEAD, so the tags are bound before freeze's own code runs.
        self.bindTags(unbound);
        System.err.println("[PrinoLia] Bound " + unbound.size()
                + " unbound timeline tag(s) sent by the server to empty");
    }
}
