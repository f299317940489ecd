package com.prinolia.replay.archive;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.ui.ReplayEditorLink;
import com.prinolia.replay.ui.ReplayViewer;
import java.nio.file.Path;
import net.minecraft.client.gui.screens.Screen;

/** Opens saved replays to watch or to edit. */
public final class ReplayManager {

    private static final ReplayManager INSTANCE = new ReplayManager();

    private ReplayManager() {}

    public static ReplayManager getInstance() {
        return INSTANCE;
    }

    /** Plays the replay from {@code startMs}; an error message, or null. */
    public String watch(Screen parent, Path file, int startMs) {
        String error = ReplayViewer.watch(file);
        ReplayController controller = ReplayController.current();
        if (error == null && controller != null && startMs > 0) controller.seek(startMs);
        return error;
    }

    /** Opens the replay in the editor over the screen shown now ({@code parent}); an error message, or null. */
    public String edit(Screen parent, Path file) {
        String error = ReplayViewer.open(file);
        ReplayController controller = ReplayController.current();
        if (error != null || controller == null) return error;
        controller.setPaused(true);
        ReplayEditorLink.open(controller);
        return null;
    }
}
