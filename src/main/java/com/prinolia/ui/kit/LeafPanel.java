package com.prinolia.ui.kit;

import com.prinolia.ui.LeafColors;
import com.prinolia.util.LeafRenderUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shared panel surfaces. {@link #draw} is the standard panel: a drop shadow under a
 * glass surface. {@link #cardSurface} is the card variant with a bottom glow band in
 * light mode. In light mode the glass adds a bottom occlusion shade; in dark mode it
 * is omitted. Radii and opacity are parameters; the surface and border colors come
 * from {@link LeafColors}.
 */
public final class LeafPanel {

    private LeafPanel() {}

    public static final int RADIUS;

    private static final int SHADOW_LAYERS;
    private static final int SHADOW_SPREAD;
    private static final int SHADOW_ALPHA;

    private static final int GLASS_FLOOR;
    private static final int HUD_SHEEN;
    private static final float GLOW_SPAN = 0.55F;    // bottom glow reach, fraction of the space above the glow inset
    private static final float GLOW_STRENGTH = 0.4F; // bottom glow brightness (transparent -> this)

    private static final int HUD_EDGE;

    /** Elevation shadow only, shared by {@link #draw}. */
    public static void shadow(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int alpha) {
        shadow(g, x, y, width, height, radius, alpha, decode(8010, 1982357787464129506L), 2);
    }

    /**
     * The layered shadow: {@code layers} stepped-alpha rings, {@code spread} px apart.
     * Each ring's alpha is divided by its index, so the innermost ring is strongest.
     * The one-pixel nudge keeps it cast downward.
     */
    public static void shadow(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int alpha,
              int layers, int spread) {
        int single = LeafControls.simpleMode();
        int i = layers;
        while (i >= 1) {
            int s = i * spread; // widest / faintest ring first
            int sa = decode(26368, 7608040212189291429L) * alpha / decode(29224, 1094451906824877712L) / i;
            if (sa > 0) {
                LeafRenderUtil.drawRect(g, x - s, y - s + 1, width + s * 2, height + s * 2, radius + s,
                        sa << decode(30094, 520901884295000356L));
            }
            i--;
            if (single != 0) {
                break;
            }
        }
    }

    /** A surface with both of its colors tinted by {@code opacity}. */
    public static void surface(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int topColor, int bottomColor, int opacity) {
        LeafRenderUtil.drawRectTinted(g, x, y, width, height, radius, tint(topColor, opacity), tint(bottomColor, opacity));
    }

    /**
     * A glass surface that follows the active theme. Dark mode draws the window
     * surface, while light mode draws a fill with a bottom occlusion shade and a border.
     */
    public static void glass(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int opacity) {
        int mode = LeafControls.themeMode();
        boolean dark = LeafColors.dark();
        if (mode != 0) {
            if (dark) {
                surface(g, x, y, width, height, radius, LeafColors.WINDOW, LeafColors.WINDOW_BORDER, opacity);
                return;
            }
            LeafRenderUtil.drawRect(g, x, y, width, height, radius, tint(LeafColors.WINDOW, opacity));
            if (height > 4) {
                LeafRenderUtil.drawRect(g, x, (y + height - height / 3), width, (height / 3), radius, tint(decode(23059, 3331295005716815551L), opacity));
            }
        }
        LeafRenderUtil.drawRectWithFlag(g, x, y, width, height, radius, tint(LeafColors.WINDOW_BORDER, opacity));
    }

    /**
     * A full modal/window frame: shadow, then the panel surface in dark mode or
     * the theme glass in light mode.
     */
    public static void dialog(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int opacity) {
        if (LeafControls.simpleMode() == 0) {
            shadow(g, x, y, width, height, radius, opacity);
            if (LeafColors.dark()) {
                surface(g, x, y, width, height, radius, LeafColors.PANEL, LeafColors.DIALOG_BORDER, opacity);
                return;
            }
        }
        glass(g, x, y, width, height, radius, opacity);
    }

    /** A popover/menu surface: shadow plus the menu colors. */
    public static void popover(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int opacity) {
        shadow(g, x, y, width, height, radius, opacity);
        surface(g, x, y, width, height, radius, LeafColors.MENU, LeafColors.MENU_BORDER, opacity);
    }

    /** The standard panel: shadow plus glass surface. */
    public static void draw(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int opacity) {
        shadow(g, x, y, width, height, radius, opacity);
        glass(g, x, y, width, height, radius, opacity);
    }

    /** A card surface: a tinted fill with a bottom glow band in light mode. */
    public static void cardSurface(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int fillColor, int glowColor, int glowDepth, int opacity) {
        int single = LeafControls.simpleMode();
        LeafRenderUtil.drawRect(g, x, y, width, height, radius, tint(fillColor, opacity));
        boolean dark = LeafColors.dark();
        int glowBottom;
        int glowTop;
        if (single == 0) {
            if (dark) {
                return;
            }
            glowBottom = y + height - glowDepth; // fade ends above the bottom inset
            int span = glowBottom - y;
            if (span <= radius * 2) {
                return;
            }
            glowTop = glowBottom - Math.max(1, Math.round(span * GLOW_SPAN));
            // Keep the band clear of the rounded top corners.
            if (glowTop < y + radius) {
                glowTop = y + radius;
            }
        } else {
            glowBottom = dark ? 1 : 0;
            glowTop = (glowBottom - y - radius * 2) + (y + radius);
        }

        g.fillGradient(x, glowTop, (x + width), glowBottom, fade(glowColor, 0F, opacity), fade(glowColor, GLOW_STRENGTH, opacity));
    }

    /** The glow color with its alpha set from {@code peak} and {@code opacity}. */
    private static int fade(int glowColor, float peak, int opacity) {
        int ctl = LeafControls.themeMode();
        int a = Math.round(peak * 255) * opacity / decode(25125, 7480744895340652166L);
        if (ctl == 0) {
            return a | decode(29224, 1094451906824877712L);
        }
        if (a < 0) {
            a = 0;
        }
        if (a > decode(29224, 1094451906824877712L)) {
            a = decode(29224, 1094451906824877712L);
        }
        return (a << decode(8432, 8202214605521642583L)) | (glowColor & decode(16224, 2842766235696823243L));
    }

    /** A card frame in the given color, tinted by {@code opacity}. */
    public static void cardBorder(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int fillColor, int opacity) {
        LeafRenderUtil.drawRectNoAlphaTint(g, x, y, width, height, radius, tint(fillColor, opacity));
    }

    /** A panel with the default radius. */
    public static void draw(GuiGraphicsExtractor g, int x, int y, int width, int height, int opacity) {
        draw(g, x, y, width, height, decode(2292, 7382193778238508123L), opacity);
    }

    /**
     * HUD surface: the caller's fill, plus a top highlight line and an edge when
     * the fill is opaque and large enough.
     */
    public static void hud(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int tintedFill) {
        LeafRenderUtil.drawRect(g, x, y, width, height, radius, tintedFill);
        int mode = LeafControls.themeMode();
        int a = (tintedFill >>> decode(30094, 520901884295000356L)) & decode(29224, 1094451906824877712L);
        int bodyAlpha;
        if (mode != 0) {
            // too faint or too small for the highlight and edge
            if (a <= decode(17950, 934697822263739066L)) {
                return;
            }
            if (width < decode(8010, 1982357787464129506L)) {
                return;
            }
            if (height < decode(8010, 1982357787464129506L)) {
                return;
            }
            bodyAlpha = decode(8237, 2761964432536331396L) * a / decode(29224, 1094451906824877712L);
        } else {
            bodyAlpha = a / decode(17950, 934697822263739066L);
        }

        int edgeAlpha = decode(24552, 7191424893809171269L) * a / decode(29224, 1094451906824877712L);
        if (mode != 0 && bodyAlpha > 0) {
            LeafRenderUtil.drawHorizontalLine(g, (x + radius), y, width - radius * 2,
                    (bodyAlpha << decode(30094, 520901884295000356L)) | decode(23757, 6596323817809483887L));
        }
        if ((mode != 0 ? edgeAlpha : bodyAlpha) > 0) {
            LeafRenderUtil.drawRectWithFlag(g, x, y, width, height, radius,
                    (edgeAlpha << decode(30094, 520901884295000356L)) | decode(23757, 6596323817809483887L));
        }
    }

    /** Scale the alpha of {@code color} by {@code opacity} while keeping its RGB. */
    private static int tint(int color, int opacity) {
        int a = (color >>> decode(30094, 520901884295000356L)) & decode(29224, 1094451906824877712L);
        return ((a * opacity / decode(29224, 1094451906824877712L)) << decode(30094, 520901884295000356L))
                | (color & decode(23757, 6596323817809483887L));
    }

    // Constants are stored masked; each one is decoded once and cached.
    private static int decode(int key, long token) {
        int index = (key ^ (int) (token & 0x7FFFL)) ^ 0x44A8;
        if (cache[index] == null) {
            cache[index] = (int) (keys[index] ^ token);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final long[] keys;
    private static final Integer[] cache;

    static {
        try {
            long seed = 667360994336647536L;
            long[] table = new long[19];
            int idx = 0;
            String data = "";
            int len = "".length(), off = 0;
            boolean last = false;
            // Unpack the key table, eight bytes per entry, from two packed strings.
            while (true) {
                byte[] chunk = data.substring(off, (off += 8)).getBytes("");
                table[idx++] = ((((long)chunk[0] & 0xFF) << 56) |
                       (((long)chunk[1] & 0xFF) << 48) |
                       (((long)chunk[2] & 0xFF) << 40) |
                       (((long)chunk[3] & 0xFF) << 32) |
                       (((long)chunk[4] & 0xFF) << 24) |
                       (((long)chunk[5] & 0xFF) << 16) |
                       (((long)chunk[6] & 0xFF) << 8) |
                       ((long)chunk[7] & 0xFF)) ^ seed;
                if (off >= len) {
                    if (last) {
                        break;
                    }
                    data = "";
                    len = "".length();
                    off = 0;
                    last = true;
                }
            }
            keys = table;
            cache = new Integer[19];
            SHADOW_LAYERS = decode(29871, 3068768402939326473L);
            RADIUS = decode(29871, 3068768402939326473L);
            SHADOW_ALPHA = decode(18058, 8663304766006231600L);
            GLASS_FLOOR = decode(18726, 8102532654997179784L);
            HUD_SHEEN = decode(8017, 1650979211220605937L);
            SHADOW_SPREAD = decode(27466, 5060017036438876147L);
            HUD_EDGE = decode(25330, 4771935822768678483L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
