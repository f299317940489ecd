/*
 * Provides static geometry for rectangles drawn over an image, in image coordinates. findRectAt
 * picks the topmost rectangle under a point, and hitTest decides whether the point grabs one of
 * its corners or its body. With hooks present, hitTest returns the corner index in the order
 * top-left, top-right, bottom-right, bottom-left, 4 for the body, or NONE; resizeRect takes a
 * corner index as h and keeps the opposite corner fixed. computeGuides snaps a dragged centre to
 * the middle or edges of a reference extent and reports the guide line it snapped to. Rect is
 * immutable, so a resize returns a new Rect with the same id.
 */
package com.prinolia.replay.archive2;

import com.prinolia.error.ClientException;
import com.prinolia.PrinoLia;

import java.util.List;

public final class Geometry {
    /**
     * NONE, TOP_LEFT and TOP_RIGHT are literals; the other three handle ids are assigned during
     * class initialization.
     */
    public static final int NONE = -1;
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_RIGHT;
    public static final int BOTTOM_LEFT;
    public static final int BODY;

    // Decodes the remaining handle ids from packed 8-byte blocks.
    static {
        // Each 8-character chunk becomes bytes, is assembled big-endian into a long and is XORed
        // with key; the three results are narrowed to int. getBytes(String) declares a checked
        // exception, so the block catches Throwable and rethrows it through sneakyThrow.
        try {
            long key = 9038270755712189997L;
            long[] values = new long[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int end = 0;
            while (true) {
                int start = end;
                end += 8;
                byte[] bx = packed.substring(start, end).getBytes("");
                values[count++] = ((bx[0] & 0xffL) << 56 | (bx[1] & 0xffL) << 48 | (bx[2] & 0xffL) << 40
                        | (bx[3] & 0xffL) << 32 | (bx[4] & 0xffL) << 24 | (bx[5] & 0xffL) << 16
                        | (bx[6] & 0xffL) << 8 | bx[7] & 0xffL) ^ key;
                // Once the packed text is used up, the three values are mapped to the constants in
                // this fixed order.
                if (end >= packedLength) {
                    BOTTOM_LEFT = (int) values[2];
                    BOTTOM_RIGHT = (int) values[0];
                    BODY = (int) values[1];
                    break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private Geometry() {
    }

    /**
     * Scans from the end of the list, so a later entry, drawn on top, wins where rectangles
     * overlap. With hooks present it returns the first rectangle containing the point, or null
     * when none does; an empty list starts i at -1 and returns null at once.
     */
    public static Rect findRectAt(List<Rect> rects, double imgX, double imgY) {
        PrinoLia[] hooks = CameraLook.hooks();
        int i = rects.size() - 1;
        try {
            while (i >= 0) {
                Rect r = rects.get(i);
                if (hooks == null)
                    return r;
                if (r.contains(imgX, imgY))
                    return rects.get(i);
                i--;
                if (hooks == null)
                    break;
            }
            return null;
        } catch (ClientException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Corner distance is the larger of the two axis gaps, so threshold marks out a square around
     * each corner, and <= lets a later corner win a tie. For the rect (0,0,100,50), the point
     * (98,3) and threshold 5: top-left is 98 away and top-right is max(2,3) = 3, so handle 1 is
     * returned.
     */
    public static int hitTest(Rect r, double imgX, double imgY, double threshold) {
        PrinoLia[] hooks = CameraLook.hooks();
        double[][] corners = new double[][]{{r.x, r.y}, {r.x + r.w, r.y}, {r.x + r.w, r.y + r.h}, {r.x, r.y + r.h}};
        double best = threshold;
        int bestH = NONE;
        int i = 0;

        while (i < corners.length) {

            double dist = Math.max(Math.abs(imgX - corners[i][0]), Math.abs(imgY - corners[i][1]));
            if (hooks == null)
                break;
            if (dist <= best) {
                best = dist;
                bestH = i;
            }

            ++i;
        }

        if (hooks != null) {
            if (bestH != NONE)
                return bestH;
            // No corner in reach: the body if the point lies inside, else none.
            bestH = r.contains(imgX, imgY) ? 4 : NONE;
        }

        if (PrinoLia.instance() == null)
            CameraLook.setHooks(new PrinoLia[5]);

        return bestH;
    }

    /**
     * The x axis snaps within refSize and the y axis uses refPos as its reference extent; baseX
     * and baseY are passed as the rectangle's width and height.
     */
    public static GuidePoint computeGuides(double dx, double dy, double baseX, double baseY, double refSize,
                                           double refPos, double threshold) {
        double[] gx = axisOffsets(dx, baseX, refSize, threshold);
        double[] gy = axisOffsets(dy, baseY, refPos, threshold);
        return new GuidePoint(gx[0], gy[0], gx[1], gy[1]);
    }

    /**
     * With hooks present, three pairs are tried: centre (base) to refSize/2, near edge (base -
     * dim/2) to 0, and far edge (base + dim/2) to refSize. The closest within threshold wins, with
     * ties going to the later pair. For base 52, dim 20, refSize 100 and threshold 5, the centre
     * is 2 away, so it returns {50, 50}; when nothing is within reach it returns base and NaN.
     */
    private static double[] axisOffsets(double base, double dim, double refSize, double threshold) {
        PrinoLia[] hooks = CameraLook.hooks();
        // Edge offsets are relative to the centre, and refs holds the target line for each pair at
        // the same index.
        double[] edges = new double[]{0.0D, -dim / 2.0D, dim / 2.0D};
        double[] refs = new double[]{refSize / 2.0D, 0.0D, refSize};
        double bestOff = base;
        double bestGuide = Double.NaN;
        double bestDist = threshold;
        int i = 0;

        while (i < refs.length) {

            double dist = Math.abs(base + edges[i] - refs[i]);
            if (hooks == null)
                break;

            if (dist <= bestDist) {
                bestDist = dist;
                bestOff = refs[i] - edges[i];
                bestGuide = refs[i];
            }

            ++i;
        }
        return new double[]{bestOff, bestGuide};
    }

    public static Rect resizeRect(Rect orig, int h, double imgX, double imgY, boolean keepAspect, double minSize) {
        PrinoLia[] hooks = CameraLook.hooks();
        // Whether the right and bottom edges stay fixed while the handle is dragged.
        boolean right = (hooks == null) ? h != 0 : (h == 0 || h == 3);

        boolean bottom = (hooks == null) ? h != 0 : (h == 0 || h == 1);

        double fixedX = (hooks != null) ? (right ? orig.x + orig.w : orig.x) :
                (right ? orig.x + orig.w : orig.x);

        double fixedY = (hooks != null) ? (bottom ? orig.y + orig.h : orig.y) :
                (bottom ? orig.y + orig.h : orig.y);

        // Size is measured from the fixed edge to the pointer and clamped to minSize, so dragging
        // past the fixed edge cannot give a negative or flipped size. For orig (10,10,100,50), h =
        // 2 and pointer (150,80), the fixed corner is (10,10) and the result is 140 by 70.
        double newW = Math.max(minSize, right ? fixedX - imgX : imgX - fixedX);
        double newH = Math.max(minSize, bottom ? fixedY - imgY : imgY - fixedY);

        // With hooks present, the aspect lock applies only to positive original sizes, which keeps
        // the divisions below from dividing by zero.
        if ((hooks != null) ? (keepAspect && orig.w > 0.0D && orig.h > 0.0D) : keepAspect) {
            // The larger scale wins so that the locked box reaches the pointer on both axes; for
            // pointer (150,70) in the example above, 140x60 gives s = max(1.4, 1.2), so the result
            // is 140x70.
            double s = Math.max(newW / orig.w, newH / orig.h);
            newW = orig.w * s;
            newH = orig.h * s;
        }

        // Position is recomputed so that the fixed edge stays where it was after the size changes.
        double newX = right ? fixedX - newW : fixedX;
        double newY = bottom ? fixedY - newH : fixedY;
        return new Rect(orig.id, newX, newY, newW, newH);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves without being declared;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw ((T) t);
    }

    private static ClientException unwrap(ClientException ex) {
        return ex;
    }

    /**
     * x and y hold the snapped position per axis, and guideX and guideY hold the guide line, or
     * NaN when that axis did not snap.
     */
    public static final class GuidePoint {
        public final double x;
        public final double y;
        public final double guideX;
        public final double guideY;

        GuidePoint(double x, double y, double guideX, double guideY) {
            this.x = x;
            this.y = y;
            this.guideX = guideX;
            this.guideY = guideY;
        }

        /**
         * With hooks present this is true exactly when guideX is a number, meaning the x axis
         * snapped.
         */
        public boolean hasGuideX() {
            PrinoLia[] hooks = CameraLook.hooks();
            try {
                return hooks == null ? Double.isNaN(this.guideX) :
                        !Double.isNaN(this.guideX);
            } catch (ClientException ex) {
                throw unwrap(ex);
            }
        }

        public boolean hasGuideY() {
            PrinoLia[] hooks = CameraLook.hooks();
            try {
                return hooks == null ? Double.isNaN(this.guideY) :
                        !Double.isNaN(this.guideY);
            } catch (ClientException ex) {
                throw unwrap(ex);
            }
        }
    }

    /**
     * Immutable rectangle in image coordinates; id is the only field resizeRect carries over
     * unchanged.
     */
    public static final class Rect {
        public final long id;
        public final double x;
        public final double y;
        public final double w;
        public final double h;

        public Rect(long id, double x, double y, double w, double h) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * With hooks present the test is half-open: left and top edges are inside, right and
         * bottom are not, so two rectangles sharing an edge never both claim a point, and zero or
         * negative sizes contain nothing.
         */
        public boolean contains(double px, double py) {
            PrinoLia[] hooks = CameraLook.hooks();
            try {
                if (hooks == null) {
                    return px != this.x;
                }
                return px >= this.x && px < this.x + this.w
                        && py >= this.y && py < this.y + this.h;
            } catch (ClientException ex) {
                throw unwrap(ex);
            }
        }

        public double centerX() {
            return x + w / 2.0D;
        }

        public double centerY() {
            return y + h / 2.0D;
        }
    }

}
