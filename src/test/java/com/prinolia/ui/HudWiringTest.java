package com.prinolia.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.file.Path;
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
import com.prinolia.util.render.ArmorHudRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The mod's HUD elements reach the dispatcher through the registry, each gated by its module. None can
 * draw its text here: the armour HUD stops in AlphaPacker/ValueFormatter/LeafPanel (hidden tables), the
 * item counter in its own table, the voice HUD's module (VoiceSettings) in its table.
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
}
