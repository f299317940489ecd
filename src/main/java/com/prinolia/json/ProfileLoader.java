/*
 * Loads profile archives from a directory and turns each one's JSON manifest into a Flags object.
 * loadProfiles lists and sorts the directory, opens each matching archive as a ZipFile, reads a
 * manifest and an optional info entry, and hands the manifest to parseProfile. parseProfile then
 * calls applyHud, applyBoxes, applyGlobal and parseHudBox in a fixed order. The static lookup maps
 * and every fixed key string come from decodeString, so the static block must fill strings and
 * decryptKeys before any map is built. All parsing methods are static and share only the static
 * tables and their caches.
 */
package com.prinolia.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Reads profile archives from a directory and turns each one into {@link Flags}.
 */
public final class ProfileLoader implements PresetSource
{
    /** Manifest key → mod name recorded in {@code Flags.modEnabled}. */
    static final Map<String, String> MODS;

    /** Lower-cased box type → group key, looked up in {@link #MODS} and {@link #HUDS}. */
    static final Map<String, String> BOXES;

    /** Manifest key of a text HUD → the property name its settings are stored under. */
    static final Map<String, String> TEXT_HUDS;

    /** Group key → HUD name an anchor is stored under. */
    static final Map<String, String> HUDS;

    /**
     * Numerator of the font-ratio scale in parseHudBox, divided by the target GUI scale factor: a
     * factor of 4 gives 2 / 4 = 0.5, and a factor of 1 gives 2.
     */
    static final float SCREEN_PX_PER_FONT_PX = 2f;

    /** Lower-cased source → unit height that the font ratio is divided by. */
    static final Map<String, Float> UNIT_HEIGHTS;
    /**
     * Bounds object passed unchanged to every putAnchor call in parseProfile; it is built once in
     * the static block.
     */
    static final Flags.HudBounds KEYS;

    /**
     * Scanned on each loadProfiles call and not checked here, so a missing or unreadable directory
     * shows up only as a null listing there.
     */
    private final File profilesDir;

    /**
     * Masked string table filled by decodeSegment; decodeString reads entries by slot and never
     * writes back to it.
     */
    private static final String[] strings;
    /**
     * Cache with one slot per table entry; a null slot means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Key table filled by readKeys; decodeKey combines an entry with its caller's mask.
     */
    private static final long[] decryptKeys;
    /**
     * Lazily filled cache of decodeKey results, sized like decryptKeys so the same slot index
     * serves both.
     */
    private static final Integer[] decryptCache;

    /**
     * Runs once at class load, and its order matters: every map below is built through
     * decodeString, which needs strings and decodedStrings, while packColor and applyBoxes later
     * need decryptKeys and decryptCache.
     */
    static
    {
        // The table must cover every slot decodeString can compute; the second segment starts
        // writing at the count the first segment returns.
        String[] table = new String[201];
        int count = decodeSegment(table, 0, "", 12, 20);
        decodeSegment(table, count, "", 7, 97);
        strings = table;
        decodedStrings = new String[201];

        // Key segments are read the same way as the string segments, with the second continuing at
        // the slot where the first stopped.
        long[] keys = new long[74];
        try
        {
            int keyCount = readKeys(keys, 0, "");
            readKeys(keys, keyCount, "");
        }
        catch (UnsupportedEncodingException e)
        {
            // A charset failure leaves the key table unusable, so it is rethrown as an initializer
            // error and the class fails to load instead of running half filled.
            throw new ExceptionInInitializerError(e);
        }
        decryptKeys = keys;
        decryptCache = new Integer[74];

        // Each map is built by JsonUtils.toMap from a flat array of decoded strings.
        MODS = JsonUtils.toMap(new String[] {
                decodeString(-17436, 16760),
                decodeString(-17521, 3187),
                decodeString(-17534, 18010),
                decodeString(-17584, -32251),
                decodeString(-17518, 28725),
                decodeString(-17569, 20041),
                decodeString(-17416, -17166),
                decodeString(-17443, -10394),
                decodeString(-17516, -571),
                decodeString(-17446, -12114),
                decodeString(-17544, -13575),
                decodeString(-17535, 6139),
                decodeString(-17581, -24687),
                decodeString(-17463, -16162),
                decodeString(-17423, 30660),
                decodeString(-17519, 4573),
                decodeString(-17572, 12536),
                decodeString(-17410, -6370),
                decodeString(-17573, 30130),
                decodeString(-17478, -17724),
                decodeString(-17488, -21405),
                decodeString(-17477, -25124),
                decodeString(-17450, -2783),
                decodeString(-17489, -27974),
                decodeString(-17577, -11175),
                decodeString(-17506, 17219),
                decodeString(-17648, -31187),
                decodeString(-17575, 13376),
                decodeString(-17426, 30375),
                decodeString(-17551, 12534),
                decodeString(-17570, 30568),
                decodeString(-17562, -7243),
                decodeString(-17414, 16599),
                decodeString(-17593, 14903),
                decodeString(-17415, -16457),
                decodeString(-17537, 31346),
                decodeString(-17453, 8571),
                decodeString(-17503, 4939),
                decodeString(-17434, -9857),
                decodeString(-17467, 6040),
                decodeString(-17481, 1335),
                decodeString(-17558, 31257),
                decodeString(-17542, 10805),
                decodeString(-17585, 21191),
                decodeString(-17522, -17252),
                decodeString(-17409, -25042),
                decodeString(-17555, 15806),
                decodeString(-17536, -7316),
                decodeString(-17460, 22246),
                decodeString(-17425, 7973),
                decodeString(-17557, -26289),
                decodeString(-17578, -16429),
                decodeString(-17586, 1496),
                decodeString(-17637, 23545),
                decodeString(-17424, -14652),
                decodeString(-17422, 1422),
                decodeString(-17465, -18729),
                decodeString(-17464, 29074) });

        BOXES = JsonUtils.toMap(new String[] {
                decodeString(-17642, 26423),
                decodeString(-17565, -11691),
                decodeString(-17514, -22558),
                decodeString(-17576, 8411),
                decodeString(-17546, 22695),
                decodeString(-17418, 24541),
                decodeString(-17499, -5553),
                decodeString(-17499, -5553),
                decodeString(-17643, 22176),
                decodeString(-17504, -4300),
                decodeString(-17552, -10840),
                decodeString(-17581, -24687),
                decodeString(-17485, 22832),
                decodeString(-17590, -23089),
                decodeString(-17538, -29619),
                decodeString(-17498, 30294),
                decodeString(-17454, 16049),
                decodeString(-17496, -7742),
                decodeString(-17644, -17500),
                decodeString(-17490, -25231) });

        TEXT_HUDS = JsonUtils.toMap(new String[] {
                decodeString(-17565, -11691),
                decodeString(-17599, -26050),
                decodeString(-17576, 8411),
                decodeString(-17449, 18718),
                decodeString(-17418, 24541),
                decodeString(-17526, 25675),
                decodeString(-17499, -5553),
                decodeString(-17646, -5767),
                decodeString(-17457, -15552),
                decodeString(-17501, 26748),
                decodeString(-17591, -15142),
                decodeString(-17525, 14138),
                decodeString(-17533, -17798),
                decodeString(-17489, -27974) });

        HUDS = JsonUtils.toMap(new String[] {
                decodeString(-17565, -11691),
                decodeString(-17599, -26050),
                decodeString(-17576, 8411),
                decodeString(-17449, 18718),
                decodeString(-17418, 24541),
                decodeString(-17561, 19638),
                decodeString(-17499, -5553),
                decodeString(-17515, 8143),
                decodeString(-17504, -4300),
                decodeString(-17466, -26010),
                decodeString(-17581, -24687),
                decodeString(-17441, -17734),
                decodeString(-17590, -23089),
                decodeString(-17543, 3624),
                decodeString(-17498, 30294),
                decodeString(-17497, -15054),
                decodeString(-17496, -7742),
                decodeString(-17592, -24084),
                decodeString(-17490, -25231),
                decodeString(-17487, 18187) });

        // Filled after KEYS; computeUnitHeight looks values up here with a lower-cased source, and
        // a source missing from this map makes it return 1f.
        UNIT_HEIGHTS = new HashMap<String, Float>();
        KEYS = new Flags.HudBounds(20f, 15f, 65f, 81f, 0f);
        UNIT_HEIGHTS.put(decodeString(-17482, -10149), 30f);
        UNIT_HEIGHTS.put(decodeString(-17486, 13131), 30f);
        UNIT_HEIGHTS.put(decodeString(-17451, 20638), 30f);
        UNIT_HEIGHTS.put(decodeString(-17411, -24620), 56f);
        UNIT_HEIGHTS.put(decodeString(-17468, -10525), 48f);
        UNIT_HEIGHTS.put(decodeString(-17552, -10840), 40f);
        UNIT_HEIGHTS.put(decodeString(-17439, -24253), 67f);
    }

