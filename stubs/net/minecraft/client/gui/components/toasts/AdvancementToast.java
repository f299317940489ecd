// Stand-in for the game's AdvancementToast: an advancement-made card.
package net.minecraft.client.gui.components.toasts;

public class AdvancementToast implements Toast {
}
