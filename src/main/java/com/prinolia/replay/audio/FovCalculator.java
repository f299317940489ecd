/*
 * Widens a vertical field of view by how much wider the shared export aspect is than the working
 * aspect, leaving it unchanged in every other case.
 */
package com.prinolia.replay.audio;

public final class FovCalculator {

    /**
     * NaN means no usable export size has been set, and scaleFovDegrees then returns the FOV
     * unchanged.
     */
    private static volatile double exportAspect = Double.NaN;

    private FovCalculator() {
    }

    public static void updateAspect(int width, int height) {
        double d = Double.NaN;
        if (width > 0 && height > 0) {
            d = (double) width / height;
        }
        // A non-positive width or height stores NaN, which turns the widening off.
        exportAspect = d;
    }

    public static double adjustFov(double fov, int width, int height) {
        if (width <= 0 || height <= 0) {
            return fov;
        }
        return scaleFovDegrees(fov, (double) width / height, exportAspect);
    }

    // Widens the FOV by the ratio of the two aspects when the export aspect is the wider one.
    public static double scaleFovDegrees(double verticalFovDegrees, double workingAspect, double exportAspect) {
        if (Double.isNaN(exportAspect)) {
            return verticalFovDegrees;
        }
        if (!(workingAspect > 0.0)) {
            return verticalFovDegrees;
        }
        if (!(verticalFovDegrees > 0.0)) {
            return verticalFovDegrees;
        }
        if (verticalFovDegrees >= 180.0) {
            return verticalFovDegrees;
        }
        double aspectRatio = exportAspect / workingAspect;

        if (aspectRatio <= 1.0) {
            return verticalFovDegrees;
        }
        // Example: working 4:3 (1.333) and export 16:9 (1.778) give a ratio of 1.333. A 60° FOV
        // has tan 30° = 0.577, times 1.333 = 0.770, which gives about 75.2°.
        return Math.toDegrees(2.0 * Math.atan(Math.tan(Math.toRadians(verticalFovDegrees) / 2.0) * aspectRatio));
    }
}
