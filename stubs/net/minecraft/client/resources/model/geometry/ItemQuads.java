// Stand-in for the game's ItemQuads: the baked quads of an item model.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public record ItemQuads(List<BakedQuad> all) {
}
