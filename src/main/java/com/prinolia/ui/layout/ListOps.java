/*
 * Helpers that edit lists by object identity. removeMatching deletes the elements whose extracted
 * key is the very same object as one of the given keys. mergeSorted takes the incoming elements
 * not already present, by identity, in the target list or any snapshot and merges them into the
 * target list by descending order key. It then cuts the result to a budget and writes it back into
 * the target list.
 */
package com.prinolia.ui.layout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

public final class ListOps {
    private ListOps() {
    }

    public static <T> int removeMatching(List<T> collection, List<?> keys, KeyExtractor<T> keyFn) {
        if (collection == null || keys == null || keys.isEmpty() || keyFn == null) {
            return 0;
        }

        // Identity matching means an equal but distinct key object does not match; null keys are
        // skipped, so elements whose key is null are never removed.
        IdentityHashMap<Object, Boolean> ids = new IdentityHashMap<>();
        for (Object key : keys) {
            if (key != null) {
                ids.put(key, Boolean.TRUE);
            }
        }

        int before = collection.size();
        // Removal goes through the iterator, so the list must support iterator remove.
        for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
            T element = iterator.next();
            Object key = keyFn.extract(element);
            if (ids.containsKey(key)) {
                iterator.remove();
            }
        }
        // The size difference is the number of elements removed.
        return before - collection.size();
    }

    /**
     * Both lists are expected in descending key order already; the merge keeps that order and does
     * not sort.
     */
    public static <T> int mergeSorted(List<T> expiringSet, List<T> incomingReversed, List<List<T>> allSnapshots, ToIntMapper<T> orderKey, int repairBudget) {
        IdentityHashMap<Object, Boolean> allIds = new IdentityHashMap<>();
        for (T t : expiringSet) {
            allIds.put(t, Boolean.TRUE);
        }
        if (allSnapshots != null) {
            for (List<T> list : allSnapshots) {
                for (T t : list) {
                    allIds.put(t, Boolean.TRUE);
                }
            }
        }

        // Incoming elements keep their given order; any already in the target list or a snapshot
        // are dropped.
        List<T> novel = new ArrayList<>();
        for (T t : incomingReversed) {
            if (!allIds.containsKey(t)) {
                novel.add(t);
            }
        }

        // With nothing new, the target list is left exactly as it was.
        if (novel.isEmpty()) {
            return 0;
        }

        List<T> merged = new ArrayList<>(expiringSet.size() + novel.size());

        int i = 0;
        int j = 0;

        while (i < expiringSet.size() || j < novel.size()) {
            if (i < expiringSet.size() && j < novel.size()) {
                int k1 = orderKey.applyAsInt(novel.get(j));
                int k2 = orderKey.applyAsInt(expiringSet.get(i));

                // Ties go to the existing element because only a strictly larger key takes the new
                // one first; existing keys 9,5 and new 7 give 9,7,5.
                if (k1 > k2) {
                    merged.add(novel.get(j++));
                } else {
                    merged.add(expiringSet.get(i++));
                }
            } else if (i < expiringSet.size()) {
                merged.add(expiringSet.get(i++));
            } else if (j < novel.size()) {
                merged.add(novel.get(j++));
            }
        }

        // The budget is at least 1, so a budget of 0 still keeps one element; trimming drops the
        // lowest-key tail.
        int cap = Math.max(1, repairBudget);
        while (merged.size() > cap) {
            merged.remove(merged.size() - 1);
        }

        // Contents are replaced in place so callers holding this list see the merged result.
        expiringSet.clear();
        expiringSet.addAll(merged);

        // The count is of new elements found, even if trimming removed some of them again.
        return novel.size();
    }

    public interface KeyExtractor<T> {
        Object extract(T t);
    }

    public interface ToIntMapper<T> {
        int applyAsInt(T v);
    }
}