    /**
     * Only stores the directory; nothing is read until loadProfiles is called.
     */
    public ProfileLoader(File profilesDir)
    {
        this.profilesDir = profilesDir;
    }

    @Override
    public String getName()
    {
        // Name reported through PresetSource, taken from the fixed string table.
        return decodeString(-17428, 27195);
    }

    /**
     * Returns a new list on each call; the scale factor is passed through to parseProfile and
     * affects only anchor sizes.
     */
    @Override
    public List<Flags> loadProfiles(double targetGuiScaleFactor)
    {
        List<Flags> out = new ArrayList<Flags>();
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // yields an empty result instead of an exception.
        File[] files = profilesDir.listFiles();
        if (files == null)
            return out;
        // Files are ordered by abstract path name, so profiles come out in a stable, name-sorted
        // order instead of directory order.
        Arrays.sort(files);

        for (File f : files)
        {
            String name = f.getName();
            // Entries that are not regular files, or that lack the required suffix (compared
            // case-insensitively), are skipped without being opened.
            if (!f.isFile() || !name.toLowerCase(Locale.ROOT).endsWith(decodeString(-17483, -22716)))
                continue;

            // Declared outside the try so the finally block can close it.
            ZipFile zip = null;
            try
            {
                // Opening can throw IOException, which the catch below turns into a log line, so
                // one bad file does not stop the scan.
                zip = new ZipFile(f);
                // An archive without a readable manifest object is skipped; the continue still
                // runs the finally block, so the archive is closed.
                JsonObject manifest = JsonUtils.readZipJsonObject(zip, decodeString(-17582, -9445));
                if (manifest == null)
                    continue;
                // The info entry is optional: a missing entry, a missing name or a blank name all
                // fall back to the file name below.
                JsonObject info = JsonUtils.readZipJsonObject(zip, decodeString(-17566, -17626));
                String profileName = info == null
                        ? null
                        : JsonUtils.asString(info.get(decodeString(-17553, -22376)));
                if (profileName == null || profileName.trim().isEmpty())
                {
                    // Fall back to the archive's file name without its extension.
                    profileName = name.substring(0, name.length() - 4);
                }
                // The chosen name is trimmed, which also trims a file-name fallback; profiles that
                // parseProfile marks as skipped are dropped here.
                Flags parsed = parseProfile(profileName.trim(), manifest, targetGuiScaleFactor);
                if (!parsed.isSkipped())
                    out.add(parsed);
            }
            catch (IOException e)
            {
                // Only I/O failures are reported here, to standard error with the file name and
                // exception text, and processing continues with the next file.
                System.err.println(decodeString(-17445, -29072) + name + decodeString(-17554, -1895) + e);
            }
            finally
            {
                // The archive is closed on every path, and a failure while closing is ignored.
                if (zip != null)
                    try { zip.close(); } catch (IOException ignored) { }
            }
        }
        return out;
    }

