package com.prinolia.screen.page;

import com.prinolia.replay.archive.AsyncRunner;
import com.prinolia.replay.archive.ReplayEntry;
import com.prinolia.replay.archive.ReplayFiles;
import com.prinolia.replay.archive.ReplayIo;
import com.prinolia.replay.archive.ThumbnailCache;
import com.prinolia.replay.ui.ReplayControls;
import com.prinolia.util.GuiDrawUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * The replays page: the saved replays, newest first, with their thumbnail and size, each to watch or
 * to edit; the one named by {@link #show} (a replay just saved) is marked.
 */
public class ReplaysPage extends LeafPage {
    private static volatile String highlight;

    private final List<ReplayEntry> shownEntries = new ArrayList<>();
    /** The rows' thumbnails, made when rows are first drawn; their textures are released when the page closes. */
    private ThumbnailCache thumbnails;

    public ReplaysPage() {
        super("REPLAYS", "Replays");
    }

    /** Marks the replay file called {@code name} the next time the page is laid out. */
    public static void show(String name) {
        highlight = name;
    }

    /** The replay files in the replay folder (thumbnails, parts, projects and videos left out), newest first. */
    public static List<ReplayEntry> entries(Path dir) {
        List<ReplayEntry> list = new ArrayList<>();
        if (!Files.isDirectory(dir)) return list;
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(ReplayFiles.EXTENSION)).forEach(p -> {
                try {
                    list.add(new ReplayEntry(p, Files.getLastModifiedTime(p).toMillis(), Files.size(p)));
                } catch (IOException ignored) {
                    // a file that went away while listing is left out
                }
            });
        } catch (IOException e) {
            return list;
        }
        list.sort(Comparator.comparingLong((ReplayEntry e) -> e.modified).reversed());
        return list;
    }

    @Override
    protected void build() {
        shownEntries.clear();
        List<ReplayEntry> all = new ArrayList<>();
        for (ReplayEntry e : entries(ReplayIo.replayDir())) {
            if (matches(e.file.getFileName().toString())) all.add(e);
        }
        String mark = highlight;
        if (mark != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).file.getFileName().toString().equals(mark)) firstRow = i - i % rowsThatFit();
            }
        }
        int rows = rowsThatFit();
        pageButtons(all.size(), rows, () -> highlight = null);
        for (int i = firstRow; i < all.size() && i < firstRow + rows; i++) {
            ReplayEntry e = all.get(i);
            shownEntries.add(e);
            int rowY = y + (i - firstRow) * ROW_H;
            button("Watch", x + w - 92, rowY + 2, 44, b -> ReplayControls.leaveAndOpen(Minecraft.getInstance(), e.file, false));
            button("Edit", x + w - 44, rowY + 2, 44, b -> ReplayControls.leaveAndOpen(Minecraft.getInstance(), e.file, true));
        }
    }

    @Override
    public void removed() {
        if (thumbnails != null) thumbnails.clear();
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        if (shownEntries.isEmpty()) {
            g.drawString(font, "No replays saved yet.", x, y + 6, 0xFFA0A0A0);
            return;
        }
        if (thumbnails == null) thumbnails = new ThumbnailCache();
        ReplayIo io = new ReplayIo(AsyncRunner.thumbnails());
        int rowY = y;
        for (ReplayEntry e : shownEntries) {
            Identifier thumbnail = thumbnails.getTexture(e, io);
            if (thumbnail != null) GuiDrawUtil.drawTexture(g, thumbnail, x, rowY + 3, 32, 18, 0xFFFFFFFF);
            String name = e.file.getFileName().toString();
            boolean marked = name.equals(highlight);
            g.drawString(font, name, x + 36, rowY + 6, marked ? 0xFF4CC38A : 0xFFFFFFFF);
            String size = (e.size + 1023) / 1024 + " KB";
            g.drawString(font, size, x + w - 96 - font.width(size), rowY + 6, 0xFFA0A0A0);
            rowY += ROW_H;
        }
    }
}
