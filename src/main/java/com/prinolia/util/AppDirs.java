package com.prinolia.util;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;

/** Where the mod keeps its files: settings in the game's config folder, data in its own folder. */
public final class AppDirs {
    private AppDirs() {}

    public static File getConfigDir() {
        return ensure(new File(new File(gameDir(), "config"), "prinolia"));
    }

    public static File getDataDir() {
        return ensure(new File(gameDir(), "prinolia"));
    }

    /** Whether the folders can be used yet: the game is up and the config folder exists. */
    public static boolean isReady() {
        return Minecraft.getInstance() != null && getConfigDir().isDirectory();
    }

    /** Whether a failed read may succeed later (an I/O error), as opposed to bad content. */
    public static boolean isTransient(Exception e) {
        return e instanceof IOException;
    }

    private static File gameDir() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.gameDirectory != null ? mc.gameDirectory : new File(".");
    }

    private static File ensure(File dir) {
        dir.mkdirs();
        return dir;
    }
}
