package com.prinolia.replay.ui;

import com.prinolia.platform.ClientEvents;
import com.prinolia.replay.clock.ReplayController;

/** Joins the replay parts to the game's events at start. */
public final class ReplayWiring {

    private ReplayWiring() {}

    public static void register() {
        ReplayControls.register();
        ClientEvents.onEndClientTick(mc -> {
            ReplayController controller = ReplayController.current();
            if (controller != null) ReplayThumbCapture.tick(controller);
        });
        ClientEvents.onClientStopping(ReplayController::close);
    }
}
