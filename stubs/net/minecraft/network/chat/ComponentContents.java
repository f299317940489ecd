// Stand-in for the game's ComponentContents: the own content of one text component (no siblings).
package net.minecraft.network.chat;

public interface ComponentContents {
    // The plain text this content contributes.
    String text();
}
