// Stand-in for the game's FeatureFrameContext: what feature renderers share for one frame (here the font).
package net.minecraft.client.renderer.feature;

import net.minecraft.client.gui.Font;

public class FeatureFrameContext {
    private final Font font;

    public FeatureFrameContext(Font font) {
        this.font = font;
    }

    public Font font() {
        return font;
    }
}
