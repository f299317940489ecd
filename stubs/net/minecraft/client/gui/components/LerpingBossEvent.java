// Stand-in for the game's LerpingBossEvent: one boss bar shown by the client.
package net.minecraft.client.gui.components;

public class LerpingBossEvent {
}
