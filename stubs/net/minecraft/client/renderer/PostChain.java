// Stand-in for the game's PostChain: an ordered list of post-processing passes.
package net.minecraft.client.renderer;

import java.util.List;

public class PostChain {
    private final List<PostPass> passes;

    public PostChain(List<PostPass> passes) {
        this.passes = passes;
    }
}
