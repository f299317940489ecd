// Stand-in for the game's FontDescription: which font a run of text is drawn in.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    // A font loaded from the resource packs under this id.
    record Resource(Identifier id) implements FontDescription {
    }
}
