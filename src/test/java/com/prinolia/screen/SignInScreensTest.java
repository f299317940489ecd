package com.prinolia.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.signin.SignInServer;

// A successful sign-in is saved through SessionStore, whose strings are hidden, so the screens are
// driven up to the service's answer: a refused password, and a device code waiting for approval.
class SignInScreensTest {
    private SignInServer service;
    private Minecraft mc;

    @BeforeEach
    void start() throws Exception {
        service = SignInServer.startForMod(1);
        service.addUser("alex", "secret");
        mc = new Minecraft(new User("Player", UUID.randomUUID(), "0"), new Window(854, 480, 2));
        mc.font = new Font();
    }

    @AfterEach
    void stop() {
        service.close();
        System.clearProperty("prinolia.signin.url");
    }

    private List<String> shown(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        screen.extractRenderState(g, 0, 0, 0f);
        return g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    private String waitFor(Screen screen, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            mc.runAllTasks();
            for (String s : shown(screen)) {
                if (s.contains(text)) return s;
            }
            Thread.sleep(50);
        }
        return String.join(" | ", shown(screen));
    }

    @Test
    void theLoginScreenAsksForBothFieldsAndShowsTheServiceRefusal() throws Exception {
        LeafLoginScreen screen = new LeafLoginScreen();
        screen.init(mc, 854, 480);
        List<EditBox> fields = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        Button signIn = screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst().orElseThrow();
        signIn.onPress();
        assertTrue(shown(screen).contains("Enter your username and password."));
        fields.get(0).setValue("alex");
        fields.get(1).setValue("wrong");
        signIn.onPress();
        assertTrue(waitFor(screen, "Wrong username or password.").contains("Wrong username or password."));
    }

    @Test
    void theDeviceCodeScreenShowsTheCodeToEnterAndCancelGoesBack() throws Exception {
        Screen parent = new Screen(net.minecraft.network.chat.Component.literal("title")) {};
        LeafDeviceCodeScreen screen = new LeafDeviceCodeScreen(parent);
        mc.setScreen(screen);
        screen.init(mc, 854, 480);
        String line = waitFor(screen, "and enter ");
        assertTrue(line.startsWith("Go to " + service.url() + "/device and enter "), line);
        ((Button) screen.children().get(0)).onPress();
        assertTrue(mc.screen == parent);
    }
}
