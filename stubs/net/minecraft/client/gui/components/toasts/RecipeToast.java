// Stand-in for the game's RecipeToast: a recipe-unlocked card.
package net.minecraft.client.gui.components.toasts;

public class RecipeToast implements Toast {
}
