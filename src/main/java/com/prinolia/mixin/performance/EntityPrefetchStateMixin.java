/*
 * Gives every Entity plain per-instance cache slots behind the LeafPrefetchHolder accessors. They
 * hold a prefetch result with its frame stamp, the last asked stamp, a name memo, an upside-down
 * result keyed by a name object, and a glow result with a millisecond time. Each paired setter
 * writes a value together with its stamp or key in one call. Nothing here reads these slots or
 * checks whether they are fresh.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.LeafPrefetchHolder;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * 每个 Entity 的预取状态（实现 {@link LeafPrefetchHolder}）：prefetch 结果与帧戳、
 * 上次 ask 帧戳、名称缓存、倒置判定缓存与发光判定缓存。
 */
@Mixin(Entity.class)
public abstract class EntityPrefetchStateMixin implements LeafPrefetchHolder {

    @Unique private Object leaf$prefetchState;
    /** prefetch 结果的帧戳 */
    @Unique private int leaf$prefetchStamp = -1;
    /** 上次 ask 的帧戳 */
    @Unique private int leaf$askedStamp = -1;
    @Unique private Object leaf$nameMemo;
    @Unique private Object leaf$upsideDownName;
    @Unique private boolean leaf$upsideDownValue;
    @Unique private boolean leaf$glowValue;
    /**
     * Long.MIN_VALUE here and the -1 stamps above mark slots that have never been set.
     */
    @Unique private long leaf$glowMillis = Long.MIN_VALUE;

    @Override public Object leaf$prefetchState() { return leaf$prefetchState; }
    @Override public int leaf$prefetchStamp() { return leaf$prefetchStamp; }
    /**
     * State and stamp are replaced together in this one setter, so the stored stamp always belongs
     * to the stored state.
     */
    @Override public void leaf$setPrefetch(Object state, int stamp) {
        leaf$prefetchState = state; leaf$prefetchStamp = stamp;
    }
    @Override public int leaf$askedStamp() { return leaf$askedStamp; }
    @Override public void leaf$setAskedStamp(int stamp) { leaf$askedStamp = stamp; }

    @Override public Object leaf$nameMemo() { return leaf$nameMemo; }
    @Override public void leaf$setNameMemo(Object value) { leaf$nameMemo = value; }
    @Override public Object leaf$upsideDownName() { return leaf$upsideDownName; }
    @Override public boolean leaf$upsideDownValue() { return leaf$upsideDownValue; }
    @Override public void leaf$setUpsideDown(Object name, boolean value) {
        leaf$upsideDownName = name; leaf$upsideDownValue = value;
    }
    @Override public boolean leaf$glowValue() { return leaf$glowValue; }
    @Override public long leaf$glowMillis() { return leaf$glowMillis; }
    @Override public void leaf$setGlow(boolean value, long millis) {
        leaf$glowValue = value; leaf$glowMillis = millis;
    }
}
