// Stand-in for the game's PackRepository: the resource packs there are and which are selected, by id.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
    private final List<String> selected = new ArrayList<>(List.of("vanilla"));

    public Collection<String> getSelectedIds() {
        return selected;
    }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        selected.addAll(ids);
    }
}
