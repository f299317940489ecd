package com.prinolia.connect;

import com.prinolia.connect.core.ConnectIcon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * The textures a server's icons and images name, looked up once per session: an icon id
 * ("namespace:path", or a bare path in the game's namespace) becomes the texture
 * {@code namespace:textures/path.png}; an id that is not a valid name has none.
 */
public final class ConnectImages {
    private static final Map<String, Identifier> TEXTURES = new HashMap<>();
    private static final Identifier NONE = Identifier.withDefaultNamespace("none");

    private ConnectImages() {
    }

    /** The icon's texture, or {@code null}. */
    public static synchronized Identifier texture(ConnectIcon icon) {
        if (icon == null) return null;
        Identifier hit = TEXTURES.computeIfAbsent(icon.id, id -> {
            Identifier name = Identifier.tryParse(id);
            if (name == null) return NONE;
            String path = name.getPath().startsWith("textures/") ? name.getPath() : "textures/" + name.getPath();
            return name.withPath(path.endsWith(".png") ? path : path + ".png");
        });
        return hit == NONE ? null : hit;
    }

    public static synchronized void clear() {
        TEXTURES.clear();
    }
}
