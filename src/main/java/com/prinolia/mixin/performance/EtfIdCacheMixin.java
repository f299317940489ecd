/*
 * At the method's start, a stored Optional is returned at once and the original body is skipped.
 * At the method's return, the computed Optional is stored in leaf$etfIdCache. So the first call
 * runs the original and fills the cache, and later calls never reach the original body.
 */
package com.prinolia.mixin.performance;

import java.util.Optional;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Per-RenderType ETF `etf$getId()` 缓存。ETF 把 `etf$getId()` 合进 `RenderType` 本体；
 * 第一次调用的返回值被缓存在该 RenderType 实例上，之后直接返回同一个
 * `Optional<Identifier>` 实例。目标方法不存在时（未装 ETF）两个注入均不生效（require = 0）。
 */
@Mixin(value = RenderType.class, priority = 2000)
public abstract class EtfIdCacheMixin {

    @Unique
    private Optional<Identifier> leaf$etfIdCache;

    /**
     * remap = false because etf$getId is named by ETF, not by the game's mappings.
     */
    @Inject(method = "etf$getId()Ljava/util/Optional;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    @Dynamic("etf$getId is merged into RenderType by ETF's MixinMultiPhase")
    private void leaf$returnCachedEtfId(CallbackInfoReturnable<Optional<Identifier>> cir) {
        // A null result from the original is never cached, so such a call is recomputed every
        // time.
        if (leaf$etfIdCache != null) {
            cir.setReturnValue(leaf$etfIdCache);
        }
    }

    @Inject(method = "etf$getId()Ljava/util/Optional;", at = @At("RETURN"), require = 0, remap = false)
    @Dynamic("etf$getId is merged into RenderType by ETF's MixinMultiPhase")
    private void leaf$storeComputedEtfId(CallbackInfoReturnable<Optional<Identifier>> cir) {
        leaf$etfIdCache = cir.getReturnValue();
    }
}
