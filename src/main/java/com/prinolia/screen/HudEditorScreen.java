package com.prinolia.screen;

import com.prinolia.ConfigStore;
import com.prinolia.ui.HudEditorSession;
import com.prinolia.ui.HudMarquee;
import com.prinolia.ui.HudRegistry;
import com.prinolia.ui.HudRenderer;
import com.prinolia.ui.HudSnap;
import com.prinolia.ui.VanillaHudForce;
import com.prinolia.util.DragAnchor;
import com.prinolia.util.InputState;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The HUD editor: drag HUD elements (the selection moves together, the grabbed one snapping to
 * the screen and to other elements), box-select them on empty space, and keep each finished drag
 * in the HUD positions of {@link ConfigStore}. The selection comes back when the editor is
 * reopened soon after.
 */
public class HudEditorScreen extends Screen {
    /** Snapping distance in GUI pixels. */
    private static final int SNAP = 4;
    private static final int OUTLINE = 0x80FFFFFF;
    private static final int SELECTED = 0xFF55AAFF;
    private static final int GUIDE = 0xFFFF55FF;

    private final Screen parent;
    private Set<HudRegistry.HudEntry> selection = new LinkedHashSet<>();

    /** The element under the cursor when a drag began; the press and its place then. */
    private HudRegistry.HudEntry grabbed;
    private final DragAnchor drag = new DragAnchor();
    /** Bounds of the selected elements when the drag began. */
    private final Map<HudRegistry.HudEntry, int[]> dragStart = new LinkedHashMap<>();
    private boolean marquee;
    private double markX;
    private double markY;
    private HudSnap.Result guides;

    public HudEditorScreen(Screen parent) {
        super(Component.literal("HUD Editor"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        HudRenderer.editorPreviewMode = true;
        VanillaHudForce.setActive(true);
        selection = HudEditorSession.restoreSelection();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (HudRegistry.HudEntry e : HudRegistry.all()) {
            int[] b = e.bounds();
            if (b == null || !e.isEnabled()) continue;
            outline(g, b[0], b[1], b[2], b[3], selection.contains(e) ? SELECTED : OUTLINE);
        }
        if (guides != null && guides.guideX != null) g.fill(guides.guideX, 0, guides.guideX + 1, height, GUIDE);
        if (guides != null && guides.guideY != null) g.fill(0, guides.guideY, width, guides.guideY + 1, GUIDE);
        if (marquee) {
            int[] r = HudMarquee.normalise(markX, markY, mouseX, mouseY);
            outline(g, r[0], r[1], r[2], r[3], SELECTED);
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    /** The topmost enabled, unlocked element under the point, or null. */
    private static HudRegistry.HudEntry at(double x, double y) {
        HudRegistry.HudEntry hit = null;
        for (HudRegistry.HudEntry e : HudRegistry.all()) {
            int[] b = e.bounds();
            if (b != null && e.isEnabled() && !e.isLocked()
                    && x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3]) {
                hit = e;
            }
        }
        return hit;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != InputState.BUTTON_PRIMARY) return super.mouseClicked(event, doubleClick);
        grabbed = at(event.x(), event.y());
        if (grabbed == null) {
            marquee = true;
            markX = event.x();
            markY = event.y();
            return true;
        }
        if (!selection.contains(grabbed)) {
            selection = new LinkedHashSet<>();
            selection.add(grabbed);
        }
        dragStart.clear();
        for (HudRegistry.HudEntry e : selection) {
            int[] b = e.bounds();
            if (b != null && !e.isLocked()) dragStart.put(e, b.clone());
        }
        int[] start = dragStart.get(grabbed);
        if (start != null) drag.begin(event.x(), event.y(), start[0], start[1]);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (grabbed == null || !drag.active) return marquee;
        int[] start = dragStart.get(grabbed);
        int x = drag.anchorWinX + (int) event.x() - drag.anchorMouseX;
        int y = drag.anchorWinY + (int) event.y() - drag.anchorMouseY;
        // A group moves as one: the others of the selection would pull the grabbed one back to them.
        guides = HudSnap.snap(grabbed, x, y, start[2], start[3], width, height, dragStart.size() == 1 ? SNAP : 0);
        // The move is kept on the screen for the group's bounds as a whole, so it keeps its shape.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int[] b : dragStart.values()) {
            left = Math.min(left, b[0]);
            top = Math.min(top, b[1]);
            right = Math.max(right, b[0] + b[2]);
            bottom = Math.max(bottom, b[1] + b[3]);
        }
        int dx = Math.max(-left, Math.min(guides.x - start[0], width - right));
        int dy = Math.max(-top, Math.min(guides.y - start[1], height - bottom));
        for (Map.Entry<HudRegistry.HudEntry, int[]> e : dragStart.entrySet()) {
            int[] b = e.getValue();
            HudRenderer.previewPositions.put(e.getKey().key(), new int[]{b[0] + dx, b[1] + dy});
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() != InputState.BUTTON_PRIMARY) return super.mouseReleased(event);
        if (marquee) {
            marquee = false;
            selection = new LinkedHashSet<>(HudMarquee.within(HudRegistry.all(), markX, markY, event.x(), event.y()));
            return true;
        }
        if (grabbed == null) return false;
        if (!HudRenderer.previewPositions.isEmpty()) {
            ConfigStore.savePositions(HudRenderer.previewPositions);
            HudRenderer.previewPositions.clear();
        }
        grabbed = null;
        drag.end();
        guides = null;
        dragStart.clear();
        return true;
    }

    @Override
    public void onClose() {
        HudRenderer.previewPositions.clear();
        HudEditorSession.save(selection, false);
        HudRenderer.editorPreviewMode = false;
        VanillaHudForce.setActive(false);
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
