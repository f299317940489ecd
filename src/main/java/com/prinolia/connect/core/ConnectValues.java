package com.prinolia.connect.core;

import java.util.HashMap;
import java.util.Map;

/** Named values the server keeps up to date; the version counts every change. */
public final class ConnectValues {
    private final Map<String, String> values = new HashMap<>();
    private int version;

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        if (value == null ? values.remove(name) != null : !value.equals(values.put(name, value))) {
            version++;
        }
    }

    public void clear() {
        if (!values.isEmpty()) version++;
        values.clear();
    }

    public int version() {
        return version;
    }

    /** Whole numbers without a fraction, others with up to six decimals and no trailing zeros. */
    public static String formatNumber(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) return Long.toString((long) value);
        String s = String.format(java.util.Locale.ROOT, "%.6f", value);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
