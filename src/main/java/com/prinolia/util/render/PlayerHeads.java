package com.prinolia.util.render;

import com.prinolia.anchor.SkinLookup;
import com.prinolia.model.ModelSupplier;
import com.prinolia.util.GuiDrawUtil;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** A player's face (with the hat layer) drawn from their skin, for the voice HUD's cards. */
public final class PlayerHeads {
    private PlayerHeads() {
    }

    /**
     * Draws the head of {@code head} as a {@code size} square at (x, y), tinted {@code argb}. The skin is the
     * one at the {@code skin} URL when given, the local skin for the local player, else the player's skin on
     * the cosmetics server; nothing is drawn while none has loaded. {@code uuid}, {@code account} and
     * {@code speakerId} name the speaker and pick nothing more.
     */
    public static void draw(GuiGraphicsExtractor g, UUID uuid, String account, String skin, String speakerId,
                            UUID head, int x, int y, int size, int argb) {
        Identifier tex = texture(skin, head == null ? uuid : head);
        if (tex == null || size <= 0) return;
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        float s = size / 8f;
        g.pose().scale(s, s);
        // The 8 by 8 face at (8, 8) of a 64 by 64 skin, the hat layer at (40, 8) over it.
        GuiDrawUtil.drawTexture(g, tex, 0, 0, 8f, 8f, 8, 8, 64, 64, argb);
        GuiDrawUtil.drawTexture(g, tex, 0, 0, 40f, 8f, 8, 8, 64, 64, argb);
        g.pose().popMatrix();
    }

    static Identifier texture(String skin, UUID head) {
        if (skin != null && !skin.isEmpty()) {
            SkinLookup.Looks looks = SkinLookup.lookup(skin, null);
            return looks == null ? null : looks.texture();
        }
        Minecraft mc = Minecraft.getInstance();
        if (head != null && mc != null && mc.getUser() != null && head.equals(mc.getUser().getProfileId())) {
            return ModelSupplier.localTexture();
        }
        SkinLookup.Looks looks = SkinLookup.lookup(head);
        return looks == null ? null : looks.texture();
    }
}
