package com.prinolia.util.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.prinolia.ui.KeyState;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudStateTest {

    @AfterEach
    void noClient() {
        Minecraft.setInstance(null);
    }

    @Test
    void keystrokeStatesFollowTheKeys() {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "t"), new Window(854, 480, 2));
        Minecraft.setInstance(mc);
        mc.options.keyUp.setDown(true);
        mc.options.keyAttack.setDown(true);
        KeystrokesRenderer.updateKeyStates();
        assertTrue(KeystrokesRenderer.UP.isPressed());
        assertTrue(KeystrokesRenderer.ATTACK.isPressed());
        assertFalse(KeystrokesRenderer.JUMP.isPressed());

        mc.options.keyUp.setDown(false);
        KeystrokesRenderer.updateKeyStates();
        assertFalse(KeystrokesRenderer.UP.isPressed());
        mc.options.keyAttack.setDown(false);
    }

    @Test
    void keyColourFadesBetweenReleasedAndPressed() {
        KeyState key = new KeyState();
        key.updateAnimation(1000, 0xFFFFFFFF, 0xFF000000);
        assertEquals(0xFF000000, key.getColor());
        key.setPressed(true);
        key.updateAnimation(2000, 0xFFFFFFFF, 0xFF000000);
        assertEquals(0xFF000000, key.getColor());
        key.updateAnimation(2050, 0xFFFFFFFF, 0xFF000000);
        assertEquals(0xFF808080, key.getColor());
        key.updateAnimation(2200, 0xFFFFFFFF, 0xFF000000);
        assertEquals(0xFFFFFFFF, key.getColor());
    }

    @Test
    void bubbleBackgroundIsRegisteredRoundedSquare() {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "t"), new Window(854, 480, 2));
        Minecraft.setInstance(mc);
        assertNotNull(mc.getTextureManager().getTexture(ChatBubbleBackgroundTexture.id()));
        NativeImage img = ChatBubbleBackgroundTexture.image();
        assertEquals(0, img.getPixel(0, 0) >>> 24);
        assertEquals(0xFFFFFFFF, img.getPixel(16, 16));
        assertEquals(0xFFFFFFFF, img.getPixel(16, 0));
    }
}
