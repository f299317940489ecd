// Stand-in for the game's MouseButtonInfo: which mouse button an event is about, with the held modifier keys.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
