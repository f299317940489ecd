/*
 * Plain mutable record of one keyframe: an id, a time in milliseconds, a value array, and the
 * interpolation and easing used for the segment that starts at this key.
 */
package com.prinolia.replay.archive2;

public final class Keyframe {
        public long id;
        public int timeMs;
        public double[] value;                 // length = property.dimensions()
        public Interpolation interp = Interpolation.LINEAR;
        public Easing2 ease = Easing2.NONE;

        public Keyframe() {}

        public Keyframe(long id, int timeMs, double[] value, Interpolation interp, Easing2 ease) {
                this.id = id; this.timeMs = timeMs; this.value = value;
                this.interp = interp; this.ease = ease;
        }
}
