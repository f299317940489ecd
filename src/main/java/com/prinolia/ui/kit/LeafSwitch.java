/*
 * Draws a toggle switch as a track rectangle, a square knob and an outline that fades out as the
 * switch opens, either at a fixed state or at a tweened progress. The animated entry points keep
 * per-id state in one shared static map, move it toward 0 or 1 with Motion.approach, and pass the
 * result to drawAnimated. drawAnimated clamps the progress and uses it to interpolate the track
 * colour, the knob colour and the knob position. Sizes and colours come from a table that the
 * static initializer fills and constant() reads back through a lazy cache.
 */
package com.prinolia.ui.kit;

import com.prinolia.ui.anim.Motion;
import com.prinolia.util.LeafRenderUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * 简易开关控件: 轨道色块加一个滑动的方形小球, 可按 id 做补间动画.
 *
 * <p>关闭态带一圈外描边, 随打开进度淡出. 打开时的轨道色可由调用方指定.
 */
public final class LeafSwitch {

    public static final int W;
    public static final int H;

    /** 关闭轨底色 */
    private static final int TRACK_OFF;

    /** 关闭态外圈描边 */
    private static final int OUTLINE_OFF;

    /** 关闭态小球色 */
    private static final int KNOB_OFF;

    /** 打开时小球用白色 */
    private static final int KNOB_ON = 0xFFFFFFFF;

    private static final int KNOB_INSET = 1;
    private static final float RATE = 24.0F;

    /** 单次补间允许的最大时间步长 (毫秒) */
    private static final long MAX_STEP_MS = 50L;

    private static final Map<String, Anim> ANIM = new HashMap<>();

    private LeafSwitch() {}

    /**
     * Uses the default width and height read from the constant table.
     */
    public static void draw(GuiGraphicsExtractor g, int x, int y, boolean on, int a) {
        draw(g, x, y, constant(2603, 7521765096204860522L), constant(7544, 379959768757103420L), on, a);
    }

    /** 带动画的开关: id 标识这个开关, on 是目标状态. */
    public static void animated(GuiGraphicsExtractor g, String id, int x, int y,
            int w, int h, boolean on, int a) {
        // Each call moves this id's stored progress forward by the time since that id's previous
        // call, then draws it.
        drawAnimated(g, x, y, w, h, progress(id, on), a);
    }

    /** 同上, 另外指定打开时的轨道色. */
    public static void animated(GuiGraphicsExtractor g, String id, int x, int y,
            int w, int h, boolean on, int a, int activeFill) {
        drawAnimated(g, x, y, w, h, progress(id, on), a, activeFill);
    }

