// Stand-in for the game's IconSet: which of the game's window icon sets (release or snapshot) to use.
package com.mojang.blaze3d.platform;

public enum IconSet {
    RELEASE,
    SNAPSHOT
}
