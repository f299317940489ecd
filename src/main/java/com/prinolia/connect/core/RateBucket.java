package com.prinolia.connect.core;

/** Token bucket: holds up to {@code capacity} tokens and regains {@code perSecond} a second. */
public final class RateBucket {
    private final double capacity;
    private final double perSecond;
    private double tokens;
    private long last = Long.MIN_VALUE;

    public RateBucket(double capacity, double perSecond) {
        this.capacity = capacity;
        this.perSecond = perSecond;
        this.tokens = capacity;
    }

    /** Takes one token at time {@code now} (ms); false when the bucket is empty. */
    public boolean tryTake(long now) {
        if (last != Long.MIN_VALUE && now > last) {
            tokens = Math.min(capacity, tokens + (now - last) * perSecond / 1000.0);
        }
        last = Math.max(last, now);
        if (tokens < 1) return false;
        tokens -= 1;
        return true;
    }
}
