// Stand-in for Fabric's game launcher: loads the mod from fabric.mod.json, calls its client entrypoint, then drives the game stand-in.
package net.fabricmc.loader.host;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;

public final class HostLauncher {
    private HostLauncher() {}

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (var in = new InputStreamReader(HostLauncher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<Person> authors = new ArrayList<>();
        for (JsonElement a : mod.getAsJsonArray("authors")) authors.add(new Person(a.getAsString()));
        Path gameDir = Files.createTempDirectory("prinolia-run");
        FabricLoader.getInstance().addMod(new ModContainer(new ModMetadata(mod.get("id").getAsString(), mod.get("name").getAsString(),
            new Version(mod.get("version").getAsString()), authors, mod.get("description").getAsString(), null),
            new ModOrigin(List.of(gameDir)), null));
        System.out.println("host: loaded " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());

        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "offline"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir.toFile();

        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        System.out.println("host: client entrypoint " + entrypoint);
        try {
            ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        } catch (Throwable t) {
            System.out.println("host: the entrypoint failed: " + t);
            for (Throwable c = t.getCause(); c != null; c = c.getCause()) System.out.println("host:   caused by " + c);
        }
        System.out.println("host: " + KeyMappingHelper.registered().size() + " key mappings, "
            + ClientTickEvents.END_CLIENT_TICK.listeners().size() + " tick hooks, "
            + ClientPlayConnectionEvents.JOIN.listeners().size() + " join hooks, "
            + ScreenEvents.AFTER_INIT.listeners().size() + " screen hooks");

        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(null, null, mc));
        for (int tick = 0; tick < 20; tick++) {
            if (tick == 5 && !KeyMappingHelper.registered().isEmpty()) {
                KeyMapping key = KeyMappingHelper.registered().get(0);
                KeyMapping.click(key.getKey());
                System.out.println("host: pressed " + key.getName());
            }
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
        }
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(hud, 0f));
        hud.drawnTexts().forEach(t -> System.out.println("host: HUD drew \"" + t.text() + "\" at " + t.x() + "," + t.y()));

        Screen screen = new Screen(Component.literal("Title")) {};
        mc.setScreen(screen);
        screen.init(mc, 427, 240);
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(mc, screen, 427, 240));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc, new GuiRenderState(), 10, 10);
        ScreenEvents.afterExtract(screen).listeners().forEach(l -> l.afterExtract(screen, graphics, 10, 10, 0f));
        graphics.drawnTexts().forEach(t -> System.out.println("host: drawn \"" + t.text() + "\" at " + t.x() + "," + t.y()));
        boolean passed = ScreenMouseEvents.allowMouseClick(screen).listeners().stream()
            .allMatch(l -> l.allowMouseClick(screen, new MouseButtonEvent(10, 10, 1)));
        System.out.println("host: click at 10,10 " + (passed ? "reached the screen" : "was taken by the mod"));

        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(null, mc));
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(l -> l.onClientStopping(mc));
        System.out.println("host: disconnected and stopped");
    }
}
