// Stand-in for the game's authlib PropertyMap: a profile's properties, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> byName = new LinkedHashMap<>();

    public Collection<Property> get(String name) {
        return byName.getOrDefault(name, List.of());
    }

    public boolean put(String name, Property property) {
        return byName.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }
}