    /**
     * Builds the flags of one profile from its already-read manifest.
     */
    static Flags parseProfile(String profileName, JsonObject manifest, double targetGuiScaleFactor)
    {
        // The first constructor argument is a fixed source label; the second is the display name
        // chosen by the caller.
        Flags flags = new Flags(decodeString(-17580, -25234), profileName);

        // Pin every mod whose manifest entry carries an explicit enable state.
        for (Map.Entry<String, String> e : MODS.entrySet())
        {
            // Each MODS key is looked up directly in the manifest, and a missing key or a
            // non-object value leaves that mod unpinned.
            JsonElement v = manifest.get(e.getKey());
            if (v == null || !v.isJsonObject())
                continue;
            // A mod is pinned only when JsonUtils.asBoolean yields a value; otherwise modEnabled
            // gets no entry for it, so absent and false stay distinguishable.
            Boolean pinned = JsonUtils.asBoolean(v.getAsJsonObject().get(decodeString(-17419, -5761)));
            if (pinned != null)
                flags.modEnabled.put(e.getValue(), pinned);
        }
        // Mirror one mod's enabled state into two properties of a HUD.
        if (Boolean.TRUE.equals(flags.modEnabled.get(decodeString(-17597, 21661))))
        {
            // Runs only when that mod was pinned to true; a mod pinned to false or not pinned
            // leaves both properties untouched.
            flags.put(decodeString(-17489, -27974), decodeString(-17564, -1498), Boolean.TRUE);
            flags.put(decodeString(-17489, -27974), decodeString(-17647, -27264), Boolean.FALSE);
        }

        // Shared settings that applyHud and applyBoxes fall back to through resolveObject; null
        // when absent or not an object.
        JsonObject singleHUDSettings = asJsonObject(manifest.get(decodeString(-17571, 16282)));
        // True only when the value under this fixed key equals one specific string; it switches
        // applyHud to its reduced branch for every text HUD.
        boolean rainbowBorder = decodeString(-17539, 28160).equals(JsonUtils.asString(manifest.get(decodeString(-17559, -4209))));

        // Per-HUD settings (text side).
        for (Map.Entry<String, String> e : TEXT_HUDS.entrySet())
        {
            // TEXT_HUDS entries whose manifest value is missing or not an object are skipped; the
            // others get their settings written under the mapped property name.
            JsonObject hudObj = asJsonObject(manifest.get(e.getKey()));
            if (hudObj == null)
                continue;
            applyHud(flags, e.getKey(), e.getValue(), hudObj, singleHUDSettings, rainbowBorder);
        }

        // The box names are collected from the box list before applyBoxes runs, so applyBoxes can
        // set its presence properties from them.
        JsonObject glyphHud = asJsonObject(manifest.get(decodeString(-17458, -18791)));
        if (glyphHud != null)
        {
            applyBoxes(flags, glyphHud, singleHUDSettings, parseBoxNames(manifest.get(decodeString(-17587, -23064))));
        }

        // Profile-wide settings are written after the HUD settings, into their own property group.
        JsonObject global = asJsonObject(manifest.get(decodeString(-17511, 20652)));
        if (global != null)
            applyGlobal(flags, global);

        // Collects MODS values for every recognised box type and is handed to flags once after the
        // loop, even when empty.
        Set<String> boxNames = new HashSet<String>();
        // The same box list that parseBoxNames reads is walked again here, this time for anchors
        // and mod names.
        JsonElement boxEntries = manifest.get(decodeString(-17587, -23064));
        if (boxEntries != null && boxEntries.isJsonArray())
        {
            for (JsonElement entry : (JsonArray) boxEntries)
            {
                if (!entry.isJsonObject())
                    continue;
                JsonObject boxObj = entry.getAsJsonObject();
                // Types are lower-cased with Locale.ROOT before the lookup, and a type with no
                // group is skipped.
                String group = BOXES.get(toLowerCase(JsonUtils.asString(boxObj.get(decodeString(-17440, -52)))));
                if (group == null)
                    continue;
                // The group key is reused as a MODS key here, so a group adds a mod name only when
                // MODS holds that key.
                String mod = MODS.get(group);
                if (mod != null)
                    boxNames.add(mod);
                // Groups without a HUD entry contribute only their mod name and no anchor.
                String hudMod = HUDS.get(group);
                if (hudMod == null)
                    continue;
                // A box whose position cannot be parsed is counted in positionsKept instead of
                // producing an anchor.
                Flags.Anchor a = parseHudBox(boxObj, targetGuiScaleFactor);
                if (a != null)
                    flags.putAnchor(hudMod, a, KEYS);
                else
                    flags.positionsKept++;
            }
        }
        // Set once per profile after all boxes; the set holds each mod name once even when several
        // boxes map to it.
        flags.setBoxNames(boxNames);
        return flags;
    }

    /**
     * Builds a HUD anchor from a box entry, or returns {@code null} when the
     * entry's position is missing or not recognised.
     */
    static Flags.Anchor parseHudBox(JsonObject hudObj, double targetGuiScaleFactor)
    {
        // All three inputs are required; if any is missing the method returns null, which
        // parseProfile counts as a kept position.
        String doc = JsonUtils.asString(hudObj.get(decodeString(-17470, 11264)));
        Float xb1 = JsonUtils.asFloat(hudObj.get(decodeString(-17435, -6896)));
        Float yb1 = JsonUtils.asFloat(hudObj.get(decodeString(-17507, -11373)));
        if (doc == null || xb1 == null || yb1 == null)
            return null;
        // The position string is split at the first occurrence of a character code taken from the
        // key table; a string without it yields null.
        int sep = doc.indexOf(decodeKey(24350, 5513568619954205979L));
        if (sep < 0)
            return null;
        // The text before the separator picks a lane and the text after it a base, each by exact,
        // case-sensitive match against three fixed strings; any other spelling makes the box
        // unparseable.
        int lane = matchIndex(doc.substring(0, sep), decodeString(-17512, 13961), decodeString(-17472, -2155), decodeString(-17430, 32234));
        int base = matchIndex(doc.substring(sep + 1), decodeString(-17513, -4275), decodeString(-17589, -31480), decodeString(-17579, -2000));
        if (lane < 0 || base < 0)
            return null;

        // For example 2 / 3.0 gives about 0.667; a zero or negative target scale falls back to 1
        // instead of being divided by.
        float fractionRatio = targetGuiScaleFactor > 0 ? (float) (SCREEN_PX_PER_FONT_PX / targetGuiScaleFactor) : 1f;
        // Example: base 2, lane 1 and offsets 0.5 and 0.25 give positions (2 + 0.5) / 3 = 0.833
        // and (1 + 0.25) / 3 = 0.417, then 2 / 2 = 1.0 and 1 / 2 = 0.5, two zero fields, and
        // computeUnitHeight times the font ratio as the last value.
        return new Flags.Anchor(
                (base + xb1) / 3f,
                (lane + yb1) / 3f,
                base / 2f,
                lane / 2f,
                0f,
                0f,
                computeUnitHeight(hudObj) * fractionRatio);
    }

