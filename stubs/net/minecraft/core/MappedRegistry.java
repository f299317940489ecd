// Stand-in for the game's MappedRegistry: an insertion-ordered registry with tags that can be frozen.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idOf = new IdentityHashMap<>();
    private final Map<TagKey<?>, HolderSet.Named<?>> frozenTags = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public void register(Identifier id, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + id + ")");
        byId.put(id, value);
        idOf.put(value, id);
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    @Override
    public Identifier getKey(T value) {
        return idOf.get(value);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    @SuppressWarnings("unchecked")
    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return (HolderSet.Named<T>) frozenTags.computeIfAbsent(tag, k -> new HolderSet.Named<>(tag));
    }

    public void bindTags(Map<TagKey<T>, List<T>> tags) {
        tags.forEach((tag, values) -> getOrCreateTag(tag).bind(values));
    }

    public Registry<T> freeze() {
        frozen = true;
        return this;
    }

    public boolean isFrozen() {
        return frozen;
    }
}
