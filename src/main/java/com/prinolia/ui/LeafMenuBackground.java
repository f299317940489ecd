/*
 * Decides whether a full-screen menu background should be drawn, and draws it scaled to cover the
 * screen. enabled() checks a client option and whether a world is loaded. When a world is loaded,
 * the current screen must also be one of the connection, loading or message screens tested by
 * outsideWorld. render() runs that check, refreshes MenuAnimation and calls draw(). draw() sizes a
 * 1920x1080 image to fill the screen and hands the texture resolved by MenuAnimation to
 * GuiDrawUtil.
 */
package com.prinolia.ui;

import com.prinolia.util.ClientOptions;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.MenuAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.ServerReconfigScreen;
import net.minecraft.resources.Identifier;

public final class LeafMenuBackground {

    /**
     * Built once in the static block from two decoded parts: the first is the namespace and the
     * second the path.
     */
    private static final Identifier BACKGROUND;

    static {
        // Decodes the namespace and path of the background texture.
        String[] parts = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 10;
        // Starts at -1 because each pass increments pos first, which on later passes also skips
        // the length char read at the end of the previous pass.
        int pos = -1;
        while (true) {
            pos++;
            // The first part is 10 chars long; each later part's length is the code of the char
            // just before it.
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 45;
                        break;
                }
                // Each char is XORed with 25 combined with a key chosen by its position modulo 7.
                chars[index] = (char) (chars[index] ^ (25 ^ key));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            pos += partLength;
            // Stops once the encoded text is used up; parts has room for only two entries.
            if (pos >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        BACKGROUND = Identifier.fromNamespaceAndPath(parts[0], parts[1]);
    }

    private LeafMenuBackground() {
    }

    public static boolean enabled() {
        if (ClientOptions.DISABLE_MENU_PANORAMA) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return false;
        }
        // Without a world the background is always shown.
        if (minecraft.level == null) {
            return true;
        }
        // With a world loaded, only the screens listed in outsideWorld keep the background;
        // gameplay screens and a null screen give false.
        return outsideWorld(GuiAccess.getScreen(minecraft));
    }

    /**
     * Matches by instanceof, so subclasses of these screens also count.
     */
    static boolean outsideWorld(Screen screen) {
        if (screen instanceof ConnectScreen) {
            return true;
        }
        if (screen instanceof LevelLoadingScreen) {
            return true;
        }
        if (screen instanceof ServerReconfigScreen) {
            return true;
        }
        if (screen instanceof GenericMessageScreen) {
            return true;
        }
        if (screen instanceof ProgressScreen) {
            return true;
        }
        if (screen instanceof DisconnectedScreen) {
            return true;
        }
        return false;
    }

    public static void render(GuiGraphicsExtractor graphics, int screenW, int screenH, float alpha) {
        if (!enabled()) {
            return;
        }
        // MenuAnimation is refreshed before draw() asks it to resolve the texture.
        MenuAnimation.refresh();
        draw(graphics, screenW, screenH, 0xFFFFFFFF);
    }

    public static void draw(GuiGraphicsExtractor graphics, int screenW, int screenH, int alpha) {
        // A zero or negative size would give a zero or negative scale, so nothing is drawn.
        if (screenW <= 0 || screenH <= 0) {
            return;
        }
        // Cover scaling: the larger ratio makes the image fill both axes, and it overflows on the
        // other axis, which is centred and cropped. For 3840x1080, scale is max(2, 1) = 2, so the
        // image is 3840x2160 at x=0, y=-540.
        float scale = Math.max(screenW / 1920.0F, screenH / 1080.0F);
        // Rounding up keeps float error from leaving a one-pixel gap at the edges.
        int drawW = (int) Math.ceil(1920.0F * scale);
        int drawH = (int) Math.ceil(1080.0F * scale);
        int x = (screenW - drawW) / 2;
        int y = (screenH - drawH) / 2;
        GuiDrawUtil.drawTexture(graphics, MenuAnimation.resolveTexture(BACKGROUND), x, y, drawW, drawH, alpha);
    }
}
