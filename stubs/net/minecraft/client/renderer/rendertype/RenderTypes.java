// Stand-in for the game's RenderTypes: the named render types the mod draws with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private static final RenderType LINES = new RenderType("lines");

    private RenderTypes() {}

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType text(Identifier texture) {
        return new RenderType("text[" + texture + "]");
    }

    public static RenderType textSeeThrough(Identifier texture) {
        return new RenderType("text_see_through[" + texture + "]");
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent[" + texture + "]");
    }
}
