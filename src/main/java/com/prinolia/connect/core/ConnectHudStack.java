/*
 * Lays out HUD cards per frame by keeping one running offset for each anchor, so cards sharing an
 * anchor stack instead of overlapping. For each card, callers first call origin to get its
 * top-left point, then advance with the same anchor and size so the next card starts past it. Top
 * and bottom anchors stack vertically and side anchors horizontally, and every point is clamped
 * into the screen. Spacing constants come from decodeInt, which reads tables filled once in the
 * static initializer.
 */
package com.prinolia.connect.core;

/**
 * 每帧布局用的堆叠器：给每个锚点维护一个"已占用偏移"，新卡片 {@link #origin(ConnectPlace.Anchor, int, int)}
 * 拿到当前可用起点用完 {@link #advance(ConnectPlace.Anchor, int, int)} 把偏移推进，下一张就自动接着排。
 * 顶部/底部锚点按卡片高度纵向累计，左右侧边按卡片宽度横向累计。位置夹紧到屏内。
 */
public final class ConnectHudStack {

    /** 距屏幕顶/底 / 侧边的基础留白。 */
    public static final int MARGIN;
    /** 同锚点内卡片间的间距。 */
    public static final int GAP;
    /** 底部锚点离底边的留白。 */
    public static final int BOTTOM_MARGIN;

    /**
     * Both sizes only affect clamping when positive; fit leaves a coordinate unclamped if its
     * screen size is zero or negative.
     */
    private final int screenW;
    private final int screenH;
    /** 各锚点已占用偏移：顶/底为累计占用高，侧边为累计占用宽。 */
    private final int[] used = new int[ConnectPlace.Anchor.values().length];

    /**
     * @param screenW 当前屏幕逻辑宽（缩放后）
     * @param screenH 当前屏幕逻辑高（缩放后）
     */
    public ConnectHudStack(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /**
     * 取某锚点下、宽 {@code w} 高 {@code h} 卡片的可用起点坐标（屏幕逻辑像素）。
     */
    public int[] origin(ConnectPlace.Anchor anchor, int w, int h) {
        int x, y;
        // Indexed by ordinal, so each anchor has its own offset, starting at zero for a new stack.
        int offset = used[anchor.ordinal()];
        // Any anchor not listed, including TOP_RIGHT, falls to the default branch.
        switch (anchor) {
            case TOP_LEFT:
                x = decodeInt(15503, 7227054392170505824L);
                y = decodeInt(15503, 7227054392170505824L) + offset;
                break;
            case TOP:
                // Centers the card horizontally, e.g. screenW 320 and w 100 give x 110.
                x = (screenW - w) / 2;
                y = decodeInt(15503, 7227054392170505824L) + offset;
                break;
            case LEFT:
                x = decodeInt(15503, 7227054392170505824L) + offset;
                y = (screenH - h) / 2;
                break;
            case RIGHT:
                // Right-side cards stack leftward, so the offset is subtracted from the x
                // coordinate.
                x = screenW - w - decodeInt(15503, 7227054392170505824L) - offset;
                y = (screenH - h) / 2;
                break;
            case BOTTOM_LEFT:
                x = decodeInt(15503, 7227054392170505824L);
                // Bottom anchors stack upward by subtracting the offset from y.
                y = screenH - h - decodeInt(29422, 5184761415973414916L) - offset;
                break;
            case BOTTOM_RIGHT:
                x = screenW - w - decodeInt(15503, 7227054392170505824L);
                y = screenH - h - decodeInt(10328, 6054607042355131059L) - offset;
                break;
            default: // TOP_RIGHT
                x = screenW - w - decodeInt(15503, 7227054392170505824L);
                y = decodeInt(15503, 7227054392170505824L) + offset;
                break;
        }

        // Clamping can make cards overlap once the stack outgrows the screen.
        return new int[]{fit(x, w, screenW), fit(y, h, screenH)};
    }

    /**
     * 该卡片用掉 {@code w}（侧边）或 {@code h}（顶/底）后，把该锚点偏移往后推。
     */
    public void advance(ConnectPlace.Anchor anchor, int w, int h) {
        boolean horizontal = (anchor == ConnectPlace.Anchor.LEFT || anchor == ConnectPlace.Anchor.RIGHT);

        // Adds the card's width or height plus the gap, so calling origin before advance is what
        // keeps a card from landing on the previous one.
        used[anchor.ordinal()] += (horizontal ? w : h) + decodeInt(14763, 1957146289031013191L);
    }

    /**
     * 夹在 [0,screen-size] 内；放不下就贴左上。屏幕尺寸无效时原样返回。
     */
    private static int fit(int val, int size, int screen) {
        if (screen <= 0) return val;
        // With val 300, size 100 and screen 320, this gives min(300, 220) = 220; if size exceeds
        // screen, the negative bound becomes 0.
        return Math.max(0, Math.min(val, screen - size));
    }

    private static final long[] packedKeys;
    private static final Integer[] valueCache;

    static {
        try {
            long key = 3487264845051582385L;
            long[] keys = new long[6];
            int count = 0;
            // 两段编码数据依次解出，每 8 字节拼成一个 long 再与 key 异或
            String[] segments = {"", ""};
            for (String data : segments) {
                int length = data.length();
                int pos = 0;
                do {
                    byte[] bytes = data.substring(pos, pos + 8).getBytes("");
                    pos += 8;
                    keys[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                } while (pos < length);
            }
            packedKeys = keys;
            valueCache = new Integer[6];
            // Runs after packedKeys and valueCache are assigned, because decodeInt reads both.
            MARGIN = decodeInt(4867, 7683667697719036398L);
            GAP = decodeInt(4867, 7683667697719036398L);
            BOTTOM_MARGIN = decodeInt(20815, 783874832701819809L);
        } catch (Throwable thrown) {
            // Rethrows any failure unwrapped, so class initialization fails with the original
            // error.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 由 field 与 key 算出下标，解出对应常量并缓存。
     */
    private static int decodeInt(int field, long key) {
        // The index must land in 0 to 5, the length of both arrays, or an
        // ArrayIndexOutOfBoundsException results.
        var index = field ^ (int) (key & 0x7FFFL) ^ 0x5aef;
        // Computes each value on first use and returns the cached Integer afterwards.
        if (valueCache[index] == null) {
            valueCache[index] = (int) (packedKeys[index] ^ key);
        }
        return valueCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so checked throwables pass through without a throws clause
        // or wrapping.
        throw (T) thrown;
    }
}