    /** 移除所有以 prefix 开头的 id 的动画状态. */
    public static void clearPrefix(String prefix) {
        // Removing through the iterator lets entries be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<String> it = ANIM.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) it.remove();
        }
    }

    /** 返回 0..1 的补间进度, 目标 on→1, off→0; 首次出现的 id 直接取目标值. */
    public static float progress(String id, boolean on) {
        float target = on ? 1.0F : 0.0F;
        long now = System.currentTimeMillis();
        Anim anim = ANIM.get(id);
        if (anim == null) {
            ANIM.put(id, new Anim(target, now));
            return target;
        }
        // The elapsed time is capped so a long pause moves the value by at most one 50 ms step: a
        // 2000 ms gap gives min(50, 2000) / 1000 = 0.05 s.
        float dt = Math.min(MAX_STEP_MS, now - anim.at) / 1000.0F;
        // The stored time is updated on every call, so the next step is measured from this one.
        anim.at = now;
        anim.value = Motion.approach(anim.value, target, dt, RATE);
        // Snapping within 0.02 lets the value land exactly on its target; for example, 0.985
        // heading to 1 becomes 1.
        if (Math.abs(target - anim.value) < 0.02F) anim.value = target;
        return anim.value;
    }

    public static void draw(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean on, int a) {
        drawAnimated(g, x, y, w, h, on ? 1.0F : 0.0F, a);
    }

    public static void drawAnimated(GuiGraphicsExtractor g, int x, int y, int w, int h,
            float progress, int a) {
        drawAnimated(g, x, y, w, h, progress, a, constant(27334, 6205820292675443841L));
    }

    /**
     * 按补间进度绘制开关, progress 0..1: 0 关 1 开, 轨道颜色 + 小球位置在中间插值.
     */
    public static void drawAnimated(GuiGraphicsExtractor g, int x, int y, int w, int h,
            float progress, int a, int activeFill) {
        // Out-of-range input is clamped, so the colour interpolation and knob offset never go past
        // the ends.
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        // The outline is one pixel larger on every side and drawn first, so the track covers its
        // middle. Its alpha is a * (1 - progress): a = 200 at progress 0.25 gives 150.
        LeafRenderUtil.drawRectSized(g, x - 1, y - 1, w + 2, h + 2,
                applyAlpha(constant(21006, 8670877929227265090L), Math.round(a * (1.0F - progress))));
        LeafRenderUtil.drawRectSized(g, x, y, w, h,
                applyAlpha(Motion.lerpArgb(constant(19225, 6865754575814999382L), activeFill, progress), a));
        // The knob fills the height minus the inset on both sides, with a floor of 3. For example,
        // h = 10 gives ks = 8.
        int ks = Math.max(3, h - KNOB_INSET * 2);
        // With w = 20 and h = 10, range = 20 - 8 - 2 = 10, so progress 0.5 puts the knob at x + 1
        // + 5.
        int range = w - ks - KNOB_INSET * 2;
        int rx = x + KNOB_INSET + Math.round(progress * range);
        int ry = y + (h - ks) / 2;
        LeafRenderUtil.drawRectSized(g, rx, ry, ks, ks,
                applyAlpha(Motion.lerpArgb(constant(25986, 1504723142945117120L), KNOB_ON, progress), a));
    }

    /**
     * Takes one field of rgb chosen by a shift and mask from the table, scales it by a over a
     * table divisor, and shifts it back over the other bits, which a second mask keeps.
     */
    private static int applyAlpha(int rgb, int a) {
        int ca = (rgb >>> constant(13092, 2806289454947485037L)) & constant(4894, 2707511348874634581L);
        ca = ca * a / constant(21272, 7930608344906507613L);
        return (ca << constant(20642, 1120589648286099183L)) | (rgb & constant(12505, 1341702550455404177L));
    }


    /**
     * Per-id tween state: the last returned value and the millisecond time it was computed.
     */
    private static final class Anim {
        float value;
        long at;

        Anim(float value, long at) {
            this.value = value;
            this.at = at;
        }
    }

    private static final long[] CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;

    /** 按 id 和 key 取出解码后的整型常量, 首次取用后缓存. */
    private static int constant(int id, long key) {
        // The slot comes from id, the low 15 bits of key and a fixed mask. It has to fall within
        // the 16-entry tables.
        int i = id ^ (int) (key & 0x7FFF) ^ 0x764D;
        // A null slot means not yet decoded. The value is the stored long XOR key, cut to int.
        if (CONSTANT_CACHE[i] == null) CONSTANT_CACHE[i] = (int) (CONSTANTS[i] ^ key);
        return CONSTANT_CACHE[i];
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        try {
            // Reads two strings in turn, eight characters at a time. Each chunk's bytes are packed
            // big-endian into a long and XORed with k. After the first string ends, the loop
            // switches to the second and stops when that one ends too.
            long k = 5693298226867175522L;
            long[] tmp = new long[16];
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
            CONSTANT_CACHE = new Integer[16];
            // These finals are assigned only after CONSTANTS and CONSTANT_CACHE are set, because
            // constant() reads both.
            TRACK_OFF = constant(18240, 770128737095889152L);
            KNOB_OFF = constant(19051, 6444918152903113768L);
            W = constant(328, 6775910664621717250L);
            OUTLINE_OFF = constant(18524, 2934559863254072850L);
            H = constant(8726, 8515147917140317264L);
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, so the class fails to initialize.
            throw sneakyThrow(t);
        }
    }
}
