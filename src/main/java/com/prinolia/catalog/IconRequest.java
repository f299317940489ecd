package com.prinolia.catalog;

import com.prinolia.PrinoLia;

import java.util.List;

/** One installed mod as the catalog lists it: id, name, version, authors, description, icon path. */
public final class IconRequest {

    /** Switch the catalog consults before taking its usual path (set: the usual path). */
    private static PrinoLia[] clients = new PrinoLia[0];

    public final String id;
    public final String name;
    public final String version;
    public final List<String> authors;
    public final String description;
    /** The icon's path inside the mod's files, or null when the mod has none. */
    public final String iconPath;

    public IconRequest(String id, String name, String version, List<String> authors, String description,
            String iconPath) {
        this.id = id == null ? "" : id;
        this.name = name == null || name.isEmpty() ? this.id : name;
        this.version = version == null ? "" : version;
        this.authors = authors == null ? List.of() : List.copyOf(authors);
        this.description = description == null ? "" : description;
        this.iconPath = iconPath;
    }

    public static PrinoLia[] getClients() {
        return clients;
    }
}
