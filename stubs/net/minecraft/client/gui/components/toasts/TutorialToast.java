// Stand-in for the game's TutorialToast: a tutorial hint card.
package net.minecraft.client.gui.components.toasts;

public class TutorialToast implements Toast {
}
