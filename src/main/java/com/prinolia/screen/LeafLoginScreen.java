package com.prinolia.screen;

import com.prinolia.core.account.BoundAccount;
import com.prinolia.session.AccountStore;
import com.prinolia.session.LeafSignIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Sign-in with a Leaf username and password. On success the account is saved and made active,
 * and the parent screen (none when the title screen forced this one) comes back.
 */
public class LeafLoginScreen extends Screen {
    private final Screen parent;
    private EditBox username;
    private EditBox password;
    private String status = "";
    private boolean busy;

    public LeafLoginScreen() {
        this(null);
    }

    public LeafLoginScreen(Screen parent) {
        super(Component.literal("Sign in to Leaf"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        username = addRenderableWidget(new EditBox(minecraft.font, x, height / 2 - 44, 200, 20, Component.literal("Username")));
        password = addRenderableWidget(new EditBox(minecraft.font, x, height / 2 - 18, 200, 20, Component.literal("Password")));
        Button signIn = addRenderableWidget(Button.builder(Component.literal("Sign in"), b -> signIn()).width(200).build());
        signIn.setX(x);
        signIn.setY(height / 2 + 10);
        if (parent != null) {
            Button back = addRenderableWidget(Button.builder(Component.literal("Back"), b -> minecraft.setScreen(parent)).width(200).build());
            back.setX(x);
            back.setY(height / 2 + 34);
        }
    }

    private void signIn() {
        String name = username.getValue().trim();
        String pass = password.getValue();
        if (name.isEmpty() || pass.isEmpty()) {
            status = "Enter your username and password.";
            return;
        }
        if (busy) return;
        busy = true;
        status = "Signing in...";
        Minecraft mc = minecraft;
        CompletableFuture.supplyAsync(() -> {
            try {
                return LeafSignIn.login(name, pass);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).whenComplete((account, error) -> mc.execute(() -> finish(mc, account, error)));
    }

    private void finish(Minecraft mc, BoundAccount account, Throwable error) {
        busy = false;
        if (error != null) {
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            status = cause instanceof UncheckedIOException io ? io.getCause().getMessage() : "Sign-in failed.";
            return;
        }
        String failed = signedIn(mc, account, parent);
        if (failed != null) status = failed;
    }

    /** Saves a signed-in account and goes back to the parent; the status to show when it could not be saved. */
    static String signedIn(Minecraft mc, BoundAccount account, Screen parent) {
        if (AccountStore.signIn(account) == AccountStore.SwitchResult.FAILED) return "Could not save account. Try again.";
        mc.setScreen(parent);
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(minecraft.font, title.getString(), width / 2 - 100, height / 2 - 64, 0xFFFFFFFF);
        graphics.drawString(minecraft.font, status, width / 2 - 100, height / 2 + 60, 0xFFB6C4BB);
    }
}
