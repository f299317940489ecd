package com.prinolia.replay.archive2;

import java.util.function.IntPredicate;

/**
 * Free-fly controller for the Free camera mode: reads the held state of the movement keys and
 * reports movement scaled by elapsed frame time, and tracks Free-look drag pivoting — the callback
 * yields yaw/pitch deltas (degrees).
 */
public final class FreeCamera {

        public static final float LOOK_DEGREES_PER_PIXEL = 0.25f;

        private static final double STEPS_PER_SECOND = 20.0;

        /** Receives the per-frame yaw/pitch look deltas. */
        public interface LookListener {
                void onLook(float dYaw, float dPitch);
        }

        /** Receives the per-frame movement deltas. */
        public interface MoveListener {
                void onMove(double forward, double strafe, double vertical);
        }

        private final int forwardKey;
        private final int backKey;
        private final int leftKey;
        private final int rightKey;
        private final int upKey;

        private boolean looking;
        private double lookX, lookY;
        private long lastNanos;

        public FreeCamera(int forwardKey, int backKey, int leftKey, int rightKey, int upKey) {
                this.forwardKey = forwardKey;
                this.backKey = backKey;
                this.leftKey = leftKey;
                this.rightKey = rightKey;
                this.upKey = upKey;
        }

        /** Start pivoting at the given pointer position. */
        public void look(double x, double y) {
                looking = true;
                lookX = x;
                lookY = y;
        }

        public void stopLooking() {
                looking = false;
        }

        public boolean isLooking() {
                return looking;
        }

        /**
         * While a free-look drag is active, reports the look delta since the last call and advances
         * the pointer baseline — scaled by the given sensitivity.
         */
        public void updateLook(double x, double y, double sensitivity, LookListener listener) {
                if (!looking) return;
                // For example, a 40-pixel drag at sensitivity 1 turns 10 degrees.
                float scale = LOOK_DEGREES_PER_PIXEL * (float) sensitivity;
                listener.onLook((float) (x - lookX) * scale, (float) (y - lookY) * scale);
                // The baseline moves forward, so each pointer delta is reported only once.
                lookX = x;
                lookY = y;
        }

        /**
         * If any movement input is held, reports the forward, strafe and vertical deltas, scaled by
         * the time since the previous call, to the listener.
         */
        public void updateMovement(boolean active, IntPredicate isKeyDown, boolean speedy, MoveListener listener) {
                long now = System.nanoTime();
                // The first call reports zero time. Gaps are capped at 0.1 s, so a stall moves at
                // most two steps.
                double frameSeconds = lastNanos == 0 ? 0 : Math.min(0.1, (now - lastNanos) / 1e9);
                // The timestamp advances even while inactive, so the first active frame measures
                // only the latest gap.
                lastNanos = now;

                if (!active) return;

                boolean fwd = isKeyDown.test(forwardKey);
                boolean back = isKeyDown.test(backKey);
                // Opposing keys held together cancel to zero.
                double forwardInput = (fwd ? 1 : 0) - (back ? 1 : 0);

                boolean strafeRight = isKeyDown.test(rightKey);
                boolean strafeLeft = isKeyDown.test(leftKey);
                double strafeInput = (strafeRight ? 1 : 0) - (strafeLeft ? 1 : 0);

                boolean ascend = isKeyDown.test(upKey);
                // The speedy flag drives descent, opposing the up key.
                boolean descend = speedy;
                double verticalInput = (ascend ? 1 : 0) - (descend ? 1 : 0);

                if (forwardInput == 0 && strafeInput == 0 && verticalInput == 0) return;

                // For example, a 50 ms frame gives 0.05 × 20 = 1 step per held axis.
                double step = frameSeconds * STEPS_PER_SECOND;
                listener.onMove(forwardInput * step, strafeInput * step, verticalInput * step);
        }
}
