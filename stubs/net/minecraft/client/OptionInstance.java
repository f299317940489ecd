// Stand-in for the game's OptionInstance: one named client option holding a value.
package net.minecraft.client;

import java.util.function.Consumer;

public class OptionInstance<T> {
    private final String caption;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this(caption, initialValue, v -> { });
    }

    public OptionInstance(String caption, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = caption;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String caption, boolean initialValue) {
        return new OptionInstance<>(caption, initialValue);
    }

    public String caption() {
        return caption;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value == null || value.equals(this.value)) return;
        this.value = value;
        onValueUpdate.accept(value);
    }
}
