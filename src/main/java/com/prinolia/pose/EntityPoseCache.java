/*
 * Keeps at most one entity and its computed pose in static fields shared by all callers. track
 * asks Animator for the pose at the current time and stores the entity only when a pose is
 * returned; untrack and poseFor match the entity by reference.
 */
package com.prinolia.pose;

import java.util.UUID;

/**
 * Holds a single tracked entity together with the pose that was computed for it.
 */
public final class EntityPoseCache {
    private static Object entity;
    private static Pose pose;

    private EntityPoseCache() {}

    public static Pose track(Object livingEntity, java.util.UUID id) {
        Pose translated = Animator.poseAt(id, System.nanoTime());
        entity = translated == null ? null : livingEntity;
        pose = translated;
        return translated;
    }

    public static boolean isTracking() {
        return entity != null;
    }

    public static void untrack(Object livingEntity) {
        if (entity == livingEntity) {
            entity = null;
            pose = null;
        }
    }

    public static Pose poseFor(Object livingEntity) {
        // A null argument can match the stored entity only in raw angle mode; otherwise it always
        // yields null.
        return (Animator.isRawAngleMode() || livingEntity != null) && livingEntity == entity ? pose : null;
    }
}
