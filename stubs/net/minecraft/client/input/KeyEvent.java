// Stand-in for the game's KeyEvent: a key press with its key code, scan code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