    /**
     * Divides the HUD's font ratio (scaled by the size of its first element,
     * if there is one) by the unit height of its source. Returns {@code 1f}
     * when any of the needed values is missing or not positive.
     */
    static float computeUnitHeight(JsonObject hudObj)
    {
        // The source is lower-cased before the lookup, so case differences in the manifest still
        // match UNIT_HEIGHTS.
        Float stride = UNIT_HEIGHTS.get(toLowerCase(JsonUtils.asString(hudObj.get(decodeString(-17588, -9235)))));
        Float ratio = JsonUtils.asFloat(hudObj.get(decodeString(-17462, -5246)));
        // Returning 1f makes the anchor size in parseHudBox just the font ratio.
        if (stride == null || ratio == null || ratio <= 0)
            return 1f;

        // Only the first element is read; a missing or empty list leaves the ratio unscaled.
        JsonElement elements = hudObj.get(decodeString(-17505, 16449));
        if (elements != null && elements.isJsonArray() && ((JsonArray) elements).size() > 0)
        {
            JsonElement first = ((JsonArray) elements).get(0);
            Float size = first.isJsonObject()
                    ? JsonUtils.asFloat(first.getAsJsonObject().get(decodeString(-17527, -31734)))
                    : null;
            // A first element that is not an object, or whose size is missing or not positive,
            // abandons the whole calculation with 1f instead of using the unscaled ratio.
            if (size == null || size <= 0)
                return 1f;
            ratio = ratio * size;
        }
        // Example: ratio 1.5, first size 2 and a source height of 30 give 1.5 * 2 / 30 = 0.1.
        return ratio / stride;
    }

    /**
     * Writes the settings of one text HUD. With {@code border} set only the
     * HUD's enable entry is read; otherwise its entries are resolved against
     * {@code globalScale}.
     */
    static void applyHud(Flags flags, String mod, String propName, JsonObject hudObj, JsonObject globalScale, boolean border)
    {
        // In border mode the colour and section entries below are not read at all; only the enable
        // object's nested value is used.
        if (border)
        {
            // Forced to FALSE for every HUD in border mode, whatever the HUD object contains.
            flags.put(propName, decodeString(-17517, 2631), Boolean.FALSE);
            JsonObject enable = asJsonObject(hudObj.get(decodeString(-17479, -28029)));
            // Reads an object nested in the enable object and then its boolean; a missing level at
            // any depth leaves the property unwritten.
            Boolean en = readBoolean(enable == null ? null : asJsonObject(enable.get(decodeString(-17529, -15493))));
            if (en != null) flags.put(propName, decodeString(-17529, -15493), en);
        }
        else
        {
            // Each section is looked up in the HUD's own settings object, with singleHUDSettings
            // as the fallback through resolveObject.
            JsonObject border2 = asJsonObject(hudObj.get(decodeString(-17509, 9424)));
            JsonObject borderObj = resolveObject(border2, globalScale, decodeString(-17530, -12854));
            if (borderObj != null)
            {
                // The packed colour is computed before the flag check but used only when the
                // border is not explicitly disabled.
                Integer borderRgb = packColor(borderObj);
                // An explicit false disables the border; otherwise the border is enabled only when
                // all four colour components are present, and if they are not, nothing is written.
                if (Boolean.FALSE.equals(JsonUtils.asBoolean(borderObj.get(decodeString(-17491, 27564)))))
                {
                    flags.put(propName, decodeString(-17548, -13595), Boolean.FALSE);
                }
                else if (borderRgb != null)
                {
                    flags.put(propName, decodeString(-17548, -13595), Boolean.TRUE);
                    flags.putColor(propName, borderRgb.intValue(), true);
                }
            }

            // This section's flag and colour are written independently, so a colour is written
            // even when the flag is missing or false.
            JsonObject section = resolveObject(border2, globalScale, decodeString(-17429, -23240));
            if (section != null)
            {
                Boolean enabled = JsonUtils.asBoolean(section.get(decodeString(-17491, 27564)));
                if (enabled != null)
                    flags.put(propName, decodeString(-17448, -30038), enabled);
                writeColor(flags, propName, decodeString(-17556, -27187), section);
            }

            // Unlike the previous section, this one writes no enabled property; its colour is
            // written unless the section is explicitly disabled.
            section = resolveObject(border2, globalScale, decodeString(-17560, -7323));
            if (section != null && !Boolean.FALSE.equals(JsonUtils.asBoolean(section.get(decodeString(-17491, 27564)))))
                writeColor(flags, propName, decodeString(-17560, -7323), section);

            // Same pattern as the first section, with its own flag and colour property names.
            section = resolveObject(border2, globalScale, decodeString(-17583, -8985));
            if (section != null)
            {
                Boolean enabled = JsonUtils.asBoolean(section.get(decodeString(-17491, 27564)));
                if (enabled != null)
                    flags.put(propName, decodeString(-17502, 9246), enabled);
                writeColor(flags, propName, decodeString(-17455, -494), section);
            }

            // This is the same property that border mode writes above, so each branch makes at
            // most one write to it.
            Boolean ds = readBoolean(resolveObject(border2, globalScale, decodeString(-17529, -15493)));
            if (ds != null) flags.put(propName, decodeString(-17529, -15493), ds);
        }

        // Read for every HUD in either mode, but used only by the two key-specific blocks below.
        Boolean shared = readBoolean(asJsonObject(hudObj.get(decodeString(-17461, 17011))));

        // Each block below compares the manifest key with a fixed string, so a HUD receives only
        // the extras written for its own key.
        if (decodeString(-17565, -11691).equals(mod) && shared != null)
            flags.put(propName, decodeString(-17563, 30952), shared);

        if (decodeString(-17576, 8411).equals(mod))
        {
            if (shared != null)
                flags.put(propName, decodeString(-17500, 2134), shared);

            // One mode string writes 1 to one property, another writes 2 to a second property, and
            // any other non-null mode writes 0 to that second property; a missing mode writes
            // nothing.
            String mode = JsonUtils.asString(hudObj.get(decodeString(-17549, -10334)));
            if (decodeString(-17427, -15464).equals(mode))
                flags.put(propName, decodeString(-17540, -8369), Integer.valueOf(1));
            else if (decodeString(-17469, -20745).equals(mode))
                flags.put(propName, decodeString(-17645, -20291), Integer.valueOf(2));
            else if (mode != null)
                flags.put(propName, decodeString(-17645, -20291), Integer.valueOf(0));

            // Stored negated, so true in the manifest becomes false in flags.
            Boolean inverted = readBoolean(asJsonObject(hudObj.get(decodeString(-17541, -27090))));
            if (inverted != null)
                flags.put(propName, decodeString(-17433, -6068), Boolean.valueOf(!inverted.booleanValue()));
        }

        if (decodeString(-17418, 24541).equals(mod))
        {
            // Extra boolean written only for one fixed manifest key.
            Boolean textSettings = readBoolean(asJsonObject(hudObj.get(decodeString(-17474, -13866))));
            if (textSettings != null) flags.put(propName, decodeString(-17444, 21160), textSettings);
        }
    }

