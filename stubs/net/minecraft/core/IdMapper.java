// Stand-in for the game's IdMapper: a two-way map between values and consecutive int ids.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class IdMapper<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public int add(T value) {
        Integer existing = ids.get(value);
        if (existing != null) return existing;
        int id = byId.size();
        ids.put(value, id);
        byId.add(value);
        return id;
    }

    public int getId(T value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    public int size() {
        return ids.size();
    }
}
