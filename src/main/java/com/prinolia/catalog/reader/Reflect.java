package com.prinolia.catalog.reader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.prinolia.catalog.config.ModCapture;
import com.prinolia.catalog.config.ModConfig;

import net.minecraft.network.chat.Component;

/** Reads another mod's config objects by member name, since their classes are not on the build path. */
final class Reflect {
    private Reflect() {
    }

    /** A config titled by {@code source}'s {@code titleMethod}, under the id the opening mod expects, saved by its {@code savingMethod}. */
    static ModConfig config(Object source, String titleMethod, String savingMethod) {
        String title = text(call(source, titleMethod));
        String expected = ModCapture.getExpected();
        ModConfig config = new ModConfig(expected != null ? expected : ModConfig.sanitizeId(title, null), title);
        if (call(source, savingMethod) instanceof Runnable r) config.saveCallback = r;
        return config;
    }

    /** {@code name} made an id, unique among {@code ids}. */
    static String uniqueId(Set<String> ids, String name) {
        return ModConfig.makeUnique(ids, ModConfig.sanitizeId(name, null));
    }

    /** The result of the no-argument method {@code name} (public or declared up the hierarchy), or null. */
    static Object call(Object target, String name) {
        if (target == null) return null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m.invoke(target);
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Calls the one-argument method {@code name}; false when there is none or it fails. */
    static boolean call(Object target, String name, Object arg) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target, arg);
                        return true;
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /** The value of field {@code name} declared on the object's class or a superclass, or null. */
    static Object field(Object target, String name) {
        if (target == null) return null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** A collection, map (its values) or array as a list; anything else gives an empty list. */
    static List<Object> list(Object value) {
        List<Object> out = new ArrayList<>();
        if (value instanceof Map<?, ?> map) out.addAll(map.values());
        else if (value instanceof Iterable<?> items) items.forEach(out::add);
        else if (value instanceof Object[] array) out.addAll(List.of(array));
        return out;
    }

    /** The text of a component (or of an Optional holding one, or the first of an array), else "". */
    static String text(Object value) {
        if (value instanceof Optional<?> opt) value = opt.orElse(null);
        if (value instanceof Object[] array) value = array.length > 0 ? array[0] : null;
        if (value instanceof Component c) return c.getString();
        return value == null ? "" : value.toString();
    }

    static Double number(Object value) {
        return value instanceof Number n ? n.doubleValue() : null;
    }

    /** The constant names of an enum value's type, or null for anything else. */
    static List<String> choices(Object value) {
        if (!(value instanceof Enum<?> e)) return null;
        List<String> out = new ArrayList<>();
        for (Enum<?> c : e.getDeclaringClass().getEnumConstants()) out.add(c.name());
        return out;
    }

    /** An enum constant of {@code current}'s type named by {@code value}, else {@code value} itself. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object coerce(Object current, Object value) {
        if (current instanceof Enum<?> e && value instanceof String s) {
            return Enum.valueOf((Class) e.getDeclaringClass(), s);
        }
        if (current instanceof Integer && value instanceof Number n) return n.intValue();
        if (current instanceof Long && value instanceof Number n) return n.longValue();
        if (current instanceof Float && value instanceof Number n) return n.floatValue();
        if (current instanceof Double && value instanceof Number n) return n.doubleValue();
        return value;
    }
}
