// Stand-in for the game's NowPlayingToast: the now-playing music card.
package net.minecraft.client.gui.components.toasts;

public class NowPlayingToast implements Toast {
}
