/*
 * Holds one immutable set of placement values (category, slug, variant, scale and x, y, z
 * offsets), with the scale adjusted as it is built.
 */
package com.prinolia.cosmetics2;

/** Holder for a category, slug, variant, scale and offsets. */
public final class RenderSettings {
    public final String category;
    public final String slug;
    public final String variant;
    public final float scale;
    public final float offsetX;
    public final float offsetY;
    public final float offsetZ;

    public RenderSettings(String category, String slug, String variant,
                          float scale, float offsetX, float offsetY, float offsetZ) {
        this.category = category;
        this.slug = slug;
        this.variant = variant;
        // Unless the flag is set, a scale that is not above zero, such as -2, 0 or NaN, becomes
        // 1.0, while 0.5 is kept as it is.
        if (!Flags.keepsRawScale())
            scale = scale > 0.0F ? scale : 1.0F;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }
}
