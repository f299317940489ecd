package com.prinolia.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import com.prinolia.ui.anim.HudToggleAnim;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.HudSettings;
import com.prinolia.combat.PotionHudModule;
import com.prinolia.util.render.ArmorHudRenderer;
import com.prinolia.util.render.KeystrokesRenderer;
import com.prinolia.util.render.PotionHudRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The mod's HUD elements reach the dispatcher through the registry, each gated by its module. None can
 * draw its text here: the armour HUD stops in AlphaPacker/ValueFormatter/LeafPanel (hidden tables), the
 * item counter in its own table, the voice HUD's module (VoiceSettings) in its table. The potion HUD
 * and the keystrokes draw.
 */
class HudWiringTest {
    @TempDir Path gameDir;
    private Minecraft mc;

    @BeforeEach
    void freshGame() throws Exception {
        mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();
        Field f = ConfigStore.class.getDeclaredField("config");
        f.setAccessible(true);
        f.set(null, null);
        ClientPacketListener connection = new ClientPacketListener(mc, null);
        mc.player = new LocalPlayer(new ClientLevel(connection), connection, new GameProfile(UUID.randomUUID(), "Me"));
    }

    @AfterEach
    void leave() {
        ModManager m = ModManager.current();
        HudSettings s = m == null ? null : m.getModule(HudSettings.class);
        if (s != null) s.setEnabled(false);
        PotionHudModule p = m == null ? null : m.getModule(PotionHudModule.class);
        if (p != null) p.setEnabled(false);
        HudToggleAnim.reset(); // no fade-out left for the next test
    }

    @Test
    void theArmourHudIsPaintedOnlyWhileItsModuleIsOnAndStopsAtHiddenStrings() throws Exception {
        // The renderer keeps the client it first saw: give that one the player and a font.
        Field held = ArmorHudRenderer.class.getDeclaredField("client");
        held.setAccessible(true);
        Minecraft seen = (Minecraft) held.get(null);
        seen.player = mc.player;
        seen.font = new Font();
        HudSettings armour = new ModManager(gameDir.toFile()).getModule(HudSettings.class);
        armour.setEnabled(false);
        assertDoesNotThrow(() -> HudRenderer.render(new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0), 0f));
        assertNotNull(HudRegistry.get("ArmorHud"));
        assertFalse(HudRegistry.get("SpeakingHud").isEnabled(), "VoiceSettings cannot load, so the voice HUD stays off");

        armour.setEnabled(true);
        HudToggleAnim.reset(); // shown at once instead of fading in
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        assertThrows(LinkageError.class,
                () -> HudRenderer.render(new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0), 0f));
    }

    private GuiGraphicsExtractor frame(GuiRenderState state) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, state, 0, 0);
        HudRenderer.render(g, 0f);
        return g;
    }

    @Test
    void thePotionHudListsTheActiveEffectsSoonestFirstAtTheTopRight() throws Exception {
        Field held = PotionHudRenderer.class.getDeclaredField("client"); // the renderer keeps the client it first saw
        held.setAccessible(true);
        Minecraft seen = (Minecraft) held.get(null);
        seen.player = mc.player;
        seen.font = new Font();
        new ModManager(gameDir.toFile()).getModule(PotionHudModule.class).setEnabled(true);
        HudToggleAnim.reset();
        try {
            mc.player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0));
            mc.player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
            frame(new GuiRenderState());
            GuiGraphicsExtractor g = frame(new GuiRenderState()); // placed with the size of the frame before

            List<String> names = g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text)
                    .filter(t -> t.startsWith("effect.")).toList();
            assertEquals(List.of("effect.minecraft.speed II", "effect.minecraft.fire_resistance"), names);
            int[] b = HudRenderer.renderedBounds.get("PotionHud");
            assertArrayEquals(new int[]{427 - 4, 4}, new int[]{b[0] + b[2], b[1]});
        } finally {
            seen.player = null;
        }
    }

    @Test
    void keystrokesDrawTheirCellsInTheirKeyStatesOnlyWhileTheirSectionIsOn() throws Exception {
        mc.font = new Font();
        mc.options.keyUp.setDown(true);
        KeystrokesRenderer.updateKeyStates(); // as each client tick does
        assertEquals(List.of(), frame(new GuiRenderState()).drawnTexts());

        Map<String, Object> settings = ConfigStore.getAll();
        settings.put("Keystrokes", Map.of("enabled", true));
        ConfigStore.saveAll(settings);
        HudToggleAnim.reset();
        frame(new GuiRenderState());
        GuiRenderState state = new GuiRenderState();
        GuiGraphicsExtractor g = frame(state);
        assertEquals(List.of("W", "A", "S", "D", "LMB", "RMB"), g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList());
        assertEquals(0xFF000000, g.drawnTexts().get(0).color(), "a held key's label is dark on its lit cell");
        assertEquals(0xFFFFFFFF, g.drawnTexts().get(1).color());
        List<ColoredRectangleRenderState> cells = new ArrayList<>();
        state.forEachElement(e -> cells.add((ColoredRectangleRenderState) e), GuiRenderState.TraverseRange.ALL);
        // At the bottom left: W's cell lit, A's dark.
        assertEquals(new ColoredRectangleRenderState(new net.minecraft.client.gui.navigation.ScreenRectangle(26, 160, 20, 20), 0xC0FFFFFF), cells.get(0));
        assertEquals(0x80000000, cells.get(1).color());
        mc.options.keyUp.setDown(false);
    }
}