    /**
     * Writes the settings of the glyph boxes, including which of the given
     * box names are present.
     */
    static void applyBoxes(Flags flags, JsonObject glyph, JsonObject globalScale, Set<String> hiddenBoxes)
    {
        // All glyph box settings go under this one property group.
        String box = decodeString(-17594, -13324);

        // readColor returns null for a missing or explicitly disabled colour object, so only
        // enabled, complete colours are written.
        Integer fill = readColor(asJsonObject(glyph.get(decodeString(-17600, -23669))));
        if (fill != null)
            flags.putColor(box, fill.intValue(), false);

        Integer border = readColor(asJsonObject(glyph.get(decodeString(-17476, -19572))));
        // The border colour is masked with a value from the key table before storage, while the
        // fill colour goes to putColor unmasked.
        if (border != null)
            flags.put(box, decodeString(-17473, 32134), Integer.valueOf(border.intValue() & decodeKey(32749, 8074825371749275037L)));

        Integer textColor = readColor(asJsonObject(glyph.get(decodeString(-17459, 23030))));
        // Both text colours use the same mask as writeColor.
        if (textColor != null)
            flags.put(box, decodeString(-17420, 18854), Integer.valueOf(textColor.intValue() & decodeKey(600, 8121226855915006042L)));
        Integer textColorOver = readColor(asJsonObject(glyph.get(decodeString(-17531, -26997))));
        if (textColorOver != null)
            flags.put(box, decodeString(-17495, -23288), Integer.valueOf(textColorOver.intValue() & decodeKey(600, 8121226855915006042L)));

        // This section's flag and colour are written independently, as in applyHud.
        JsonObject section = asJsonObject(glyph.get(decodeString(-17431, -29879)));
        if (section != null)
        {
            Boolean enabled = JsonUtils.asBoolean(section.get(decodeString(-17491, 27564)));
            if (enabled != null)
                flags.put(box, decodeString(-17595, 4986), enabled);
            writeColor(flags, box, decodeString(-17532, 20417), section);
        }

        // Only this value is resolved against the shared settings; every other glyph setting comes
        // from the glyph object alone.
        Boolean shadow = readBoolean(resolveObject(asJsonObject(glyph.get(decodeString(-17509, 9424))), globalScale, decodeString(-17484, -29576)));
        if (shadow != null)
            flags.put(box, decodeString(-17529, -15493), shadow);

        String mode = JsonUtils.asString(glyph.get(decodeString(-17547, -8478)));
        // Stored as a boolean that is true only when the mode equals one fixed string.
        if (mode != null)
            flags.put(box, decodeString(-17550, 12997), Boolean.valueOf(decodeString(-17493, 8810).equals(mode)));

        String style = JsonUtils.asString(glyph.get(decodeString(-17523, 24672)));
        // Stored negated: true for any style other than one fixed string.
        if (style != null)
            flags.put(box, decodeString(-17494, 2733), Boolean.valueOf(!decodeString(-17412, -2285).equals(style)));

        // With no box names the two presence properties are left untouched instead of being set to
        // false.
        if (hiddenBoxes.isEmpty())
            return;
        // The first property is true when either of two names is present, the second when a third
        // name is present.
        flags.put(box, decodeString(-17417, -10142),
                Boolean.valueOf(hiddenBoxes.contains(decodeString(-17568, -4272)) || hiddenBoxes.contains(decodeString(-17596, -27897))));
        flags.put(box, decodeString(-17574, 23378), Boolean.valueOf(hiddenBoxes.contains(decodeString(-17432, -27745))));
    }

    /**
     * Collects the names carried by the matching entries' nested box lists.
     */
    static Set<String> parseBoxNames(JsonElement element)
    {
        // Never returns null; a missing or non-array element gives an empty set.
        Set<String> boxNames = new HashSet<String>();
        if (element == null || !element.isJsonArray())
            return boxNames;

        for (JsonElement entry : (JsonArray) element)
        {
            if (!entry.isJsonObject())
                continue;
            // Only outer entries whose lower-cased type equals one fixed string are examined.
            if (!decodeString(-17545, -26984).equals(toLowerCase(JsonUtils.asString(entry.getAsJsonObject().get(decodeString(-17440, -52))))))
                continue;

            // Nested lists under the same list key are scanned; nested entries that are not
            // objects produce no parts.
            JsonElement box = entry.getAsJsonObject().get(decodeString(-17587, -23064));
            if (box == null || !box.isJsonArray())
                continue;

            for (JsonElement entry2 : (JsonArray) box)
            {
                String effect2 = entry2.isJsonObject()
                        ? toLowerCase(JsonUtils.asString(entry2.getAsJsonObject().get(decodeString(-17440, -52))))
                        : null;
                // An entry contributes its second part only when the split gives at least two
                // parts and the first part equals a fixed string.
                String[] parts = effect2 == null ? new String[0] : effect2.split("");
                if (parts.length >= 2 && decodeString(-17598, 17734).equals(parts[0]))
                    boxNames.add(parts[1]);
            }
        }
        return boxNames;
    }

