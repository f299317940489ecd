package com.prinolia.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Soft shadows behind the title screen's logo and buttons. The callers give only sizes, a blur and
 * a colour, so this is the plainest thing they need: the shadow of a rounded rectangle (or of a
 * texture's region) is drawn as rings that fade out over the blur width.
 */
public final class ShadowTextures {
    private static final Map<String, Identifier> TEXTURES = new HashMap<>();

    private ShadowTextures() {
    }

    /** The id a w x h shadow with corner radius r and the given blur is kept under. */
    public static synchronized Identifier getTexture(int w, int h, int r, int blur) {
        String key = w + "x" + h + "r" + r + "b" + blur;
        return TEXTURES.computeIfAbsent(key, k -> Identifier.fromNamespaceAndPath("prinolia", "shadow/" + k));
    }

    /** A blur-wide shadow around a w x h rectangle at (x, y): rgb at the given opacity, fading outwards. */
    public static void drawSilhouette(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int blur, int rgb,
                                      float alpha) {
        if (alpha <= 0f || blur <= 0) return;
        getTexture(w, h, r, blur);
        for (int i = blur; i >= 1; i--) {
            float fade = 1f - (float) i / (blur + 1);
            int a = Math.round(Math.min(1f, alpha) * fade * fade * 255f / blur);
            if (a <= 0) continue;
            g.fill(x - i, y - i, x + w + i, y + h + i, a << 24 | (rgb & 0xFFFFFF));
        }
    }

    /** The shadow of a texture's region, drawn at drawW x drawH. */
    public static final class Silhouette {
        private final Identifier texture;
        private final int u;
        private final int v;
        private final int regionW;
        private final int regionH;
        private final int drawW;
        private final int drawH;
        private final int blur;
        private Identifier shadow;

        public Silhouette(Identifier texture, int u, int v, int regionW, int regionH, int drawW, int drawH, int blur) {
            this.texture = texture;
            this.u = u;
            this.v = v;
            this.regionW = regionW;
            this.regionH = regionH;
            this.drawW = drawW;
            this.drawH = drawH;
            this.blur = blur;
        }

        /** Makes the shadow again (the screen was opened or resized). */
        public void refresh() {
            shadow = getTexture(drawW, drawH, 0, blur);
        }

        /** Draws the shadow with its top-left at (x, y), in the given ARGB colour. */
        public void render(GuiGraphicsExtractor g, int x, int y, int argb) {
            if (shadow == null) refresh();
            drawSilhouette(g, x, y, drawW, drawH, 0, blur, argb, (argb >>> 24) / 255f);
        }
    }
}
