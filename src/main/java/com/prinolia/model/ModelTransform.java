/*
 * Builds the model's root matrix: lift by MODEL_ORIGIN_Y and flip X and Y, plus a pitch about the
 * hip when sneaking.
 */
package com.prinolia.model;

import org.joml.Matrix4f;

final class ModelTransform {
    private static final float MODEL_ORIGIN_Y = 1.501F;
    private static final float HIP_Y = 0.75F;
    private static final float SNEAK_DROP = 0.125F;
    private static final float SNEAK_PITCH = (float) Math.toRadians(28.647899627685547);

    private ModelTransform() {
    }

    static Matrix4f buildTransform(boolean sneaking) {
        Matrix4f matrix = new Matrix4f()
                .translate(0.0F, MODEL_ORIGIN_Y, 0.0F)
                .scale(-1.0F, -1.0F, 1.0F);

        if (!sneaking) {
            return matrix;
        }

        // JOML applies the last call to vertices first; since 0.9375 × 1.0666667 ≈ 1, size is kept
        // and only the pitch about HIP_Y and the SNEAK_DROP shift change the pose.
        return matrix
                .scale(1.0666667F)
                .translate(0.0F, HIP_Y - SNEAK_DROP, 0.0F)
                .rotateX(SNEAK_PITCH)
                .translate(0.0F, -HIP_Y, 0.0F)
                .scale(0.9375F);
    }
}
