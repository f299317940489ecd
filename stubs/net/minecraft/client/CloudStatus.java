// Stand-in for the game's CloudStatus: the clouds option (off, fast or fancy).
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
