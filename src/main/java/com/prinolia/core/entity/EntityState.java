package com.prinolia.core.entity;

import net.minecraft.world.entity.Entity;

/**
 * Holds the entity currently handled on this thread and a guard flag.
 */
public final class EntityState {

    /** Entity currently handled on this thread. */
    public static final ThreadLocal<Entity> currentEntity = new ThreadLocal<>();

    private static boolean active;

    static {
        setActive(false);
    }

    private EntityState() {}

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        return !isActive();
    }
}
