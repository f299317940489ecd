package com.prinolia.catalog.reader;

import com.prinolia.catalog.config.ModConfig;
import com.prinolia.catalog.config.Setting;
import com.prinolia.catalog.config.SettingGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads a YetAnotherConfigLib config (before its screen is generated) into a {@link ModConfig}: each
 * option group of each category is a group, each option a setting read and written through its
 * binding.
 */
public final class YaclConfigReader {
    private YaclConfigReader() {
    }

    public static ModConfig read(Object yacl) {
        ModConfig config = Reflect.config(yacl, "title", "saveFunction");
        Set<String> groupIds = new HashSet<>();
        for (Object category : Reflect.list(Reflect.call(yacl, "categories"))) {
            String categoryName = Reflect.text(Reflect.call(category, "name"));
            for (Object optionGroup : Reflect.list(Reflect.call(category, "groups"))) {
                boolean root = Boolean.TRUE.equals(Reflect.call(optionGroup, "isRoot"));
                String name = root ? categoryName : Reflect.text(Reflect.call(optionGroup, "name"));
                SettingGroup group = new SettingGroup(Reflect.uniqueId(groupIds, name), name, Boolean.TRUE.equals(Reflect.call(optionGroup, "collapsed")));
                Set<String> ids = new HashSet<>();
                for (Object option : Reflect.list(Reflect.call(optionGroup, "options"))) add(group, ids, option);
                if (!group.options.isEmpty()) config.groups.add(group);
            }
        }
        return config;
    }

    private static void add(SettingGroup group, Set<String> ids, Object option) {
        Object binding = Reflect.call(option, "binding");
        if (binding == null) return;
        Object value = Reflect.call(binding, "getValue");
        String name = Reflect.text(Reflect.call(option, "name"));
        Object description = Reflect.call(option, "description");
        Object controller = Reflect.call(option, "controller");
        Double min = Reflect.number(Reflect.call(controller, "min"));
        Double max = Reflect.number(Reflect.call(controller, "max"));
        boolean color = controller != null && controller.getClass().getSimpleName().startsWith("Color");
        group.options.add(new Setting(Reflect.uniqueId(ids, name), name,
                Reflect.text(Reflect.call(description, "text")),
                Setting.kindOf(value, min != null && max != null, color),
                () -> Reflect.call(binding, "getValue"),
                v -> Reflect.call(binding, "setValue", Reflect.coerce(value, v)),
                Reflect.call(binding, "defaultValue"), min, max, Reflect.choices(value)));
    }
}
