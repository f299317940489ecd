package com.prinolia.mixin.performance;

import com.prinolia.core.eval.EvalCache;

import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Throttles full goal selector evaluation: while throttled, only the running
 * goals are ticked and the full tick is cancelled.
 */
@Mixin(GoalSelector.class)
public abstract class GoalSelectorCacheMixin {

    /**
     * Does nothing unless EvalCache is active, so with the cache off the vanilla tick is
     * untouched.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$throttleGoalEval(CallbackInfo ci) {
        if (!EvalCache.isActive()) {
            return;
        }
        int key = System.identityHashCode(this);
        // When isThrottled is true, only running goals tick and the full tick is cancelled. Otherwise
        // the key is marked evaluated and the full tick runs.
        if (EvalCache.isThrottled(key, 512.0)) {
            ((GoalSelector) (Object) this).tickRunningGoals(false);
            ci.cancel();
        } else {
            EvalCache.markEvaluated(key);
        }
    }
}
