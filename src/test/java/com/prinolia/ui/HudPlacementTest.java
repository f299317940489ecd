package com.prinolia.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import com.prinolia.ui.anim.HudToggleAnim;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;

/** HUD elements drawn where they were placed, and the vanilla parts' saved changes. */
class HudPlacementTest {
    @TempDir Path gameDir;
    private Minecraft mc;
    private boolean boxOn = true;

    @BeforeEach
    void freshGame() throws Exception {
        mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        restart();
        HudRenderer.renderedBounds.clear();
    }

    /** What a restart does: the settings are read again from the file. */
    private static void restart() throws Exception {
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
    }

    private List<GuiTextRenderState> frame() {
        GuiRenderState state = new GuiRenderState();
        HudRenderer.render(new GuiGraphicsExtractor(mc, state, 0, 0), 0f);
        List<GuiTextRenderState> texts = new ArrayList<>();
        state.forEachText(texts::add);
        return texts;
    }

    @Test
    void anEnabledElementIsDrawnAtItsHomeThenAtItsSavedPlaceKeptOnScreenAlsoAfterARestart() throws Exception {
        // Home: 5 px in from the top-right corner of the 427 x 240 GUI.
        HudRegistry.register("place.box", () -> boxOn, (sw, sh, w, h) -> new int[]{sw - w - 5, 5}, (g, pt) -> {
            g.drawString(new Font(), "box", 0, 0, -1);
            return new int[]{20, 10};
        });
        frame();                                               // first frame learns the size
        assertEquals(402, frame().stream().filter(t -> t.text().equals("box")).findFirst().orElseThrow().bounds().x());
        assertArrayEquals(new int[]{402, 5, 20, 10}, HudRenderer.renderedBounds.get("place.box"));

        ConfigStore.savePositions(Map.of("place.box", new int[]{500, 30}));   // past the right edge
        restart();
        GuiTextRenderState drawn = frame().stream().filter(t -> t.text().equals("box")).findFirst().orElseThrow();
        assertEquals(407, drawn.bounds().x());
        assertEquals(30, drawn.bounds().y());
        assertArrayEquals(new int[]{407, 30, 20, 10}, HudRenderer.renderedBounds.get("place.box"));

        boxOn = false;
        HudToggleAnim.reset(); // left out at once instead of fading out
        assertTrue(frame().stream().noneMatch(t -> t.text().equals("box")));
        assertNull(HudRenderer.renderedBounds.get("place.box"));
    }

    @Test
    void vanillaPartsAreLeftAloneUntilHiddenScaledOrMoved() throws Exception {
        assertTrue(VanillaHudOffsets.untouched("VANILLA_CHAT", VanillaHudOffsets.getScaleRaw("VANILLA_CHAT")));

        Map<String, Object> all = ConfigStore.getAll();
        all.put("vanillaHud", Map.of("VANILLA_BOSSBAR", Map.of("hidden", true), "VANILLA_XPBAR", Map.of("scale", 1.5)));
        ConfigStore.saveAll(all);
        ConfigStore.savePositions(Map.of("VANILLA_CHAT", new int[]{4, 100}));

        // taken at once, without a restart
        assertTrue(VanillaHudOffsets.isHidden("VANILLA_BOSSBAR"));
        assertFalse(VanillaHudOffsets.isHidden("VANILLA_XPBAR"));
        assertEquals(1.5f, VanillaHudOffsets.getScaleRaw("VANILLA_XPBAR"));
        assertFalse(VanillaHudOffsets.untouched("VANILLA_XPBAR", 1.5f));
        assertFalse(VanillaHudOffsets.untouched("VANILLA_CHAT", 1.0f));
        assertTrue(VanillaHudOffsets.untouched("VANILLA_BOSSBAR", 1.0f));
    }
}
