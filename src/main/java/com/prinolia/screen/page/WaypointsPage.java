package com.prinolia.screen.page;

import com.prinolia.ModManager;
import com.prinolia.combat.JsonTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The waypoints page: the current world's waypoints ({@link JsonTypes}), each with its block. */
public class WaypointsPage extends LeafPage {
    private final List<JsonTypes.Waypoint> shownPoints = new ArrayList<>();

    public WaypointsPage() {
        super("WAYPOINTS", "Waypoints");
    }

    @Override
    protected void build() {
        shownPoints.clear();
        JsonTypes waypoints = ModManager.currentModule(JsonTypes.class);
        List<JsonTypes.Waypoint> all = new ArrayList<>();
        if (waypoints != null) {
            for (JsonTypes.Waypoint p : waypoints.points()) {
                if (matches(p.name())) all.add(p);
            }
        }
        int rows = rowsThatFit();
        pageButtons(all.size(), rows, () -> {});
        for (int i = firstRow; i < all.size() && i < firstRow + rows; i++) shownPoints.add(all.get(i));
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        if (shownPoints.isEmpty()) {
            g.drawString(font, "No waypoints in this world yet.", x, y + 6, 0xFFA0A0A0);
            return;
        }
        int rowY = y;
        for (JsonTypes.Waypoint p : shownPoints) {
            g.drawString(font, p.name(), x, rowY + 6, 0xFFFFFFFF);
            String block = p.x() + " " + p.y() + " " + p.z();
            g.drawString(font, block, x + w - font.width(block), rowY + 6, 0xFFA0A0A0);
            rowY += ROW_H;
        }
    }
}
