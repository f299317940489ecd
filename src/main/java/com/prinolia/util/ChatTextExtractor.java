package com.prinolia.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.platform.ClientEvents;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Nick hiding: the player's own name is replaced by a chosen nick in chat, chat bubbles, the tab
 * list and team names, and their skin by a default one. Settings are read from {@code nick.json}
 * ({@code enabled}, {@code nick}) in the config folder on every join.
 */
public final class ChatTextExtractor {
    private static volatile boolean enabled;
    private static volatile String nick;
    private static volatile String ownName;
    private static volatile UUID ownId;

    private ChatTextExtractor() {}

    public static void register() {
        ClientEvents.onJoin(ChatTextExtractor::load);
    }

    /** Reads the settings and the signed-in account's name and id. */
    static void load(Minecraft mc) {
        User user = mc == null ? null : mc.getUser();
        ownName = user == null ? null : user.getName();
        ownId = user == null ? null : user.getProfileId();
        enabled = false;
        nick = null;
        File file = new File(AppDirs.getConfigDir(), "nick.json");
        if (!file.isFile()) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            nick = json.has("nick") ? json.get("nick").getAsString() : null;
            enabled = json.has("enabled") && json.get("enabled").getAsBoolean();
        } catch (IOException | RuntimeException e) {
            enabled = false;
        }
    }

    private static boolean active() {
        return enabled && nick != null && !nick.isEmpty() && ownName != null && !ownName.isEmpty();
    }

    /** Chat text with the own name replaced; the same instance when nothing changes. */
    public static Component extract(Component message) {
        return replaceNicks(message);
    }

    public static String extract(String text) {
        if (text == null || !active() || !text.contains(ownName)) return text;
        return text.replace(ownName, nick);
    }

    /** A component with the own name replaced, or the same instance when it holds no own name. */
    public static Component replaceNicks(Component component) {
        if (component == null || !active()) return component;
        String text = component.getString();
        if (!text.contains(ownName)) return component;
        // Part by part, so each keeps its style (colours, hover and click).
        MutableComponent out = Component.empty();
        component.visit((style, part) -> {
            out.append(Component.literal(part.replace(ownName, nick)).setStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        // A name split across differently styled parts is replaced in the plain text.
        return out.getString().contains(ownName) ? Component.literal(text.replace(ownName, nick)) : out;
    }

    public static boolean isNicked(UUID id) {
        return active() && id != null && id.equals(ownId);
    }

    /** The profile id whose default skin stands in for a nicked player: the offline id of the nick. */
    public static UUID getNickSkinId() {
        return AvatarTextures.idOf(null, nick);
    }
}
