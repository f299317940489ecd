package com.prinolia.model;

import com.mojang.blaze3d.platform.NativeImage;
import com.prinolia.anchor.SkinLookup;
import com.prinolia.voice.control.GameSession;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * The local player's own skin as the cosmetics server holds it (through {@link SkinLookup}),
 * and the small skin checks the skin hooks share.
 */
public final class ModelSupplier {
    /** Stands for "no skin of our own yet". */
    public static final Identifier MISSING = Identifier.fromNamespaceAndPath("prinolia", "skins/missing");

    private static volatile SkinLookup.Looks current;

    private ModelSupplier() {}

    private static UUID selfId() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.getUser() == null ? null : mc.getUser().getProfileId();
    }

    /** Starts the download of the local skin, so it is ready when first drawn. */
    public static void prepare() {
        refresh();
    }

    /** Reads the local skin again: pending downloads finish, a changed skin takes over. */
    public static void refresh() {
        current = SkinLookup.lookup(selfId());
    }

    /** The local skin texture, or null while there is none. */
    public static Identifier localTexture() {
        SkinLookup.Looks looks = current;
        return looks == null ? null : looks.texture();
    }

    /** The local skin texture, or {@link #MISSING}. */
    public static Identifier getSkin() {
        Identifier id = localTexture();
        return id == null ? MISSING : id;
    }

    public static boolean isMissing(Identifier skin) {
        return skin == null || MISSING.equals(skin);
    }

    /** One of the game's built-in default skins, by its texture file. */
    public static boolean isDefaultTexture(Identifier texture) {
        return texture != null && Identifier.DEFAULT_NAMESPACE.equals(texture.getNamespace())
                && texture.getPath().startsWith("textures/entity/player/");
    }

    /** The local skin uses the slim arm model. */
    public static boolean isSlim() {
        SkinLookup.Looks looks = current;
        return looks != null && looks.slim();
    }

    /** The game runs without a Microsoft sign-in. */
    public static boolean isOffline() {
        Minecraft mc = Minecraft.getInstance();
        GameSession session = mc == null ? null : GameSession.of(mc.getUser());
        return session == null || !session.microsoft();
    }

    /** The pixel at {@code (x, y)} as the image stores it (alpha in the top byte). */
    public static int getPixel(NativeImage image, int x, int y) {
        return image.getPixel(x, y);
    }
}
