// Stand-in for the game's SubtitleOverlay: the list of audible subtitles and whether it is listening.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class SubtitleOverlay {
    private final List<Object> audibleSubtitles = new ArrayList<>();
    private boolean isListening;
}