    /**
     * Writes the profile-wide settings.
     */
    static void applyGlobal(Flags flags, JsonObject global)
    {
        // Each global entry is an object holding one value under a fixed key, read by readFloat or
        // readBoolean; the same variable is reused for each entry.
        JsonObject scale = asJsonObject(global.get(decodeString(-17475, 29560)));
        Float targetGUIScale = readFloat(scale);
        // Scales of 1 or below are ignored; larger ones are clamped to 1.5 through 10, so 1.2 is
        // stored as 1.5, 4 as 4.0 and 12 as 10.0.
        if (targetGUIScale != null && targetGUIScale > 1)
            flags.put(decodeString(-17641, 11133), decodeString(-17438, 24020), Double.valueOf(Math.max(1.5, Math.min(10.0, targetGUIScale.doubleValue()))));

        scale = asJsonObject(global.get(decodeString(-17421, 10891)));
        Boolean antiAlias = readBoolean(scale);
        // The remaining booleans are copied as they are when present, all into the same property
        // group.
        if (antiAlias != null)
            flags.put(decodeString(-17641, 11133), decodeString(-17520, -3625), antiAlias);

        scale = asJsonObject(global.get(decodeString(-17456, 30612)));
        Boolean recolorChatText = readBoolean(scale);
        if (recolorChatText != null)
            flags.put(decodeString(-17641, 11133), decodeString(-17567, 15061), recolorChatText);

        scale = asJsonObject(global.get(decodeString(-17437, -13395)));
        Boolean textShadow = readBoolean(scale);
        if (textShadow != null)
            flags.put(decodeString(-17641, 11133), decodeString(-17442, 32657), textShadow);

        scale = asJsonObject(global.get(decodeString(-17510, -14945)));
        Boolean forceEnchantBox = readBoolean(scale);
        if (forceEnchantBox != null)
            flags.put(decodeString(-17641, 11133), decodeString(-17508, 31054), forceEnchantBox);
    }

    /**
     * Returns {@code obj[key]} unless it is missing or disabled; then
     * {@code anotherObj[key]} if present, else {@code obj[key]}.
     */
    static JsonObject resolveObject(JsonObject obj, JsonObject anotherObj, String key)
    {
        // Example: when obj[key] has its flag set to false and anotherObj[key] exists, the
        // fallback wins; when anotherObj lacks the key, the disabled obj[key] is still returned,
        // and null comes back only when neither holds an object.
        JsonObject obj1 = asJsonObject(obj == null ? null : obj.get(key));
        // Only a flag read as false defers to the fallback; a missing flag counts as enabled.
        if (obj1 != null && !Boolean.FALSE.equals(JsonUtils.asBoolean(obj1.get(decodeString(-17528, -7008)))))
            return obj1;
        JsonObject obj2 = asJsonObject(anotherObj == null ? null : anotherObj.get(key));
        return obj2 != null ? obj2 : obj1;
    }

    /** Packs the four components of the object's color entry into one int. */
    static Integer packColor(JsonObject borderObj)
    {
        // Returns null when the colour object is missing or any of the four components is absent,
        // so callers write nothing in that case.
        JsonObject color = borderObj == null ? null : asJsonObject(borderObj.get(decodeString(-17452, 15792)));
        if (color == null) return null;
        Float red = JsonUtils.asFloat(color.get(decodeString(-17480, 30477)));
        Float green = JsonUtils.asFloat(color.get(decodeString(-17524, -8906)));
        Float blue = JsonUtils.asFloat(color.get(decodeString(-17492, 6497)));
        Float alpha = JsonUtils.asFloat(color.get(decodeString(-17471, 7470)));
        if (red == null || green == null || blue == null || alpha == null)
            return null;
        // Each component is truncated to an int, masked and shifted by amounts from the key table,
        // and the results are ORed together; alpha uses a different mask entry from the three
        // colour channels.
        return (alpha.intValue() & decodeKey(13991, 2244293092875312320L)) << decodeKey(17430, 5419996036575293045L)
                | (red.intValue() & decodeKey(2266, 323422644155294392L)) << decodeKey(27029, 5368266640169616321L)
                | (green.intValue() & decodeKey(2266, 323422644155294392L)) << decodeKey(26126, 2970511123442388039L)
                | blue.intValue() & decodeKey(2266, 323422644155294392L);
    }

    /**
     * Like packColor, but an explicitly disabled object yields null even when its components are
     * complete.
     */
    private static Integer readColor(JsonObject box)
    {
        if (box == null) return null;
        if (Boolean.FALSE.equals(JsonUtils.asBoolean(box.get(decodeString(-17491, 27564))))) return null;
        return packColor(box);
    }

    /**
     * Writes the masked packed colour under the given property; an incomplete colour writes
     * nothing.
     */
    private static void writeColor(Flags flags, String hud, String property, JsonObject box)
    {
        Integer rgb = packColor(box);
        if (rgb != null) flags.put(hud, property, Integer.valueOf(rgb.intValue() & decodeKey(600, 8121226855915006042L)));
    }

    /**
     * Reads the boolean under one fixed key of a settings object; a null object or a missing value
     * gives null.
     */
    private static Boolean readBoolean(JsonObject element)
    {
        return element == null ? null : JsonUtils.asBoolean(element.get(decodeString(-17447, 17092)));
    }

    /**
     * Float counterpart of readBoolean, reading its own fixed key.
     */
    private static Float readFloat(JsonObject element)
    {
        return element == null ? null : JsonUtils.asFloat(element.get(decodeString(-17413, 10606)));
    }

    /**
     * Filters out missing elements, primitives and arrays, so callers only ever call
     * getAsJsonObject on real objects.
     */
    private static JsonObject asJsonObject(JsonElement element)
    {
        if (element == null) return null;
        if (!element.isJsonObject()) return null;
        return element.getAsJsonObject();
    }

    /**
     * Returns 0, 1 or 2 for the first candidate equal to {@code key}, -1 when
     * none matches.
     */
    private static int matchIndex(String key, String zero, String one, String two)
    {
        // A null key matches nothing, because equals is called on the candidate.
        if (zero.equals(key)) return 0;
        if (one.equals(key)) return 1;
        if (two.equals(key)) return 2;
        return -1;
    }

