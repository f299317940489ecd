// Stand-in for the game's RenderTypes: the named render types the mod draws with.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private RenderTypes() {}

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
