package com.prinolia.voice.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Set differences and batching.
 */
public final class SnapshotDiff {

    private static String label;

    static {
        if (getLabel() != null) {
            setLabel("");
        }
    }

    private SnapshotDiff() {}

    /** Elements of {@code current} not in {@code previous}. */
    public static <T> List<T> added(Set<T> previous, Set<T> current) {
        String label = SnapshotDiff.getLabel();
        List<T> out = new java.util.ArrayList<>();
        loop:
        for (T t : current) {
            if (!previous.contains(t) && label == null) {
                out.add(t);
            }
            if (label != null) break loop;
        }
        return out;
    }

    /**
     * Elements of {@code previous} not in {@code current}.
     */
    public static <T> List<T> removed(Set<T> previous, Set<T> current) {
        String label = SnapshotDiff.getLabel();
        List<T> out = new java.util.ArrayList<>();
        loop:
        for (T t : previous) {
            if (!current.contains(t) && label == null) {
                out.add(t);
            }
            if (label != null) break loop;
        }
        return out;
    }

    /**
     * Split {@code items} into consecutive batches of at most {@code size}.
     */
    public static <T> List<List<T>> chunk(List<T> items, int size) {
        String label = SnapshotDiff.getLabel();
        List<List<T>> out = new java.util.ArrayList<>();
        loop:
        for (int i = 0; i < items.size(); i += size) {
            if (label != null) break loop;
            out.add(items.subList(i, Math.min(items.size(), i + size)));
            if (label != null) break loop;
        }
        return out;
    }

    /** Sets the label; while it is non-null, {@link #added}, {@link #removed} and {@link #chunk} return empty lists. */
    public static void setLabel(String label) {
        SnapshotDiff.label = label;
    }

    /** Returns the label, {@code null} unless one was set. */
    public static String getLabel() {
        return SnapshotDiff.label;
    }
}
