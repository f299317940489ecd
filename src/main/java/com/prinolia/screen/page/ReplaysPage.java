package com.prinolia.screen.page;

import com.prinolia.replay.archive.ReplayEntry;
import com.prinolia.replay.archive.ReplayIo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The replays page: the saved replays, newest first, with their size; the one named by
 * {@link #show} (a replay just saved) is marked.
 */
public class ReplaysPage extends LeafPage {
    private static volatile String highlight;

    private final List<ReplayEntry> shownEntries = new ArrayList<>();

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
            files.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(ReplayIo.EXTENSION)).forEach(p -> {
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
        for (int i = firstRow; i < all.size() && i < firstRow + rows; i++) shownEntries.add(all.get(i));
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        if (shownEntries.isEmpty()) {
            g.drawString(font, "No replays saved yet.", x, y + 6, 0xFFA0A0A0);
            return;
        }
        int rowY = y;
        for (ReplayEntry e : shownEntries) {
            String name = e.file.getFileName().toString();
            boolean marked = name.equals(highlight);
            g.drawString(font, name, x, rowY + 6, marked ? 0xFF4CC38A : 0xFFFFFFFF);
            String size = (e.size + 1023) / 1024 + " KB";
            g.drawString(font, size, x + w - font.width(size), rowY + 6, 0xFFA0A0A0);
            rowY += ROW_H;
        }
    }
}
