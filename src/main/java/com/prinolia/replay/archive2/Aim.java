package com.prinolia.replay.archive2;

/** A camera clip's aim: the entity (by UUID, from the clip's entity attribute) the camera looks at. */
public final class Aim {

    public final String target;

    public Aim(String target) {
        this.target = target;
    }

    /** The clip's aim at that time; null when the clip has none. */
    public static Aim sample(Clip clip, double timeMs) {
        String target = clip.getAttr(Clip.ATTR_ENTITY, null);
        return target == null ? null : new Aim(target.isBlank() ? null : target.trim());
    }

    public boolean isEmpty() {
        return target == null;
    }
}
