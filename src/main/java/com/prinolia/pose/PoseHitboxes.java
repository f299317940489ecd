package com.prinolia.pose;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Projects a pose's part cuboids onto the screen under a fixed view yaw,
 * and picks the animation time at which the pose covers the largest area.
 */
public final class PoseHitboxes {

    /** Fixed view yaw used to project points onto the screen X axis. */
    private static final double VIEW_YAW = Math.toRadians(35.0);
    private static final double VIEW_COS = Math.cos(VIEW_YAW);
    private static final double VIEW_SIN = Math.sin(VIEW_YAW);

    /** Inset in model pixels applied to every corner of a part cuboid. */
    private static final double PART_INSET = 0.45;

    private static final long[] keys = readKeys();

    private static final Integer[] decodeCache = new Integer[7];

    private static final int SAMPLE_FRAMES = decodeInt(25673, 357187973467454461L);

    /** Cuboid per part as {@code {x, y, z, width, height, depth}} in model pixels. */
    private static final float[][] BOXES = createBoxes();

    /** Cached result of {@link #findWidestTime} per clip. */
    private static final Map<Clip, Double> WIDEST = new WeakHashMap<>();

    /** Poses kept per key. */
    private final Map<Integer, Pose> poses = new HashMap<>();

    /** Key whose live animation is running, or -1. */
    private int liveKey = -1;
    private long liveStart;

    /**
     * Returns the pose kept for {@code key}, posed at the running time of the
     * clip while live, else at the clip's widest time. Returns null without a clip.
     */
    public Pose getPose(int key, Clip clip, boolean isHeadYaw, long nowNanos) {
        if (clip == null) return null;
        Pose s = this.poses.get(key);
        if (s == null) {
            s = new Pose();
            this.poses.put(key, s);
        }
        double timeSec;
        if (isHeadYaw) {
            if (this.liveKey != key) {
                this.liveKey = key;
                this.liveStart = nowNanos;
            }
            timeSec = wrapPhase(clip, (double) (nowNanos - this.liveStart) / 1_000_000_000.0);
        } else {
            if (this.liveKey == key) this.liveKey = -1;
            timeSec = findWidestTime(clip);
        }
        Guard.apply(clip, timeSec, s);
        return s;
    }

    /** Wraps {@code tSec} into the clip's length; 0 when either is not positive. */
    public static double wrapPhase(Clip clip, double tSec) {
        double timer = clip.getLength();
        if (!(timer > 0.0) || tSec <= 0.0) return 0.0;
        return tSec % timer;
    }

    /** Returns the animation time at which the pose covers the largest
     *  screen area, sampling the clip evenly. Results are cached per clip. */
    public static double findWidestTime(Clip clip) {
        synchronized (WIDEST) {
            Double cached = WIDEST.get(clip);
            if (cached != null) return cached;
        }
        Pose s = new Pose();
        float[] ext = new float[4];
        double bestArea = -1.0;
        double bestX = 0.0;
        int ticks = clip.getLength() > 0.0F ? decodeInt(26232, 8489749124108106185L) : 1;
        for (int i = 0; i < ticks; i++) {
            double t = (double) (clip.getLength() * i) / ticks;
            Guard.apply(clip, t, s);
            computeExtents(s, ext);
            double area = (double) (ext[2] - ext[0]) * (ext[3] - ext[1]);
            if (area > bestArea) {
                bestArea = area;
                bestX = t;
            }
        }
        synchronized (WIDEST) {
            WIDEST.put(clip, bestX);
        }
        return bestX;
    }

