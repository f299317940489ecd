package com.prinolia.replay.ui;

import com.prinolia.replay.control.StringTable;
import com.prinolia.util.InputState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;

/** The recorder's panel on the pause menu: its status, the last notice, and a pause/resume button. */
public final class ReplayPausePanel {

    static final int X = 8, Y = 8, W = 160, ROW = 12;

    private static String notice;
    private static boolean shown;

    private ReplayPausePanel() {}

    /** A message shown on the panel until the next one. */
    public static void notice(String message) {
        notice = message;
    }

    public static void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        shown = StringTable.isRecording();
        if (!shown) return;
        Minecraft mc = Minecraft.getInstance();
        String status = StringTable.getStatus();
        g.fill(X, Y, X + W, Y + ROW * 3, 0x90000000);
        g.drawString(mc.font, status == null ? "" : status, X + 4, Y + 2, 0xFFFFFFFF);
        g.drawString(mc.font, StringTable.isPaused() ? "Resume recording" : "Pause recording", X + 4, Y + 2 + ROW, 0xFFFFD966);
        if (notice != null) g.drawString(mc.font, notice, X + 4, Y + 2 + ROW * 2, 0xFFAAAAAA);
    }

    /** A left click on the button pauses or resumes the recording; true when the click was taken. */
    public static boolean click(double x, double y, int button) {
        if (!shown || button != InputState.BUTTON_PRIMARY || !StringTable.isRecording()) return false;
        // Clicks come from every screen; the panel is only on the pause menu.
        if (!(Minecraft.getInstance().screen instanceof PauseScreen)) return false;
        if (x < X || x >= X + W || y < Y + ROW || y >= Y + ROW * 2) return false;
        return StringTable.trySetPaused(!StringTable.isPaused());
    }
}
