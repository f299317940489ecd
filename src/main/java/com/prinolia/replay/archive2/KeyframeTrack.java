/*
 * Holds the keyframes for one camera property and samples them at any time. sampleInto resolves
 * the property spec, clamps to the end keys, binary-searches the segment, eases the fraction, then
 * holds, lerps or runs a Catmull-Rom Hermite per dimension and normalizes each result. For angular
 * properties, values are first unwrapped into a continuous sequence so that interpolation takes
 * the short way across the ±180 seam. Code that edits keys directly must call sortKeys, because
 * sampling and findIndex assume keys are in time order.
 */
package com.prinolia.replay.archive2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class KeyframeTrack {
        public String property;      // CameraProperty.key
        public List<Keyframe> keys = new ArrayList<Keyframe>(); // kept sorted by timeMs

        private transient CameraProperty spec;

        public KeyframeTrack() {}
        public KeyframeTrack(String property) { this.property = property; }

        public CameraProperty getSpec() {
                // The cached spec is looked up again whenever the property key changes, so
                // reassigning property takes effect without explicit invalidation.
                if (spec == null || !spec.key.equals(property)) spec = CameraProperty.forKey(property);
                return spec;
        }

        public void sortKeys() { Collections.sort(keys, ORDER); }

        public Keyframe keyAt(int timeMs) {
                // With keys sorted, keys that share a time are ordered by id, so the lowest id at
                // that time is returned.
                for (Keyframe k : keys) if (k.timeMs == timeMs) return k;
                return null;
        }

        public void addKey(Keyframe k) { keys.add(k); sortKeys(); }

        /** Sample this track at {@code timeMs}. */
        public double[] sample(double timeMs) {
                double[] out = new double[getSpec().dimensions()];
                sampleInto(timeMs, out);
                return out;
        }

        public void sampleInto(double timeMs, double[] out) {
                CameraProperty spec = getSpec();
                int dims = spec.dimensions();
                int n = keys.size();
                if (n == 0) { System.arraycopy(spec.defaults, 0, out, 0, dims); return; }

                // Speed falls back to its defaults before the first key
                if (spec == CameraProperty.SPEED && timeMs < keys.get(0).timeMs) {
                        System.arraycopy(spec.defaults, 0, out, 0, dims);
                        return;
                }

                double[][] tan = spec.angular ? computeTangents(n) : null;

                if (n == 1 || timeMs <= keys.get(0).timeMs) { fillFrom(out, tan, 0, spec); return; }
                if (timeMs >= keys.get(n - 1).timeMs) { fillFrom(out, tan, n - 1, spec); return; }

                int i = findIndex(timeMs);
                Keyframe a = keys.get(i);
                Keyframe b = keys.get(i + 1);
                double span = b.timeMs - a.timeMs;
                // Guards against equal key times by snapping to the later key instead of dividing
                // by zero.
                if (span <= 0) { fillFrom(out, tan, i + 1, spec); return; }
                // Ease reshapes the 0..1 fraction; halfway between keys at 1000 and 2000 ms, the
                // fraction is 0.5 before easing.
                double t = a.ease.apply((timeMs - a.timeMs) / span);

                for (int d = 0; d < dims; d++) {
                        double v0 = valueAt(tan, i, d), v1 = valueAt(tan, i + 1, d);
                        double v;
                        switch (a.interp) {
                                case HOLD: v = v0; break;
                                case CATMULL_ROM:
                                        // Slopes are per millisecond, so multiplying by span turns
                                        // them into tangents over the unit parameter that hermite
                                        // expects.
                                        v = hermite(v0, v1,
                                                slope(tan, i, d) * span, slope(tan, i + 1, d) * span, t);
                                        break;
                                default: v = v0 + (v1 - v0) * t; break;
                        }
                        out[d] = spec.normalize(v);
                }
        }

        int findIndex(double time) {
                // The search stops at n-2 so i+1 stays valid, and finds the last key whose time is
                // <= time; with times 0, 100, 200, 300 and time 150 it returns 1.
                int lo = 0, hi = keys.size() - 2;
                while (lo < hi) {
                        // Rounding mid up lets lo = mid make progress when hi = lo + 1, so the
                        // loop always ends.
                        int mid = (lo + hi + 1) >>> 1;
                        if (keys.get(mid).timeMs <= time) lo = mid; else hi = mid - 1;
                }
                return lo;
        }

        private void fillFrom(double[] out, double[][] tan, int idx, CameraProperty spec) {
                for (int d = 0; d < out.length; d++) out[d] = spec.normalize(valueAt(tan, idx, d));
        }

        private double valueAt(double[][] tan, int idx, int dim) {
                if (tan != null) return tan[idx][dim];
                return keys.get(idx).value[dim];
        }

        private double slope(double[][] tan, int idx, int dim) {
                int n = keys.size();
                // Uses a central difference over the neighbours, falling back to one-sided at the
                // first and last key.
                int p = idx > 0 ? idx - 1 : idx;
                int nx = idx < n - 1 ? idx + 1 : idx;
                double span = keys.get(nx).timeMs - keys.get(p).timeMs;
                if (span <= 0) return 0;
                return (valueAt(tan, nx, dim) - valueAt(tan, p, dim)) / span;
        }

        private double[][] computeTangents(int n) {
                int dims = getSpec().dimensions();
                double[][] tan = new double[n][dims];
                // The first key anchors the unwrapped sequence, and each later key adds the
                // shortest signed delta from its predecessor; 170 then -170 becomes 170 then 190.
                for (int d = 0; d < dims; d++) tan[0][d] = keys.get(0).value[d];
                for (int i = 1; i < n; i++) {
                        for (int d = 0; d < dims; d++) {
                                double raw = keys.get(i).value[d] - keys.get(i - 1).value[d];
                                tan[i][d] = tan[i - 1][d] + wrapAngle(raw);
                        }
                }
                return tan;
        }

        /** Wrap an angle delta into (-180, 180]. */
        static double wrapAngle(double v) {
                // Java % keeps the dividend's sign, so v lies in (-360, 360) before the two
                // corrections.
                v = v % 360.0;
                if (v > 180.0) v -= 360.0;
                if (v <= -180.0) v += 360.0;
                return v;
        }

        /** Cubic Hermite interpolation. */
        static double hermite(double p0, double p1, double m0, double m1, double t) {
                double t2 = t * t, t3 = t2 * t;
                double h00 = 2 * t3 - 3 * t2 + 1;
                double h10 = t3 - 2 * t2 + t;
                double h01 = -2 * t3 + 3 * t2;
                double h11 = t3 - t2;
                return h00 * p0 + h10 * m0 + h01 * p1 + h11 * m1;
        }

        static final Comparator<Keyframe> ORDER = new Comparator<Keyframe>() {
                @Override
                public int compare(Keyframe x, Keyframe y) {
                        // Ties on time are broken by id, so the sort order is deterministic.
                        if (x.timeMs != y.timeMs) return x.timeMs < y.timeMs ? -1 : 1;
                        return x.id < y.id ? -1 : x.id == y.id ? 0 : 1;
                }
        };
}
