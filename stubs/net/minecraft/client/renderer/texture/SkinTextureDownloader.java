// Stand-in for the game's SkinTextureDownloader: loads a player skin image, from its cache file when present, else from its address (then cached).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public class SkinTextureDownloader {
    private static NativeImage downloadSkin(Path path, String url) throws IOException {
        if (!Files.isRegularFile(path)) {
            byte[] bytes;
            try (InputStream in = URI.create(url).toURL().openStream()) {
                bytes = in.readAllBytes();
            }
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.write(path, bytes);
            return NativeImage.read(new ByteArrayInputStream(bytes));
        }
        try (InputStream in = Files.newInputStream(path)) {
            return NativeImage.read(in);
        }
    }
}
