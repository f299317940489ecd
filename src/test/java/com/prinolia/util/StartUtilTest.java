package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class StartUtilTest {
    @Test
    void cacheSignatureNeedsTheKeySetting() throws Exception {
        byte[] doc = "{\"capeId\":\"red\"}".getBytes(StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("k1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String sig = Base64.getEncoder().encodeToString(mac.doFinal(doc));
        System.clearProperty(HmacUtil.KEY_PROPERTY);
        assertFalse(HmacUtil.a(doc, sig));
        try {
            System.setProperty(HmacUtil.KEY_PROPERTY, "k1");
            assertTrue(HmacUtil.a(doc, sig));
            assertFalse(HmacUtil.a("{}".getBytes(StandardCharsets.UTF_8), sig));
            assertFalse(HmacUtil.a(doc, "not base64!"));
        } finally {
            System.clearProperty(HmacUtil.KEY_PROPERTY);
        }
    }

    @Test
    void tickEffectRunsForItsTicksThenEnds() {
        AtomicInteger runs = new AtomicInteger();
        TickEffects.add(2, mc -> runs.incrementAndGet());
        for (int i = 0; i < 4; i++) TickEffects.tick(null);
        assertEquals(2, runs.get());
    }

    @Test
    void menuBackgroundStaysStillWithoutFramesOrWhenOff() {
        Identifier bg = Identifier.fromNamespaceAndPath("prinolia", "textures/gui/background.png");
        assertEquals("textures/gui/background_3.png", MenuAnimation.frameOf(bg, 3).getPath());
        MenuAnimation.setAnimationEnabled(false);
        assertEquals(bg, MenuAnimation.resolveTexture(bg));
        MenuAnimation.setAnimationEnabled(true);
    }
}
