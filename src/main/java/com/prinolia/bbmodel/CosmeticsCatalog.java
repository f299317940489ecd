package com.prinolia.bbmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cosmetics catalog as the cosmetics server sends it ({@code GET <base>/catalog}): per
 * cosmetic id its Blockbench model, where it attaches, its scale, offsets and variants.
 * <pre>{"id": {"category", "bbmodel": {"url", "sha256"}, "spec": 0|1, "attachment", "scale",
 *   "offset": [x, y, z], "rotationY", "variants": [{"id", "group", "label", "url", "sha256"}]}}</pre>
 */
public final class CosmeticsCatalog {

    /** A selectable variant of a cosmetic, shown in the customizer under its group. */
    public static final class Variant {
        public final String id;
        public final String group;
        public final String label;
        final String bbmodelUrl;
        final String bbmodelSha256;

        public Variant(String id, String group, String label, String bbmodelUrl, String bbmodelSha256) {
            this.id = id;
            this.group = group == null ? "" : group;
            this.label = label == null ? id : label;
            this.bbmodelUrl = bbmodelUrl;
            this.bbmodelSha256 = bbmodelSha256;
        }
    }

    public static final class Entry {
        public final String id;
        /** The slot the cosmetic is worn in ("cape", "hat", ...); "cape" when the catalog names none. */
        public final String category;
        public final String bbmodelUrl;
        public final String bbmodelSha256;
        public final String attachment;
        public final float scale;
        public final float offsetX;
        public final float offsetY;
        public final float offsetZ;
        public final float rotationY;
        public final List<Variant> variants;
        private final int spec;

        Entry(String id, String category, String url, String sha256, String attachment, float scale, float[] offset,
                float rotationY, List<Variant> variants, int spec) {
            this.id = id;
            this.category = category;
            this.bbmodelUrl = url;
            this.bbmodelSha256 = sha256;
            this.attachment = attachment;
            this.scale = scale;
            this.offsetX = offset[0];
            this.offsetY = offset[1];
            this.offsetZ = offset[2];
            this.rotationY = rotationY;
            this.variants = variants;
            this.spec = spec;
        }

        /** Drawn bone by bone, following the player's parts, rather than as one placed model. */
        public boolean spec1() {
            return spec == 1;
        }

        private Variant variant(String id) {
            if (id != null) for (Variant v : variants) if (id.equals(v.id) && v.bbmodelUrl != null) return v;
            return null;
        }

        /** The model key of {@code variant}, or the cosmetic's own without a model for it. */
        public String resolvedBbmodelKey(String variant) {
            return variant(variant) == null ? id : id + "#" + variant;
        }

        public String resolvedBbmodelUrl(String variant) {
            Variant v = variant(variant);
            return v == null ? bbmodelUrl : v.bbmodelUrl;
        }

        public String resolvedBbmodelSha256(String variant) {
            Variant v = variant(variant);
            return v == null ? bbmodelSha256 : v.bbmodelSha256;
        }
    }

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private CosmeticsCatalog() {}

    /** Replaces the catalog with the parsed document; throws on malformed JSON. */
    public static void load(String json) {
        Map<String, Entry> parsed = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            JsonObject model = o.get("bbmodel") instanceof JsonObject m ? m : new JsonObject();
            float[] offset = new float[3];
            if (o.get("offset") instanceof JsonArray a) for (int i = 0; i < 3 && i < a.size(); i++) offset[i] = a.get(i).getAsFloat();
            List<Variant> variants = new ArrayList<>();
            if (o.get("variants") instanceof JsonArray a) {
                for (JsonElement v : a) {
                    JsonObject vo = v.getAsJsonObject();
                    variants.add(new Variant(BBModel.text(vo, "id"), BBModel.text(vo, "group"), BBModel.text(vo, "label"),
                            BBModel.text(vo, "url"), BBModel.text(vo, "sha256")));
                }
            }
            parsed.put(e.getKey(), new Entry(e.getKey(),
                    o.has("category") ? BBModel.text(o, "category") : "cape", BBModel.text(model, "url"), BBModel.text(model, "sha256"),
                    o.has("attachment") ? BBModel.text(o, "attachment") : "body",
                    o.has("scale") ? o.get("scale").getAsFloat() : 1f, offset,
                    o.has("rotationY") ? o.get("rotationY").getAsFloat() : 0f, List.copyOf(variants),
                    o.has("spec") ? o.get("spec").getAsInt() : 0));
        }
        ENTRIES.clear();
        ENTRIES.putAll(parsed);
    }

    public static void clear() {
        ENTRIES.clear();
    }

    /** The cosmetic is drawn from a Blockbench model. */
    public static boolean isBBModel(String id) {
        Entry e = get(id);
        return e != null && e.bbmodelUrl != null;
    }

    /** Every cosmetic of the catalog, in no order. */
    public static List<Entry> entries() {
        return List.copyOf(ENTRIES.values());
    }

    public static Entry get(String id) {
        return id == null ? null : ENTRIES.get(id);
    }
}
