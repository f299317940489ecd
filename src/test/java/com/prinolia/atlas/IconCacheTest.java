package com.prinolia.atlas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import org.junit.jupiter.api.Test;

class IconCacheTest {
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void iconsWithTheSameBytesShareOneTextureFreedByTheLastUser() throws Exception {
        new Minecraft(null, null);
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        IconCache cache = new IconCache();
        IconCache.CachedIcon a = cache.get(png());
        IconCache.CachedIcon b = cache.get(png());
        assertSame(a, b);
        assertTrue(a.isLoaded());
        cache.release(a);
        assertNotNull(textures.getTexture(a.identifier()), "still used by the second entry");
        cache.release(b);
        assertNull(textures.getTexture(a.identifier()));

        assertFalse(cache.get(new byte[] {1, 2, 3}).isLoaded(), "bytes that are no image give no texture");
        IconCache.CachedIcon c = cache.get(png());
        cache.close();
        assertNull(textures.getTexture(c.identifier()));
    }
}
