package com.prinolia.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Head textures that stand for a whole 64x64 skin drawn scaled down, rather than a skin whose face
 * is cut out. The title screen's one call only asks; nothing in the tree puts an entry in, so every
 * head is drawn from its face (the plainest thing the caller needs).
 */
public final class HeadMap {
    private static final Map<Identifier, Identifier> MAP = new ConcurrentHashMap<>();

    private HeadMap() {
    }

    /** The whole skin to draw for this head texture, or null to draw its face. */
    public static Identifier map(Identifier head) {
        return head == null ? null : MAP.get(head);
    }
}
