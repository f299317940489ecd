package com.prinolia.pose;

/**
 * One-dimensional eased smoothing of a yaw angle plus a fade alpha, so the angle turns
 * fluidly between direction sectors instead of snapping.
 *
 * <p>{@link #update} advances the eased state by one frame.
 */
public final class RotationSmoother {
    /** Degrees-domain turn rate; convert to a per-frame factor via {@link #smoothingFactor}. */
    public static final double TURN_RATE = 16.0;
    public static final double FADE_RATE = 14.0;

    /** Direction sectors are 45° apart. */
    public static final double SECTOR_DEGREES = 45.0;

    private static final double SETTLE_DEGREES = 0.01;
    private static final double SETTLE_ALPHA = 0.002;

    private double angle;
    private double alpha;

    /**
     * @param sector     direction sector, or a negative value to fade out toward invisible
     * @param deltaSeconds seconds since the previous update
     */
    public void update(int sector, double deltaSeconds) {
        boolean easing = Animator.isEasingEnabled();
        // With easing on, a zero or negative delta becomes 0, which makes smoothingFactor 0, so
        // nothing moves this frame.
        deltaSeconds = easing ? (deltaSeconds > 0.0 ? deltaSeconds : 0.0) : deltaSeconds;
        if (easing && sector >= 0) {
            double targetAngle = sector * SECTOR_DEGREES;
            if (alpha <= 0.0) {
                // Fully faded out: jump straight to the target instead of turning.
                angle = targetAngle;
            }
            double difference = wrappedDelta(angle, targetAngle);
            // At 60 fps, smoothingFactor(16, 1/60) ≈ 0.234, so about 77% of the remaining turn is
            // kept as the step.
            double step = difference * (1.0 - smoothingFactor(TURN_RATE, deltaSeconds));
            // Under 0.01° the angle snaps to the target, so the exponential approach ends instead
            // of shrinking forever.
            angle = Math.abs(step) < SETTLE_DEGREES
                    ? targetAngle
                    : normalizeDegrees(targetAngle - step);
        }

        double targetAlpha = sector >= 0 ? 1.0 : 0.0;
        alpha = targetAlpha - (targetAlpha - alpha) * (1.0 - smoothingFactor(FADE_RATE, deltaSeconds));
        if (easing && Math.abs(targetAlpha - alpha) < SETTLE_ALPHA) {
            alpha = targetAlpha;
        }
    }

    public double getAngle() {
        return angle;
    }

    public float getAlpha() {
        return (float) alpha;
    }

    /** Frame-rate-independent smoothing: fraction of remaining distance to close this frame. */
    public static double smoothingFactor(double rate, double deltaSeconds) {
        // Exponential, so two half-frames close the same total distance as one full frame.
        return 1.0 - Math.exp(-rate * deltaSeconds);
    }

    /**
     * Signed shortest path from {@code from} to {@code to} in degrees, in (-180, 180].
     * In raw angle mode, differences below 180 are shifted up by a full turn instead.
     */
    public static double wrappedDelta(double from, double to) {
        boolean raw = Animator.isRawAngleMode();
        double difference = (to - from) % 360.0;
        if (raw) {
            return difference < 180.0 ? difference + 360.0 : difference;
        }
        // Java's % keeps the dividend's sign. For example, 350 to 10 gives -340, which becomes 20.
        if (difference > 180.0) {
            difference -= 360.0;
        } else if (difference < -180.0) {
            difference += 360.0;
        }
        return difference;
    }

    public static double normalizeDegrees(double degrees) {
        boolean raw = Animator.isRawAngleMode();
        double wrapped = degrees % 360.0;
        if (raw) {
            return wrapped;
        }
        // Shifts negative remainders into [0, 360), so -30 becomes 330.
        return wrapped < 0.0 ? wrapped + 360.0 : wrapped;
    }
}
