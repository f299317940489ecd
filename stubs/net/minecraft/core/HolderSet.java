// Stand-in for the game's HolderSet: a set of registry entries; Named is a tag's (possibly unbound) contents.
package net.minecraft.core;

import java.util.List;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    int size();

    List<T> contents();

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<T> contents;

        public Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        public boolean isBound() {
            return contents != null;
        }

        public void bind(List<T> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        public List<T> contents() {
            if (contents == null) throw new IllegalStateException("Trying to access unbound tag '" + key + "'");
            return contents;
        }

        @Override
        public int size() {
            return contents().size();
        }
    }
}
