package com.prinolia.util.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.combat.HudOptions;
import com.prinolia.combat.HudStyle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The potion HUD: one row per active effect, soonest to run out first, in a box; nothing without effects. */
class PotionHudTest {
    @Test
    void activeEffectsAreListedSoonestFirstWithTheirLevel() throws Exception {
        if (Minecraft.getInstance() == null) new Minecraft(new User("Me", UUID.randomUUID(), "t"), new Window(854, 480, 2));
        // The renderer keeps the client it first saw.
        Field held = PotionHudRenderer.class.getDeclaredField("client");
        held.setAccessible(true);
        Minecraft mc = (Minecraft) held.get(null);
        mc.font = new Font();
        ClientPacketListener connection = new ClientPacketListener(mc, null);
        LocalPlayer player = new LocalPlayer(new ClientLevel(connection), connection, new GameProfile(UUID.randomUUID(), "Me"));
        mc.player = player;
        HudOptions opts = new HudOptions(false, 0, 5, true, true, true, 0, false, false, false,
                0xFFFFFF, 0xAAAAAA, 0, 0, new HudStyle());

        assertFalse(PotionHudRenderer.layout(opts));

        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
        assertTrue(PotionHudRenderer.layout(opts));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        PotionHudRenderer.render(g, opts, false, 1f);

        List<String> names = g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text)
                .filter(t -> t.startsWith("effect.")).toList();
        assertEquals(List.of("effect.minecraft.speed II", "effect.minecraft.fire_resistance"), names);
        mc.player = null;
    }
}
