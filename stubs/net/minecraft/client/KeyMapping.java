// Stand-in for the game's KeyMapping: a named, rebindable key with held state and a click counter.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) out.add(mapping);
        }
        return out;
    }

    // A press of the raw key counts one click on every mapping bound to it.
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) mapping.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : boundTo(key)) mapping.setDown(down);
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) mapping.release();
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isDefault() {
        return key.equals(defaultKey);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean same(KeyMapping other) {
        return key.equals(other.key);
    }

    @Override
    public int compareTo(KeyMapping other) {
        return name.compareTo(other.name);
    }

    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();

        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));
        public static final Category MULTIPLAYER = register(Identifier.withDefaultNamespace("multiplayer"));
        public static final Category MISC = register(Identifier.withDefaultNamespace("misc"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            SORT_ORDER.add(category);
            return category;
        }

        public static List<Category> values() {
            return List.copyOf(SORT_ORDER);
        }
    }

    // The bound key's name: the letter or digit for those keys (SDL scancodes 4-29, 30-39), else the key's id.
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() {
        int code = key.getValue();
        if (key.getType() == InputConstants.Type.KEYBOARD && code >= 4 && code <= 39) {
            char c = code <= 29 ? (char) ('A' + code - 4) : code == 39 ? '0' : (char) ('1' + code - 30);
            return net.minecraft.network.chat.Component.literal(String.valueOf(c));
        }
        return net.minecraft.network.chat.Component.translatable("key." + key);
    }

    // Rebuilds the key lookup after bindings change; the stand-in looks keys up on demand, so nothing is kept.
    public static void resetMapping() {
    }
}
