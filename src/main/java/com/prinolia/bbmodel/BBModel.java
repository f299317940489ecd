package com.prinolia.bbmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Blockbench model file ({@code .bbmodel} JSON): texture resolution, cubes, top-level bone
 * groups, embedded PNG textures (animated strips or grids) and animations.
 */
public final class BBModel {

    public static final class Resolution {
        public int width;
        public int height;
    }

    /** One embedded texture; an animated one is a strip (or grid) of frames. */
    public static final class Texture {
        public byte[] decodedPng;
        public int width;
        public int height;
        public int frameCount = 1;
        public int frameHeight;
        /** Ticks per frame. */
        public int frameTime = 1;
        public int frameCols = 1;
        /** Per-frame durations in ms, or null for a steady {@link #frameTime}. */
        public int[] frameMs;
        /** The frames are laid out by the {@code leaf_frames} block rather than as a strip. */
        public boolean leafFrames;
    }

    /** One face of a cube: UV rectangle in texture pixels and the texture index, -1 for none. */
    public static final class Face {
        public final float[] uv;
        public final int texture;

        Face(float[] uv, int texture) {
            this.uv = uv;
            this.texture = texture;
        }
    }

    /** A cube: corners, pivot and rotation (degrees), and faces by direction name. */
    public static final class Element {
        public String uuid;
        public float[] from = new float[3];
        public float[] to = new float[3];
        public float[] origin = new float[3];
        public float[] rotation = new float[3];
        public final Map<String, Face> faces = new LinkedHashMap<>();
    }

    /** A top-level bone group and the cubes under it (nested groups included). */
    public static final class Group {
        public String name;
        public final List<Element> elements = new ArrayList<>();
    }

    public static final class Keyframe {
        public String channel;
        public float time;
        public float[] value = new float[3];
    }

    public static final class BoneAnimator {
        public String name;
        public final List<Keyframe> keyframes = new ArrayList<>();
    }

    public static final class Animation {
        public String name;
        public float length;
        /** "loop", "once" or "hold". */
        public String loop;
        public final Map<String, BoneAnimator> animators = new LinkedHashMap<>();
    }

    public Resolution resolution = new Resolution();
    public final List<Texture> textures = new ArrayList<>();
    public final List<Element> elements = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    /** The cubes under no top-level group. */
    public final List<Element> ungrouped = new ArrayList<>();
    public final List<Animation> animations = new ArrayList<>();

    /** Parses a model; throws on malformed JSON or a texture whose source is not base64 PNG data. */
    public static BBModel parse(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        BBModel model = new BBModel();
        if (root.get("resolution") instanceof JsonObject r) {
            model.resolution.width = r.has("width") ? r.get("width").getAsInt() : 16;
            model.resolution.height = r.has("height") ? r.get("height").getAsInt() : 16;
        }
        for (JsonElement e : array(root, "textures")) model.textures.add(texture(e.getAsJsonObject()));
        for (JsonElement e : array(root, "elements")) model.elements.add(element(e.getAsJsonObject()));
        Map<String, Element> byId = new HashMap<>();
        for (Element el : model.elements) if (el.uuid != null) byId.putIfAbsent(el.uuid, el);
        Set<Element> placed = new HashSet<>();
        for (JsonElement e : array(root, "outliner")) {
            if (!e.isJsonObject()) continue;
            Group g = new Group();
            g.name = text(e.getAsJsonObject(), "name");
            collect(e.getAsJsonObject(), byId, g.elements);
            placed.addAll(g.elements);
            model.groups.add(g);
        }
        for (Element el : model.elements) if (!placed.contains(el)) model.ungrouped.add(el);
        for (JsonElement e : array(root, "animations")) model.animations.add(animation(e.getAsJsonObject()));
        return model;
    }

