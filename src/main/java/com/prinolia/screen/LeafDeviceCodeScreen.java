package com.prinolia.screen;

import com.prinolia.core.account.BoundAccount;
import com.prinolia.session.LeafSignIn;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Microsoft sign-in through a device code: the service gives a code to enter on its page, and the
 * screen polls until the code is approved, then saves the account, makes it active and goes back.
 */
public class LeafDeviceCodeScreen extends Screen {
    private final Screen parent;
    private volatile String status = "Getting a sign-in code...";
    private volatile boolean cancelled;
    private Thread worker;

    public LeafDeviceCodeScreen(Screen parent) {
        super(Component.literal("Sign in with Microsoft"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        Button cancel = addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            cancelled = true;
            minecraft.setScreen(parent);
        }).width(200).build());
        cancel.setX(width / 2 - 100);
        cancel.setY(height / 2 + 30);
        if (worker == null) {
            Minecraft mc = minecraft;
            worker = new Thread(() -> run(mc), "PrinoLia device sign-in");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void run(Minecraft mc) {
        try {
            LeafSignIn.DeviceCode code = LeafSignIn.startDeviceCode();
            status = "Go to " + code.verificationUri() + " and enter " + code.userCode();
            while (!cancelled) {
                Thread.sleep(Math.max(1, code.interval()) * 1000L);
                BoundAccount account = cancelled ? null : LeafSignIn.pollDeviceCode(code.deviceCode());
                if (account != null) {
                    mc.execute(() -> finish(mc, account));
                    return;
                }
            }
        } catch (IOException e) {
            status = e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void finish(Minecraft mc, BoundAccount account) {
        if (cancelled) return;
        String failed = LeafLoginScreen.signedIn(mc, account, parent);
        if (failed != null) status = failed;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(minecraft.font, title.getString(), width / 2 - 100, height / 2 - 30, 0xFFFFFFFF);
        graphics.drawString(minecraft.font, status, width / 2 - 100, height / 2 - 10, 0xFFB6C4BB);
    }
}
