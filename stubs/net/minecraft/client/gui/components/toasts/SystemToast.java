// Stand-in for the game's SystemToast: a system message card.
package net.minecraft.client.gui.components.toasts;

public class SystemToast implements Toast {
}
