package com.prinolia.ui.anim;

/** Easing curves over {@code 0..1}. */
public enum Easing {
    LINEAR {
        @Override
        public float apply(float t) {
            return t;
        }
    },
    OUT_CUBIC {
        @Override
        public float apply(float t) {
            float u = 1f - t;
            return 1f - u * u * u;
        }
    },
    OUT_BACK {
        @Override
        public float apply(float t) {
            float c1 = 1.70158f;
            float c3 = c1 + 1f;
            float u = t - 1f;
            return 1f + c3 * u * u * u + c1 * u * u;
        }
    };

    public abstract float apply(float t);

    public static float clamp01(float t) {
        return t < 0f ? 0f : (t > 1f ? 1f : t);
    }
}
