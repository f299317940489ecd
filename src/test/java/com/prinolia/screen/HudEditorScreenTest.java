package com.prinolia.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ui.HudRegistry;
import com.prinolia.ui.HudRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

/**
 * The editor moves, snaps and saves a layout that is drawn again after a restart. (Its init
 * restores the kept selection through HudEditorSession, whose class init throws on the empty
 * hidden table, so the screen is driven here without init.)
 */
class HudEditorScreenTest {
    @TempDir Path gameDir;
    private Minecraft mc;

    @BeforeEach
    void freshGame() throws Exception {
        mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        restart();
        HudRenderer.renderedBounds.clear();
        HudRegistry.register("edit.a", () -> true, (sw, sh, w, h) -> new int[]{0, 0}, (g, pt) -> new int[]{20, 10});
        HudRegistry.register("edit.b", () -> true, (sw, sh, w, h) -> new int[]{200, 100}, (g, pt) -> new int[]{30, 10});
        frame();
        frame();
    }

    private static void restart() throws Exception {
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void frame() {
        HudRenderer.render(new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0), 0f);
    }

    private static MouseButtonEvent at(double x, double y) {
        return new MouseButtonEvent(x, y, 1);
    }

    @Test
    void aDragSnapsToTheNeighbourIsSavedAndComesBackAfterARestart() throws Exception {
        HudEditorScreen editor = new HudEditorScreen(null);
        editor.width = 427;
        editor.height = 240;

        editor.mouseClicked(at(5, 5), false);
        editor.mouseDragged(at(183, 106), 178, 101);   // a at 178,101: right edge 2 px from b's left, top 1 px off b's
        frame();
        assertArrayEquals(new int[]{180, 100, 20, 10}, HudRenderer.renderedBounds.get("edit.a"));
        editor.mouseReleased(at(183, 106));

        restart();
        HudRenderer.renderedBounds.clear();
        frame();
        frame();
        assertArrayEquals(new int[]{180, 100, 20, 10}, HudRenderer.renderedBounds.get("edit.a"));

        // Box-select both, then drag b: a moves with it.
        editor.mouseClicked(at(170, 90), false);
        editor.mouseReleased(at(260, 120));
        editor.mouseClicked(at(210, 105), false);
        editor.mouseDragged(at(250, 155), 40, 50);
        editor.mouseReleased(at(250, 155));
        restart();
        frame();
        assertArrayEquals(new int[]{220, 150, 20, 10}, HudRenderer.renderedBounds.get("edit.a"));
        assertArrayEquals(new int[]{240, 150, 30, 10}, HudRenderer.renderedBounds.get("edit.b"));
    }

    @Test
    void aGroupDraggedPastTheEdgeStopsThereAsAWhole() {
        HudEditorScreen editor = new HudEditorScreen(null);
        editor.width = 427;
        editor.height = 240;
        HudRenderer.previewPositions.put("edit.a", new int[]{220, 150});
        HudRenderer.previewPositions.put("edit.b", new int[]{390, 230});
        frame();
        HudRenderer.previewPositions.clear();

        editor.mouseClicked(at(210, 140), false);
        editor.mouseReleased(at(426, 239)); // box-select both
        editor.mouseClicked(at(225, 155), false);
        editor.mouseDragged(at(525, 155), 300, 0);
        frame();
        // b reaches the right edge 7 px on; a moves as much, not as far as it could alone.
        assertArrayEquals(new int[]{227, 150, 20, 10}, HudRenderer.renderedBounds.get("edit.a"));
        assertArrayEquals(new int[]{397, 230, 30, 10}, HudRenderer.renderedBounds.get("edit.b"));
        editor.mouseReleased(at(525, 155));
    }

    @Test
    void aSidewaysDragFromAHalfPixelPressMovesOnlySideways() {
        HudEditorScreen editor = new HudEditorScreen(null);
        editor.width = 427;
        editor.height = 240;
        HudRenderer.previewPositions.put("edit.a", new int[]{100, 50});
        frame();
        HudRenderer.previewPositions.clear();

        editor.mouseClicked(at(105.5, 55.5), false); // the GUI scale halves a pixel
        editor.mouseDragged(at(155.5, 55.5), 50, 0);
        frame();
        assertArrayEquals(new int[]{150, 50, 20, 10}, HudRenderer.renderedBounds.get("edit.a"));
        editor.mouseReleased(at(155.5, 55.5));
    }
}
