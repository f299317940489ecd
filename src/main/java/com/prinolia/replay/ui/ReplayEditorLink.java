package com.prinolia.replay.ui;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.clock.ReplayEditorData;
import com.prinolia.screen.ReplayEditorScreen;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Minecraft;

/**
 * Opens the replay editor screen.
 */
public final class ReplayEditorLink {

    private ReplayEditorLink(){}

    /** Opens the editor over the controller's replay, with the current screen as its parent. */
    public static void open(ReplayController controller){
        Minecraft mc = Minecraft.getInstance();
        // The current screen is read before the editor replaces it so it can serve as the parent;
        // each open gets fresh editor data.
        GuiAccess.setScreen(mc, new ReplayEditorScreen(GuiAccess.getScreen(mc), controller.getReplay(), new ReplayEditorData()));
    }

}
