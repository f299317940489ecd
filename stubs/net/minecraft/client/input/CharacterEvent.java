// Stand-in for the game's CharacterEvent: a typed character (its code point) with the held modifier keys.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
