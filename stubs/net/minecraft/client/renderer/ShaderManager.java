// Stand-in for the game's ShaderManager: shader and post-chain loading, with a post-chain cache.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class ShaderManager {
    static class PostChainCache {
        private final Map<Identifier, PostChain> chains = new HashMap<>();

        // No shader files exist here, so a chain that is not cached loads with no passes.
        private PostChain getOrLoadPostChain(Identifier location, Set<Identifier> allowedTargets) {
            return chains.computeIfAbsent(location, id -> new PostChain(new ArrayList<>()));
        }
    }
}