    private static Texture texture(JsonObject o) {
        Texture t = new Texture();
        String source = text(o, "source");
        int comma = source == null ? -1 : source.indexOf(',');
        if (source == null || !source.startsWith("data:image/png;base64,")) {
            throw new IllegalArgumentException("texture is not embedded PNG data");
        }
        t.decodedPng = Base64.getDecoder().decode(source.substring(comma + 1));
        t.width = o.has("width") ? o.get("width").getAsInt() : 0;
        t.height = o.has("height") ? o.get("height").getAsInt() : 0;
        t.frameHeight = t.height;
        if (o.has("frame_time")) t.frameTime = o.get("frame_time").getAsInt();
        if (o.get("leaf_frames") instanceof JsonObject f) {
            t.leafFrames = true;
            t.frameCols = Math.max(1, f.has("cols") ? f.get("cols").getAsInt() : 1);
            t.frameCount = Math.max(1, f.has("count") ? f.get("count").getAsInt() : 1);
            int rows = (t.frameCount + t.frameCols - 1) / t.frameCols;
            t.frameHeight = t.height / rows;
            if (f.get("ms") instanceof JsonArray ms) {
                t.frameMs = new int[ms.size()];
                for (int i = 0; i < ms.size(); i++) t.frameMs[i] = ms.get(i).getAsInt();
            }
        } else if (t.width > 0 && t.height > t.width && t.height % t.width == 0) {
            // A vertical strip of square frames.
            t.frameCount = t.height / t.width;
            t.frameHeight = t.width;
        }
        return t;
    }

    private static Element element(JsonObject o) {
        Element el = new Element();
        el.uuid = text(o, "uuid");
        vec(o, "from", el.from);
        vec(o, "to", el.to);
        vec(o, "origin", el.origin);
        vec(o, "rotation", el.rotation);
        if (o.get("faces") instanceof JsonObject faces) {
            for (Map.Entry<String, JsonElement> f : faces.entrySet()) {
                JsonObject face = f.getValue().getAsJsonObject();
                float[] uv = new float[4];
                vec(face, "uv", uv);
                JsonElement tex = face.get("texture");
                el.faces.put(f.getKey(), new Face(uv, tex == null || tex.isJsonNull() ? -1 : tex.getAsInt()));
            }
        }
        return el;
    }

    /** The cubes the group names by id, nested groups included; unknown ids are skipped. */
    private static void collect(JsonObject group, Map<String, Element> byId, List<Element> out) {
        for (JsonElement child : array(group, "children")) {
            if (child.isJsonPrimitive()) {
                Element el = byId.get(child.getAsString());
                if (el != null) out.add(el);
            } else if (child.isJsonObject()) {
                collect(child.getAsJsonObject(), byId, out);
            }
        }
    }

    private static Animation animation(JsonObject o) {
        Animation a = new Animation();
        a.name = text(o, "name");
        a.length = o.has("length") ? o.get("length").getAsFloat() : 0f;
        a.loop = text(o, "loop");
        if (o.get("animators") instanceof JsonObject animators) {
            for (Map.Entry<String, JsonElement> e : animators.entrySet()) {
                JsonObject ao = e.getValue().getAsJsonObject();
                BoneAnimator b = new BoneAnimator();
                b.name = text(ao, "name");
                for (JsonElement k : array(ao, "keyframes")) {
                    JsonObject ko = k.getAsJsonObject();
                    Keyframe kf = new Keyframe();
                    kf.channel = text(ko, "channel");
                    kf.time = ko.has("time") ? ko.get("time").getAsFloat() : 0f;
                    JsonArray points = ko.has("data_points") ? ko.getAsJsonArray("data_points") : new JsonArray();
                    if (!points.isEmpty()) {
                        JsonObject p = points.get(0).getAsJsonObject();
                        String[] axes = {"x", "y", "z"};
                        for (int i = 0; i < 3; i++) kf.value[i] = p.has(axes[i]) ? p.get(axes[i]).getAsFloat() : 0f;
                    }
                    b.keyframes.add(kf);
                }
                a.animators.put(e.getKey(), b);
            }
        }
        return a;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.get(key) instanceof JsonArray a ? a : new JsonArray();
    }

    /** The key's value as text, or null when absent or not a plain value. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static void vec(JsonObject o, String key, float[] out) {
        JsonArray a = array(o, key);
        for (int i = 0; i < out.length && i < a.size(); i++) out[i] = a.get(i).getAsFloat();
    }
}
