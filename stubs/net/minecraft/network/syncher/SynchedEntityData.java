// Stand-in for the game's SynchedEntityData: an entity's id-indexed values that are synced to clients.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SynchedEntityData {
    private DataItem<?>[] itemsById = new DataItem<?>[0];

    public <T> void define(EntityDataAccessor<T> accessor, T initialValue) {
        int id = accessor.id();
        if (id >= itemsById.length) itemsById = Arrays.copyOf(itemsById, id + 1);
        itemsById[id] = new DataItem<>(accessor, initialValue);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) itemsById[accessor.id()];
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).getValue();
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        getItem(accessor).setValue(value);
    }

    // Null when every value is still at its initial value.
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = null;
        for (DataItem<?> item : itemsById) {
            if (item == null || item.isSetToDefault()) continue;
            if (out == null) out = new ArrayList<>();
            out.add(item.value());
        }
        return out;
    }

    public static class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initialValue;
        private T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        public EntityDataAccessor<T> getAccessor() {
            return accessor;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        public boolean isSetToDefault() {
            return Objects.equals(initialValue, value);
        }

        public DataValue<T> value() {
            return new DataValue<>(accessor.id(), value);
        }
    }

    public record DataValue<T>(int id, T value) {
    }
}
