package com.prinolia.catalog.reader;

import com.prinolia.catalog.config.ModConfig;
import com.prinolia.catalog.config.Setting;
import com.prinolia.catalog.config.SettingGroup;
import com.prinolia.catalog.config.SettingKind;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Reads a Cloth Config builder (at the start of its build) into a {@link ModConfig}: each category is
 * a group, each entry a setting read through the entry's value and written through its save consumer;
 * a sub-category's entries join its category's group.
 */
public final class ClothConfigReader {
    private ClothConfigReader() {
    }

    public static ModConfig read(Object builder) {
        ModConfig config = Reflect.config(builder, "getTitle", "getSavingRunnable");
        Set<String> groupIds = new HashSet<>();
        for (Object category : Reflect.list(Reflect.field(builder, "categoryMap"))) {
            String name = Reflect.text(Reflect.call(category, "getCategoryKey"));
            SettingGroup group = new SettingGroup(Reflect.uniqueId(groupIds, name), name, false);
            Set<String> ids = new HashSet<>();
            for (Object entry : Reflect.list(Reflect.call(category, "getEntries"))) {
                add(group, ids, entry);
            }
            if (!group.options.isEmpty()) config.groups.add(group);
        }
        return config;
    }

    private static void add(SettingGroup group, Set<String> ids, Object entry) {
        if (entry == null) return;
        if (entry.getClass().getSimpleName().startsWith("SubCategory")) {
            for (Object child : Reflect.list(Reflect.call(entry, "getValue"))) add(group, ids, child);
            return;
        }
        Object value = Reflect.call(entry, "getValue");
        Object save = Reflect.field(entry, "saveConsumer");
        String name = Reflect.text(Reflect.call(entry, "getFieldName"));
        Object def = Reflect.call(entry, "getDefaultValue");
        if (def instanceof Optional<?> o) def = o.orElse(null);
        Double min = Reflect.number(Reflect.field(entry, "minimum"));
        Double max = Reflect.number(Reflect.field(entry, "maximum"));
        boolean color = entry.getClass().getSimpleName().startsWith("Color");
        SettingKind kind = save instanceof Consumer<?> ? Setting.kindOf(value, min != null && max != null, color)
                : SettingKind.UNSUPPORTED;
        @SuppressWarnings("unchecked")
        Consumer<Object> consumer = save instanceof Consumer<?> c ? (Consumer<Object>) c : null;
        group.options.add(new Setting(Reflect.uniqueId(ids, name), name,
                Reflect.text(Reflect.call(entry, "getTooltip")), kind,
                () -> Reflect.call(entry, "getValue"),
                consumer == null ? null : v -> consumer.accept(Reflect.coerce(value, v)),
                def, min, max, Reflect.choices(value)));
    }
}
