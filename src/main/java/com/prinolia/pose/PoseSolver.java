package com.prinolia.pose;

/**
 * Solves the overall angle for a posed cosmetic from the pose's pivots and
 * optional segment transforms.
 */
public final class PoseSolver {

    public static final float HINGE_Z = 2f;

    static final double LENGTH = 16d;
    static final double HALF_WIDTH = 5d;

    private static final int SEGMENT;
    private static final long[] ENCODED;
    private static final Integer[] DECODED;

    static {
        try {
            long key = 6252297075499836553L;
            long[] values = new long[23];
            int count = 0;
            // Each chunk is read in blocks of eight bytes, every block xored with the key.
            for (String data : new String[] {"", ""}) {
                int length = data.length();
                int pos = 0;
                do {
                    byte[] bytes = data.substring(pos, pos + 8).getBytes("");
                    pos += 8;
                    long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                    values[count++] = block ^ key;
                } while (pos < length);
            }
            ENCODED = values;
            DECODED = new Integer[23];
            SEGMENT = constant(14239, 6777934865102627178L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private PoseSolver() {}

    /**
     * True when the pose's clip reports itself usable; with the guard enabled a
     * missing pose or clip yields false.
     */
    public static boolean shouldApply(Pose pose) {
        boolean enabled = Guard.isEnabled();
        Clip clip = enabled && pose == null ? null : pose.getClip();
        if (enabled && clip == null) {
            return false;
        }
        return clip.isUsable();
    }

    /**
     * Sweeps the pose's parts and returns the largest angle found for them.
     */
    public static float solveAngle(Pose pose) {
        boolean enabled = Guard.isEnabled();
        double[] body = new double[constant(3446, 5531723619340180359L)];
        double[] limb = new double[constant(3446, 5531723619340180359L)];
        double[] segmentBuffer = new double[constant(30621, 173566933686722926L)];
        fillPivots(pose, 1, 1, body);
        double best = 0.0;
        boolean hasPart = pose.hasPivot(constant(6923, 4087729512525254121L));
        int first;
        if (!enabled) {
            first = hasPart ? 1 : 0;
        } else {
            if (hasPart) {
                fillPivots(pose, constant(6923, 4087729512525254121L), 1, limb);
                best = evaluate(body, limb, null, constant(7860, 3348127022553188420L),
                        constant(6923, 4087729512525254121L), constant(4642, 7315423681992606916L),
                        constant(26408, 749253235154629064L), constant(6923, 4087729512525254121L), 4, best);
            }
            first = 4;
        }
        for (int part = first; part <= 5; part++) {
            fillPivots(pose, part, part, limb);
            double[] segment = fillSegment(pose, part, segmentBuffer) ? segmentBuffer : null;
            best = evaluate(body, limb, segment, constant(11189, 2631896175254240606L), 0,
                    constant(11189, 2631896175254240606L), 4, constant(3446, 5531723619340180359L), 4, best);
            // Without the guard only the first part is evaluated.
            if (!enabled) {
                break;
            }
        }
        return (float) best;
    }

    /**
     * Fills {@code target} with the part's rotation and pivot, falling back to a
     * zero rotation and the vanilla pivot at {@code vanillaIndex}.
     */
    private static void fillPivots(Pose pose, int part, int vanillaIndex, double[] target) {
        boolean enabled = Guard.isEnabled();
        boolean hasPivot = pose.hasPivot(part);
        if (enabled && hasPivot) {
            Clip.fill(pose.pivotX(part), pose.pivotY(part), pose.pivotZ(part), target);
        } else {
            Clip.fill(0.0, 0.0, 0.0, target);
        }
        int off = vanillaIndex * 3;
        target[constant(5214, 4024278520982094514L)] = hasPivot ? pose.overridePivotX(part) : Pose.VANILLA_PIVOTS[off];
        target[constant(5942, 6863161447775191492L)] = hasPivot ? pose.overridePivotY(part) : Pose.VANILLA_PIVOTS[off + 1];
        target[constant(10071, 4762065819151397309L)] = hasPivot ? pose.overridePivotZ(part) : Pose.VANILLA_PIVOTS[off + 2];
    }

    /**
     * Fills {@code target} with the part's segment transform and returns whether
     * the part has a segment. In strict mode only the presence is reported.
     */
    private static boolean fillSegment(Pose pose, int part, double[] target) {
        boolean strict = Guard.isStrict();
        boolean hasSegment = pose.hasSegment(part);
        if (strict) {
            return hasSegment;
        }
        if (!hasSegment) {
            return false;
        }
        Clip.fill(pose.offsetX(part), pose.offsetY(part), pose.offsetZ(part), target);
        target[constant(5214, 4024278520982094514L)] = pose.rotationX(part);
        target[constant(5942, 6863161447775191492L)] = pose.rotationY(part);
        target[constant(10071, 4762065819151397309L)] = pose.rotationZ(part);
        target[constant(3446, 5531723619340180359L)] = pose.lengthA(part);
        target[constant(18159, 8441229530352979969L)] = pose.lengthB(part);
        target[constant(3904, 7528098444072212897L)] = pose.lengthC(part);
        return true;
    }

    /**
     * Samples a grid of points starting at the origin and returns the largest
     * angle seen. Rows up to the split row are sampled as they are, rows from it
     * on are moved through the segment transform when there is one.
     */
    private static double evaluate(double[] body, double[] limb, double[] segment, int originX, int originY,
            int originZ, int spanX, int spanY, int spanZ, double best) {
        boolean enabled = Guard.isEnabled();
        if (!enabled) {
            // Without the guard the sweep never advances and only ends on an empty range.
            while (spanX >= 0 && spanY >= 0) {
            }
            return best;
        }
        for (int ix = 0; ix <= spanX; ix++) {
            for (int iy = 0; iy <= spanY; iy++) {
                for (int iz = 0; iz <= spanZ; iz++) {
                    double x = originX + ix;
                    double y = originY + iy;
                    double z = originZ + iz;
                    int split = constant(6923, 4087729512525254121L);
                    if (segment == null || iy <= split) {
                        best = distance(body, limb, x, y, z, best);
                    }
                    if (segment != null && iy >= split) {
                        double dx = x - segment[constant(5214, 4024278520982094514L)];
                        double dy = y - segment[constant(5942, 6863161447775191492L)];
                        double dz = z - segment[constant(10071, 4762065819151397309L)];
                        best = distance(body, limb,
                                segment[constant(5214, 4024278520982094514L)] + segment[constant(28121, 628891770174225198L)]
                                        + segment[0] * dx + segment[1] * dy + segment[2] * dz,
                                segment[constant(5942, 6863161447775191492L)] + segment[constant(14745, 918961282140073854L)]
                                        + segment[3] * dx + segment[4] * dy + segment[5] * dz,
                                segment[constant(10071, 4762065819151397309L)] + segment[constant(2236, 7152280671985000010L)]
                                        + segment[constant(6923, 4087729512525254121L)] * dx
                                        + segment[constant(12739, 2923443714286479148L)] * dy
                                        + segment[constant(26408, 749253235154629064L)] * dz,
                                best);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Moves the point through the limb transform into the body frame and returns
     * the larger of {@code best} and the point's angle, if the point lies within
     * the body's half width and reach.
     */
    private static double distance(double[] body, double[] limb, double px, double py, double pz, double best) {
        boolean enabled = Guard.isEnabled();
        double dx = limb[constant(1570, 5322415061491110090L)] + limb[0] * px + limb[1] * py + limb[2] * pz
                - body[constant(5214, 4024278520982094514L)];
        double dy = limb[constant(727, 667333830082319422L)] + limb[3] * px + limb[4] * py + limb[5] * pz
                - body[constant(5942, 6863161447775191492L)];
        double dz = limb[constant(10655, 5260269167415820156L)] + limb[constant(22549, 4572275274919775985L)] * px
                + limb[constant(4032, 4412958465199560997L)] * py + limb[constant(29905, 2866811193115451964L)] * pz
                - body[constant(10071, 4762065819151397309L)];
        double depth = body[0] * dx + body[3] * dy + body[constant(6923, 4087729512525254121L)] * dz;
        if (!enabled) {
            return Math.abs(depth) + HALF_WIDTH;
        }
        if (Math.abs(depth) > HALF_WIDTH) {
            return best;
        }
        double horiz = body[1] * dx + body[4] * dy + body[constant(12739, 2923443714286479148L)] * dz;
        double vert = body[2] * dx + body[5] * dy + body[constant(26408, 749253235154629064L)] * dz - 2.0;
        if (horiz <= 0.0 || vert <= 0.0 || horiz * horiz + vert * vert > LENGTH * LENGTH) {
            return best;
        }
        return Math.max(best, Math.atan2(vert, horiz));
    }

    /** Decodes and caches the int constant for the given id and key. */
    private static int constant(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x56e3;
        if (DECODED[index] == null) {
            DECODED[index] = (int) (ENCODED[index] ^ key);
        }
        return DECODED[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
