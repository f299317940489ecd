package com.prinolia.perf.lod;

/**
 * Accessors for a build task's LOD tier.
 */
public interface LodTaskState {
    /** LOD tier the section was scheduled into. */
    int leaf$lodTier();

    /** Sets the section's LOD tier before it is meshed. */
    void leaf$setLodTier(int tier);
}