    /** Screen-space bounds {@code [minX, minY, maxX, maxY]} of every part
     *  cuboid of {@code output}. Box dims come from {@link #BOXES}; pivots
     *  and rotations from the pose. */
    static void computeExtents(Pose output, float[] out) {
        out[1] = out[0] = Float.MAX_VALUE;
        out[3] = out[2] = -Float.MAX_VALUE;
        float[] coefficients = new float[3];
        float[] offsets = new float[3];
        double[] v = new double[3];
        for (int i = 0; i < decodeInt(11512, 4153359229872010059L); i++) {
            float pivotX = Pose.VANILLA_PIVOTS[i * 3];
            float pivotY = Pose.VANILLA_PIVOTS[i * 3 + 1];
            float pivotZ = Pose.VANILLA_PIVOTS[i * 3 + 2];
            float xAxis = 0.0F, yAxis = 0.0F, zAxis = 0.0F;
            if (output.isPosed(i)) {
                output.getPivot(i, pivotX, pivotY, pivotZ, coefficients);
                xAxis = output.getRotX(i);
                yAxis = output.getRotY(i);
                zAxis = output.getRotZ(i);
            } else {
                coefficients[0] = pivotX;
                coefficients[1] = pivotY;
                coefficients[2] = pivotZ;
            }
            boolean isArm = output.isSegmented(i);
            if (isArm) {
                output.getJointPivot(i, pivotX, pivotY, pivotZ, offsets);
            }
            float[] box = BOXES[i];
            float boxH = isArm ? box[4] / 2.0F : box[4];
            int legLimit = isArm ? decodeInt(30746, 1816160500262807468L) : decodeInt(14947, 8912611090591999443L);
            for (int vert = 0; vert < legLimit; vert++) {
                // Bits 0-2 of vert pick the corner; later corners belong to
                // the lower half, which bends around the joint.
                boolean lowerHalf = vert >= decodeInt(23116, 7076176944914728441L);
                double hitX = box[0] + ((vert & 1) != 0 ? box[3] - PART_INSET : PART_INSET);
                double hitY = box[1] + (lowerHalf ? boxH : 0.0F) + ((vert & 2) != 0 ? boxH - PART_INSET : PART_INSET);
                double hitZ = box[2] + ((vert & 4) != 0 ? box[5] - PART_INSET : PART_INSET);
                v[0] = hitX;
                v[1] = hitY;
                v[2] = hitZ;
                if (lowerHalf) transformPart(output, i, offsets, v);
                rotateXyz(v, xAxis, yAxis, zAxis);
                float screenX = (float) ((coefficients[0] + v[0]) * VIEW_COS + (coefficients[2] + v[2]) * VIEW_SIN);
                float screenY = (float) (coefficients[1] + v[1]);
                out[0] = Math.min(out[0], screenX);
                out[1] = Math.min(out[1], screenY);
                out[2] = Math.max(out[2], screenX);
                out[3] = Math.max(out[3], screenY);
            }
        }
    }

    /** Bends {@code out} around the part's joint at {@code offsets}. */
    public static void transformPart(Pose output, int part, float[] offsets, double[] out) {
        for (int i = 0; i < 3; i++) out[i] -= offsets[i];
        rotateXyz(out, output.getJointRotX(part), output.getJointRotY(part), output.getJointRotZ(part));
        out[0] += offsets[0] + output.getJointOffsetX(part);
        out[1] += offsets[1] + output.getJointOffsetY(part);
        out[2] += offsets[2] + output.getJointOffsetZ(part);
    }

    /** Rotates {@code v} in place about X, then Y, then Z (radians). */
    private static void rotateXyz(double[] v, double x, double y, double z) {
        double cx = Math.cos(x), sx = Math.sin(x);
        double cy = Math.cos(y), sy = Math.sin(y);
        double cz = Math.cos(z), sz = Math.sin(z);
        double x1 = v[0], y1 = v[1], z1 = v[2];
        double y2 = y1 * cx - z1 * sx;
        double z2 = y1 * sx + z1 * cx;
        double x3 = x1 * cy + z2 * sy;
        double z3 = -x1 * sy + z2 * cy;
        v[0] = x3 * cz - y2 * sz;
        v[1] = x3 * sz + y2 * cz;
        v[2] = z3;
    }

    private static float[][] createBoxes() {
        float[][] boxes = new float[decodeInt(22604, 5843738762132195323L)][];
        boxes[0] = box(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F);
        boxes[1] = box(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F);
        boxes[2] = box(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        boxes[3] = box(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        boxes[4] = box(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        boxes[5] = box(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F);
        return boxes;
    }

    private static float[] box(float x, float y, float z, float width, float height, float depth) {
        float[] box = new float[decodeInt(22604, 5843738762132195323L)];
        box[0] = x;
        box[1] = y;
        box[2] = z;
        box[3] = width;
        box[4] = height;
        box[5] = depth;
        return box;
    }

    private static int decodeInt(final int raw, final long seed) {
        final int i = raw ^ (int) (seed & 32767L) ^ 24501;
        final Integer[] g = decodeCache;
        if (g[i] == null) {
            g[i] = (int) (keys[i] ^ seed);
        }
        return g[i];
    }

    /** Reads the key table from two packed strings, 8 bytes per entry. */
    private static long[] readKeys() {
        try {
            long mask = 5759419595120488724L;
            long[] key = new long[7];
            int base = 0;
            String str = "";
            int len = "".length();
            int i2 = 0;
            boolean secondPart = false;
            while (true) {
                byte[] digits = str.substring(i2, i2 += 8).getBytes("");
                long scrambled =
                        (digits[0] & 0xFFL) << 56
                                | (digits[1] & 0xFFL) << 48
                                | (digits[2] & 0xFFL) << 40
                                | (digits[3] & 0xFFL) << 32
                                | (digits[4] & 0xFFL) << 24
                                | (digits[5] & 0xFFL) << 16
                                | (digits[6] & 0xFFL) << 8
                                | (digits[7] & 0xFFL);
                key[base++] = scrambled ^ mask;
                if (i2 >= len) {
                    if (secondPart) {
                        return key;
                    }
                    secondPart = true;
                    str = "";
                    len = "".length();
                    i2 = 0;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
