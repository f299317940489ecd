package com.prinolia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionSaverTest {
    @TempDir
    File gameDir;

    @Test
    void theTokenIsLeftForTheLauncherAndAnEmptyOneClearsIt() throws Exception {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "0"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir;
        File file = new File(AppDirs.getDataDir(), "launcher-session");
        SessionSaver.save("jwt-1");
        assertEquals("jwt-1", Files.readString(file.toPath()));
        SessionSaver.save("");
        assertFalse(file.exists());
    }

    @Test
    void theSwapIsNotRevertedUnderAnOpenScreen() {
        // Past this branch the revert runs through SessionSwapper, whose constants are hidden.
        new Minecraft(new User("Player", UUID.randomUUID(), "0"), new Window(854, 480, 2)).screen = new PauseScreen(true);
        AccountRevert.setScreenOpen(true);
        assertFalse(AccountRevert.revert());
    }
}
