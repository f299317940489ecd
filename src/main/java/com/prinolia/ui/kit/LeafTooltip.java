/*
 * Draws two floating labels: a small text tooltip below or above an anchor point, and a title
 * popup beside or below a square cell. Each takes a 0..1 progress that sets both the alpha and a
 * slide offset, and skips drawing when it is near zero. The tooltip is clamped only horizontally,
 * while the title popup is clamped on both axes. Sizes, gaps and colours come from a table decoded
 * in the static initializer and read through constant() with a lazy cache. scaleAlpha scales one
 * masked field of each colour by the progress alpha.
 */
package com.prinolia.ui.kit;

import com.prinolia.ui.LeafColors;
import com.prinolia.util.BorderDraw;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * 悬停提示框与标题弹窗, 带淡入和滑动, 位置钳在屏幕内.
 */
public final class LeafTooltip {

    /** 文字左右留白. */
    private static final int PAD_X;
    /** 文字上下留白. */
    private static final int PAD_Y;
    /** 与锚点的间距. */
    private static final int GAP;
    /** 进出场滑动距离. */
    private static final int SLIDE;
    /** 标题弹窗圆角. */
    private static final int RADIUS;
    /** 标题弹窗填充色. */
    private static final int TITLE_FILL;
    /** 标题弹窗描边色. */
    private static final int TITLE_BORDER;
    /** 标题弹窗描边粗细. */
    private static final float TITLE_BORDER_W = 0.6F;
    /** 文字颜色. */
    private static final int TEXT;

    private LeafTooltip() {}

    /** 在锚点 (cx, cy) 绘一个提示框, progress 0..1 控制显示程度, on 决定方向. */
    public static void draw(GuiGraphicsExtractor g, int cx, int cy, String text,
                            boolean on, float progress, int screenW) {
        // Almost-hidden states draw nothing at all.
        if (progress <= 0.05F) return;
        float p = Math.max(0.0F, Math.min(1.0F, progress));
        // For example, p = 0.5 becomes 1 - 0.25 = 0.75, so the box moves fast at first and slows
        // near the end.
        p = 1.0F - (1.0F - p) * (1.0F - p); // 缓停 ease-out
        // p = 0.75 gives a = 191.
        int a = (int) (p * 0xFF);
        int textW = TextUtil.width(text);
        int w = textW + constant(13355, 7683269733227549307L);
        int h = TextUtil.lineHeight() + 5;
        // The box is centred on cx, then kept 2 pixels inside the screen. With screenW = 100, w =
        // 40 and cx = 90, min(70, 58) = 58. A box wider than screenW - 4 ends up at 2.
        int fx = Math.max(2, Math.min(cx - w / 2, screenW - w - 2));
        // The slide offset shrinks to 0 as p reaches 1, and its size depends on on.
        int off = (int) ((1.0F - p) * (on ? constant(19107, 6431465463442746614L) : constant(9684, 2142163775944016770L)));
        // When on, the box sits 5 pixels below the anchor; otherwise it sits 5 pixels above it,
        // using the box height.
        int fy = (on ? cy + 5 : cy - h - 5) + off;
        LeafRenderUtil.drawRectTinted(g, fx, fy, w, h, 3, scaleAlpha(LeafColors.TOOLTIP, a), scaleAlpha(LeafColors.TOOLTIP_BORDER, a));
        // The text sits 4 pixels in from the left and is centred vertically within the box.
        TextUtil.drawText(g, text, fx + 4, TextUtil.lineCenterY(fy, h), scaleAlpha(constant(13826, 6029670116831252561L), a));
    }

