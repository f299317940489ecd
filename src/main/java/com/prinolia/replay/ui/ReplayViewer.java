package com.prinolia.replay.ui;

import com.prinolia.replay.clock.ReplayController;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/**
 * Entry point that opens replays in the viewer screen.
 */
// Stateless launcher.
public final class ReplayViewer {

    private ReplayViewer(){}

    // Registers the viewer and seek screens, then opens the replay at the given path; returns an error message, or null on success.
    public static String open(Path file){
        // The factories are set before every open so the controller builds these screens for the
        // new replay.
        ReplayController.setScreenFactories(ReplayViewerScreen::new, ReplaySeekScreen::new);
        return ReplayController.openReplay(Minecraft.getInstance(), file);
    }

    // Opens the replay and, unless thumbnail capture suppresses it, shows the viewer screen on the current controller.
    public static String watch(Path file){
        // Suppression is read before opening, so the decision reflects the state when watch was
        // called.
        boolean suppressed = ReplayThumbCapture.isSuppressed();
        String error = open(file);
        ReplayController controller = ReplayController.current();
        // A controller can be missing even without an error, so the screen is only shown when one
        // exists.
        if (!suppressed && error == null && controller != null) controller.showScreen(new ReplayViewerScreen());
        return error;
    }

}
