package com.prinolia.model;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Hides black bars in downloaded skins: an outer-layer region (hat, jacket, sleeves, trousers)
 * painted only in solid black, which old editors leave behind, is made transparent so the
 * player does not wear a black box.
 */
public final class BlackBarConceal {
    private static final int BLACK = 0xFF000000;
    /** Outer-layer regions of a 64x64 skin: x0, y0, x1, y1. */
    private static final int[][] OUTER = {
            {32, 0, 64, 16}, {16, 32, 40, 48}, {40, 32, 56, 48}, {0, 32, 16, 48}, {0, 48, 16, 64}, {48, 48, 64, 64}};
    /** The hat alone on a legacy 64x32 skin. */
    private static final int[][] LEGACY = {{32, 0, 64, 16}};

    private BlackBarConceal() {}

    /** Clears every outer region of {@code skin} that is solid black; a null skin is left alone. */
    public static void conceal(NativeImage skin) {
        if (skin == null || skin.getWidth() != 64) return;
        int[][] regions = skin.getHeight() == 64 ? OUTER : skin.getHeight() == 32 ? LEGACY : new int[0][];
        for (int[] r : regions) {
            if (blackOnly(skin, r)) {
                for (int y = r[1]; y < r[3]; y++) for (int x = r[0]; x < r[2]; x++) skin.setPixel(x, y, 0);
            }
        }
    }

    /** Opaque black somewhere, and nothing but black or transparent pixels. */
    private static boolean blackOnly(NativeImage skin, int[] r) {
        boolean black = false;
        for (int y = r[1]; y < r[3]; y++) {
            for (int x = r[0]; x < r[2]; x++) {
                int p = skin.getPixel(x, y);
                if (p == BLACK) black = true;
                else if ((p >>> 24) != 0) return false;
            }
        }
        return black;
    }
}