    /** 标题弹窗: on 时放在格子右侧并竖直居中, 否则放在格子下方并水平居中; 带阴影和描边. */
    public static void drawTitle(GuiGraphicsExtractor g, int ax, int ay, int csz, String text,
                                 boolean on, float prog, int sw, int sh) {
        if (prog <= 0.01F) return;
        // prog 0.5 gives round(127.5) = 128.
        int a = Math.round(Math.max(0.0F, Math.min(1.0F, prog)) * 255.0F);
        int tw = TextUtil.titleWidth(text) + constant(338, 8692034100182083353L);
        int th = TextUtil.titleHeight() + constant(9489, 2424579321060770645L);
        // prog 0.5 gives an offset of 2, shrinking to 0 as prog reaches 1.
        int off = Math.round((1.0F - prog) * 4.0F); // 进场滑动偏移
        // When on, the box is placed right of the cell and moved back by the slide offset.
        // Otherwise it is centred under the cell, and the offset is subtracted from y instead.
        int bx = on ? ax + csz + constant(17403, 2799225254212707764L) - off : ax + (csz - tw) / 2;
        int by = on ? ay + (csz - th) / 2 : ay + csz + constant(17403, 2799225254212707764L) - off;
        // Both axes are clamped with the same table margin, so the box stays on screen even when
        // the cell is near an edge.
        bx = Math.max(constant(2729, 673928425458199779L), Math.min(bx, sw - tw - constant(2729, 673928425458199779L)));
        by = Math.max(constant(2729, 673928425458199779L), Math.min(by, sh - th - constant(2729, 673928425458199779L)));
        // The shadow is drawn before the bordered fill so it stays underneath.
        LeafPanel.shadow(g, bx, by, tw, th, constant(2729, 673928425458199779L), a);
        BorderDraw.drawBorder(g, bx, by, tw, th, constant(2729, 673928425458199779L),
                scaleAlpha(constant(11552, 3489881568065538912L), a), scaleAlpha(constant(23894, 6872458628264344336L), a), TITLE_BORDER_W);
        TextUtil.drawShadowed(g, text, bx + constant(11241, 2952604039297060261L), TextUtil.lineCenterY(by, th), scaleAlpha(constant(4039, 9052793101760784772L), a));
    }


    /**
     * Works like the switch helper: one masked field is scaled by alpha over a divisor, then
     * recombined with the remaining bits.
     */
    private static int scaleAlpha(int rgb, int alpha) {
        int ca = (rgb >>> constant(27369, 4546937148675230891L)) & constant(1171, 6044724179288580802L);
        ca = ca * alpha / constant(13001, 2217679426562675854L);
        return (ca << constant(493, 8783558839730988968L)) | (rgb & constant(16447, 5985719523123144306L));
    }


    private static final long[] CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;

    /** 按 id 和 key 取出解码后的整型常量, 首次取用后缓存. */
    private static int constant(int id, long key) {
        // The slot comes from id, the low 15 bits of key and this class's own mask. It has to land
        // within the 24-entry tables.
        int i = id ^ (int) (key & 0x7FFF) ^ 0x6647;
        if (CONSTANT_CACHE[i] == null) CONSTANT_CACHE[i] = (int) (CONSTANTS[i] ^ key);
        return CONSTANT_CACHE[i];
    }

    /**
     * Rethrows the caught Throwable unchanged without declaring it.
     */
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        try {
            // Decodes two strings into tmp in 8-character big-endian blocks, each XORed with k.
            // The loop ends once the second string is used up.
            long k = 2562677353890275215L;
            long[] tmp = new long[24];
            int idx = 0;
            int off = 0;
            String s = ""; int len = "".length();
            boolean second = false;
            // 两段编码串依次按 8 字节一块解出常量表
            while (true) {
                off += 8;
                byte[] buf = s.substring(off - 8, off).getBytes("");
                long block = ((buf[0] & 0xFFL) << 56) | ((buf[1] & 0xFFL) << 48)
                        | ((buf[2] & 0xFFL) << 40) | ((buf[3] & 0xFFL) << 32)
                        | ((buf[4] & 0xFFL) << 24) | ((buf[5] & 0xFFL) << 16)
                        | ((buf[6] & 0xFFL) << 8) | (buf[7] & 0xFFL);
                tmp[idx++] = block ^ k;
                if (off >= len) {
                    if (second) break;
                    s = "";
                    len = "".length();
                    off = 0;
                    second = true;
                }
            }
            CONSTANTS = tmp;
            CONSTANT_CACHE = new Integer[24];
            // PAD_Y and GAP read the same table slot, so they always hold equal values.
            PAD_Y = constant(29673, 8615875000733537696L);
            TEXT = constant(9632, 6505615714460287969L);
            PAD_X = constant(30507, 9006706651768361340L);
            TITLE_BORDER = constant(14577, 8642416858433380031L);
            SLIDE = constant(3517, 2195681074426244073L);
            GAP = constant(29673, 8615875000733537696L);
            TITLE_FILL = constant(10260, 291616816175533638L);
            RADIUS = constant(28599, 5499348089232361983L);
        } catch (Throwable t) {
            // A decoding failure is rethrown unchanged, so the class cannot be initialized.
            throw sneakyThrow(t);
        }
    }
}
