package com.prinolia.util;

import net.minecraft.resources.Identifier;

/**
 * Head textures that stand for a whole 64x64 skin drawn scaled down, rather than a skin whose face
 * is cut out. The title screen's one call only asks; nothing in the tree names such a head, so every
 * head is drawn from its face (the plainest thing the caller needs).
 */
public final class HeadMap {
    private HeadMap() {
    }

    /** The whole skin to draw for this head texture, or null to draw its face. */
    public static Identifier map(Identifier head) {
        return null;
    }
}
