package com.prinolia.screen;

import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.export.ExportJob;
import com.prinolia.replay.export.FrameRange;
import com.prinolia.replay.export.ReplayExporter;
import java.nio.file.Path;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Exports the editor's project to a video beside the replay, and shows how far it has come. */
public class ReplayExportScreen extends Screen {

    static final int FPS = 30;

    private final Screen parent;
    private final ExportJob job;

    public ReplayExportScreen(Screen parent, Project project, Path replayFile) {
        super(Component.literal("Export"));
        this.parent = parent;
        this.job = new ExportJob(project, new FrameRange(0, project.getLengthMs(), FPS), videoFile(replayFile));
        ReplayExporter.start(job);
    }

    /** The video kept beside the replay. */
    public static Path videoFile(Path replayFile) {
        return replayFile.resolveSibling(replayFile.getFileName() + ".mp4");
    }

    public String status() {
        return switch (ReplayExportSwitchMaps.EXPORT_STATE[job.state().ordinal()]) {
            case 1 -> "Exported to " + job.output().getFileName();
            case 2 -> "Export failed";
            case 3 -> "Export cancelled";
            default -> ReplayExporter.isExporting()
                    ? "Exporting frame " + ReplayExporter.framesDone() + " of " + job.range().count
                    : "Finishing the video";
        };
    }

    /** Cancels an export still taking frames, else goes back to the editor (the video finishes on its own). */
    @Override
    public void onClose() {
        if (ReplayExporter.isExporting()) ReplayExporter.cancel();
        else if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (minecraft != null) graphics.drawString(minecraft.font, status(), 8, height - 20, 0xFFFFFFFF);
    }
}