    private static String toLowerCase(String value)
    {
        // Locale.ROOT keeps lower-casing independent of the default locale, so map lookups behave
        // the same on every system.
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Decodes the length-prefixed entries of one segment of the string table
     * and returns the next free slot.
     */
    private static int decodeSegment(String[] table, int count, String data, int firstLength, int key)
    {
        // The first entry's length comes from the caller; each later entry's length is the
        // character just before it.
        int length = firstLength;
        // Starting at -1 makes the pos++ at the top land on 0 for the first entry and step over
        // each length character afterwards.
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // Each character is XORed with the segment key combined with one of seven masks
                // chosen by its position in the entry, so the pattern repeats every seven
                // characters.
                switch (index % 7)
                {
                    case 0: mask = 90; break;
                    case 1: mask = 28; break;
                    case 2: mask = 81; break;
                    case 3: mask = 3; break;
                    case 4: mask = 29; break;
                    case 5: mask = 107; break;
                    default: mask = 120; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Entries are interned and stored in consecutive slots; the final count is returned so
            // the next segment can continue from it.
            table[count++] = new String(chars).intern();
            pos += length;
            // The segment ends once the position reaches the end of the data; otherwise the
            // character at pos gives the next entry's length.
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
        }
    }

    /**
     * Reads 8-byte big-endian blocks of one key segment and returns the next
     * free slot.
     */
    private static int readKeys(long[] keys, int count, String data) throws UnsupportedEncodingException
    {
        // Data is consumed in blocks of eight characters, each turned into bytes with the named
        // charset and assembled most significant byte first.
        int pos = 0;
        do
        {
            byte[] keyBuffer = data.substring(pos, pos + 8).getBytes("");
            pos += 8;
            long key = ((keyBuffer[0] & 0xFFL) << 56) | ((keyBuffer[1] & 0xFFL) << 48) | ((keyBuffer[2] & 0xFFL) << 40) | ((keyBuffer[3] & 0xFFL) << 32)
                    | ((keyBuffer[4] & 0xFFL) << 24) | ((keyBuffer[5] & 0xFFL) << 16) | ((keyBuffer[6] & 0xFFL) << 8) | (keyBuffer[7] & 0xFFL);
            // Every key is XORed with a fixed constant before storage, and decodeKey later applies
            // the caller's mask on top.
            keys[count++] = key ^ 358299158571704593L;
        }
        while (pos < data.length());
        return count;
    }

    private static String decodeString(int keyMaterial, int seed)
    {
        // The slot depends only on keyMaterial (XOR with a constant, keeping the low 16 bits), so
        // calls that share keyMaterial also share the cached result whatever their seed.
        int slot = (keyMaterial ^ 0xFFFFBBD3) & 0xFFFF;
        // Later calls for the same slot find the cached string and skip decoding.
        if (decodedStrings[slot] == null)
        {
            char[] chars = strings[slot].toCharArray();
            int salt;
            // The salt is picked by the low byte of the entry's first character from a fixed
            // 256-way table, where 255 reaches the default branch.
            switch (chars[0] & 0xFF)
            {
                case 0: salt = 86; break;
                case 1: salt = 101; break;
                case 2: salt = 9; break;
                case 3: salt = 239; break;
                case 4: salt = 247; break;
                case 5: salt = 50; break;
                case 6: salt = 111; break;
                case 7: salt = 58; break;
                case 8: salt = 36; break;
                case 9: salt = 105; break;
                case 10: salt = 61; break;
                case 11: salt = 174; break;
                case 12: salt = 205; break;
                case 13: salt = 93; break;
                case 14: salt = 107; break;
                case 15: salt = 165; break;
                case 16: salt = 152; break;
                case 17: salt = 59; break;
                case 18: salt = 233; break;
                case 19: salt = 244; break;
                case 20: salt = 145; break;
                case 21: salt = 85; break;
                case 22: salt = 140; break;
                case 23: salt = 28; break;
                case 24: salt = 19; break;
                case 25: salt = 78; break;
                case 26: salt = 146; break;
                case 27: salt = 189; break;
                case 28: salt = 187; break;
                case 29: salt = 116; break;
                case 30: salt = 49; break;
                case 31: salt = 103; break;
                case 32: salt = 15; break;
                case 33: salt = 144; break;
                case 34: salt = 35; break;
                case 35: salt = 113; break;
                case 36: salt = 79; break;
                case 37: salt = 179; break;
                case 38: salt = 217; break;
                case 39: salt = 0; break;
                case 40: salt = 119; break;
                case 41: salt = 124; break;
                case 42: salt = 208; break;
                case 43: salt = 143; break;
                case 44: salt = 71; break;
                case 45: salt = 215; break;
                case 46: salt = 8; break;
                case 47: salt = 211; break;
                case 48: salt = 170; break;
                case 49: salt = 47; break;
                case 50: salt = 90; break;
                case 51: salt = 232; break;
                case 52: salt = 57; break;
                case 53: salt = 133; break;
                case 54: salt = 147; break;
                case 55: salt = 99; break;
                case 56: salt = 48; break;
                case 57: salt = 52; break;
                case 58: salt = 80; break;
                case 59: salt = 182; break;
                case 60: salt = 75; break;
                case 61: salt = 135; break;
                case 62: salt = 92; break;
                case 63: salt = 253; break;
                case 64: salt = 163; break;
                case 65: salt = 4; break;
                case 66: salt = 12; break;
                case 67: salt = 60; break;
                case 68: salt = 166; break;
                case 69: salt = 150; break;
                case 70: salt = 254; break;
                case 71: salt = 41; break;
                case 72: salt = 66; break;
                case 73: salt = 27; break;
                case 74: salt = 70; break;
                case 75: salt = 117; break;
                case 76: salt = 242; break;
                case 77: salt = 44; break;
                case 78: salt = 55; break;
                case 79: salt = 219; break;
                case 80: salt = 228; break;
                case 81: salt = 240; break;
                case 82: salt = 95; break;
                case 83: salt = 84; break;
                case 84: salt = 23; break;
                case 85: salt = 185; break;
                case 86: salt = 39; break;
                case 87: salt = 123; break;
                case 88: salt = 83; break;
                case 89: salt = 148; break;
                case 90: salt = 172; break;
                case 91: salt = 18; break;
                case 92: salt = 250; break;
                case 93: salt = 243; break;
                case 94: salt = 82; break;
                case 95: salt = 212; break;
                case 96: salt = 231; break;
                case 97: salt = 68; break;
                case 98: salt = 108; break;
                case 99: salt = 38; break;
                case 100: salt = 193; break;
                case 101: salt = 184; break;
                case 102: salt = 255; break;
                case 103: salt = 201; break;
                case 104: salt = 192; break;
                case 105: salt = 76; break;
                case 106: salt = 17; break;
                case 107: salt = 188; break;
                case 108: salt = 115; break;
                case 109: salt = 206; break;
                case 110: salt = 37; break;
                case 111: salt = 3; break;
                case 112: salt = 106; break;
                case 113: salt = 126; break;
                case 114: salt = 81; break;
                case 115: salt = 6; break;
                case 116: salt = 69; break;
                case 117: salt = 153; break;
                case 118: salt = 137; break;
                case 119: salt = 65; break;
                case 120: salt = 139; break;
                case 121: salt = 181; break;
                case 122: salt = 248; break;
                case 123: salt = 252; break;
                case 124: salt = 134; break;
                case 125: salt = 34; break;
                case 126: salt = 118; break;
                case 127: salt = 227; break;
                case 128: salt = 120; break;
                case 129: salt = 20; break;
                case 130: salt = 87; break;
                case 131: salt = 223; break;
                case 132: salt = 175; break;
                case 133: salt = 22; break;
                case 134: salt = 224; break;
                case 135: salt = 203; break;
                case 136: salt = 1; break;
                case 137: salt = 141; break;
                case 138: salt = 21; break;
                case 139: salt = 51; break;
                case 140: salt = 91; break;
                case 141: salt = 230; break;
                case 142: salt = 194; break;
                case 143: salt = 13; break;
                case 144: salt = 226; break;
                case 145: salt = 114; break;
                case 146: salt = 2; break;
                case 147: salt = 122; break;
                case 148: salt = 40; break;
                case 149: salt = 104; break;
                case 150: salt = 178; break;
                case 151: salt = 43; break;
                case 152: salt = 53; break;
                case 153: salt = 64; break;
                case 154: salt = 171; break;
                case 155: salt = 24; break;
                case 156: salt = 177; break;
                case 157: salt = 155; break;
                case 158: salt = 125; break;
                case 159: salt = 234; break;
                case 160: salt = 16; break;
                case 161: salt = 138; break;
                case 162: salt = 249; break;
                case 163: salt = 31; break;
                case 164: salt = 130; break;
                case 165: salt = 237; break;
                case 166: salt = 209; break;
                case 167: salt = 151; break;
                case 168: salt = 112; break;
                case 169: salt = 73; break;
                case 170: salt = 202; break;
                case 171: salt = 200; break;
                case 172: salt = 67; break;
                case 173: salt = 207; break;
                case 174: salt = 199; break;
                case 175: salt = 102; break;
                case 176: salt = 222; break;
                case 177: salt = 77; break;
                case 178: salt = 110; break;
                case 179: salt = 127; break;
                case 180: salt = 132; break;
                case 181: salt = 100; break;
                case 182: salt = 14; break;
                case 183: salt = 72; break;
                case 184: salt = 129; break;
                case 185: salt = 214; break;
                case 186: salt = 225; break;
                case 187: salt = 169; break;
                case 188: salt = 229; break;
                case 189: salt = 246; break;
                case 190: salt = 204; break;
                case 191: salt = 121; break;
                case 192: salt = 218; break;
                case 193: salt = 198; break;
                case 194: salt = 157; break;
                case 195: salt = 196; break;
                case 196: salt = 98; break;
                case 197: salt = 210; break;
                case 198: salt = 197; break;
                case 199: salt = 176; break;
                case 200: salt = 168; break;
                case 201: salt = 56; break;
                case 202: salt = 167; break;
                case 203: salt = 236; break;
                case 204: salt = 180; break;
                case 205: salt = 25; break;
                case 206: salt = 29; break;
                case 207: salt = 94; break;
                case 208: salt = 158; break;
                case 209: salt = 45; break;
                case 210: salt = 32; break;
                case 211: salt = 235; break;
                case 212: salt = 42; break;
                case 213: salt = 161; break;
                case 214: salt = 131; break;
                case 215: salt = 63; break;
                case 216: salt = 251; break;
                case 217: salt = 7; break;
                case 218: salt = 220; break;
                case 219: salt = 221; break;
                case 220: salt = 191; break;
                case 221: salt = 190; break;
                case 222: salt = 26; break;
                case 223: salt = 88; break;
                case 224: salt = 89; break;
                case 225: salt = 238; break;
                case 226: salt = 159; break;
                case 227: salt = 30; break;
                case 228: salt = 97; break;
                case 229: salt = 213; break;
                case 230: salt = 10; break;
                case 231: salt = 245; break;
                case 232: salt = 216; break;
                case 233: salt = 128; break;
                case 234: salt = 96; break;
                case 235: salt = 195; break;
                case 236: salt = 173; break;
                case 237: salt = 62; break;
                case 238: salt = 109; break;
                case 239: salt = 186; break;
                case 240: salt = 46; break;
                case 241: salt = 33; break;
                case 242: salt = 183; break;
                case 243: salt = 162; break;
                case 244: salt = 136; break;
                case 245: salt = 54; break;
                case 246: salt = 164; break;
                case 247: salt = 160; break;
                case 248: salt = 149; break;
                case 249: salt = 74; break;
                case 250: salt = 241; break;
                case 251: salt = 154; break;
                case 252: salt = 11; break;
                case 253: salt = 142; break;
                case 254: salt = 156; break;
                default: salt = 5; break;
            }
            // Two running keys come from the low and high bytes of the seed minus the salt,
            // wrapped into 0..255; for example a byte of 10 with salt 20 gives -10 + 256 = 246.
            int lo = (seed & 0xFF) - salt;
            if (lo < 0)
                lo += 256;
            int hi = ((seed & 0xFFFF) >>> 8) - salt;
            if (hi < 0)
                hi += 256;
            // Even positions use lo and odd positions use hi; after each character that key is
            // rotated right by three within eight bits and XORed with the decoded character, for
            // example 1 rotates to 32, so each output depends on the earlier characters of the
            // same parity.
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0)
                {
                    chars[i] = (char) (chars[i] ^ lo);
                    lo = ((lo >>> 3 | lo << 5) ^ chars[i]) & 0xFF;
                }
                else
                {
                    chars[i] = (char) (chars[i] ^ hi);
                    hi = ((hi >>> 3 | hi << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interning makes every call for this slot return the same String instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    private static int decodeKey(int pos, long mask)
    {
        // The slot combines pos with the low 15 bits of mask and a constant; the cached value is
        // the low 32 bits of the stored key XORed with the full mask, computed on first use.
        int slot = pos ^ (int) (mask & 0x7FFFL) ^ 0x2A47;
        if (decryptCache[slot] == null)
            decryptCache[slot] = (int) (decryptKeys[slot] ^ mask);
        // Callers use the unboxed result as a mask, a shift amount or a character code.
        return decryptCache[slot];
    }
}
