package com.prinolia.pose;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An emote clip: keyframed rotations, pivot offsets and limb bends per pose part.
 * Read from JSON: {@code {"length": s, "loop": b, "parts": {"2": [{"t": s, "rot": [x,y,z],
 * "pivot": [x,y,z], "bend": [x,y,z], "bendOffset": [x,y,z]}, ...]}}}, angles in degrees.
 */
public final class Clip {

    /** One keyframe: time in seconds, then rotation, pivot, bend rotation and bend offset. */
    private record Key(double t, float[] rot, float[] pivot, float[] bend, float[] bendOffset) {}

    private final float length;
    private final boolean loop;
    private final List<List<Key>> tracks = new ArrayList<>();

    private Clip(float length, boolean loop) {
        this.length = length;
        this.loop = loop;
        for (int i = 0; i < Pose.PARTS; i++) tracks.add(new ArrayList<>());
    }

    /** Parses a clip; throws on malformed JSON or a part index outside the pose. */
    public static Clip parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Clip clip = new Clip(root.has("length") ? root.get("length").getAsFloat() : 0f,
                root.has("loop") && root.get("loop").getAsBoolean());
        JsonObject parts = root.has("parts") ? root.getAsJsonObject("parts") : new JsonObject();
        for (Map.Entry<String, JsonElement> part : parts.entrySet()) {
            List<Key> track = clip.tracks.get(Integer.parseInt(part.getKey()));
            for (JsonElement e : part.getValue().getAsJsonArray()) {
                JsonObject k = e.getAsJsonObject();
                track.add(new Key(k.get("t").getAsDouble(), vec(k, "rot", true), vec(k, "pivot", false),
                        k.has("bend") ? vec(k, "bend", true) : null, vec(k, "bendOffset", false)));
            }
            track.sort((a, b) -> Double.compare(a.t, b.t));
        }
        return clip;
    }

    private static float[] vec(JsonObject k, String name, boolean degrees) {
        float[] v = new float[3];
        JsonArray a = k.has(name) ? k.getAsJsonArray(name) : null;
        for (int i = 0; a != null && i < 3; i++) {
            v[i] = degrees ? (float) Math.toRadians(a.get(i).getAsDouble()) : a.get(i).getAsFloat();
        }
        return v;
    }

    /** Length in seconds. */
    public float getLength() {
        return length;
    }

    public boolean isLooping() {
        return loop;
    }

    /** A clip with at least one keyframe can pose a player. */
    public boolean isUsable() {
        for (List<Key> track : tracks) if (!track.isEmpty()) return true;
        return false;
    }

    /**
     * Writes into {@code pose} every keyed part at {@code t} seconds, interpolating between the
     * keys around it (eased when {@link Animator#isEasingEnabled()}) and holding the end keys.
     */
    void apply(double t, Pose pose) {
        pose.reset(this);
        for (int part = 0; part < Pose.PARTS; part++) {
            List<Key> track = tracks.get(part);
            if (track.isEmpty()) continue;
            Key a = track.get(0), b = a;
            for (Key k : track) {
                b = k;
                if (k.t >= t) break;
                a = k;
            }
            double f = b.t > a.t ? Math.min(1.0, Math.max(0.0, (t - a.t) / (b.t - a.t))) : 0.0;
            if (Animator.isEasingEnabled()) f = f * f * (3.0 - 2.0 * f);
            pose.posed[part] = true;
            lerp(a.rot, b.rot, f, pose.rot, part);
            lerp(a.pivot, b.pivot, f, pose.pivot, part);
            if (a.bend != null || b.bend != null) {
                pose.bent[part] = true;
                lerp(a.bend != null ? a.bend : b.bend, b.bend != null ? b.bend : a.bend, f, pose.jointRot, part);
                lerp(a.bendOffset, b.bendOffset, f, pose.jointOffset, part);
            }
        }
    }

    private static void lerp(float[] a, float[] b, double f, float[] out, int part) {
        for (int i = 0; i < 3; i++) out[part * 3 + i] = (float) (a[i] + (b[i] - a[i]) * f);
    }

    /**
     * Fills {@code target[0..8]} with the row-major rotation matrix of the angles (radians),
     * turning about X, then Y, then Z.
     */
    public static void fill(double x, double y, double z, double[] target) {
        double cx = Math.cos(x), sx = Math.sin(x);
        double cy = Math.cos(y), sy = Math.sin(y);
        double cz = Math.cos(z), sz = Math.sin(z);
        target[0] = cz * cy;
        target[1] = cz * sy * sx - sz * cx;
        target[2] = cz * sy * cx + sz * sx;
        target[3] = sz * cy;
        target[4] = sz * sy * sx + cz * cx;
        target[5] = sz * sy * cx - cz * sx;
        target[6] = -sy;
        target[7] = cy * sx;
        target[8] = cy * cx;
    }
}
