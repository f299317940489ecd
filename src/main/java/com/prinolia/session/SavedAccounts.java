package com.prinolia.session;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.error.Crypto;
import com.prinolia.error.Framing;
import com.prinolia.error.JsonHelper;
import com.prinolia.error.SequencedKey;
import com.prinolia.util.AccountCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The launcher link: the launcher's saved accounts and the requests that add, switch, remove or
 * cancel them. Messages are JSON objects sent as frames ({@link Framing}) whose trailer is the MAC
 * of the sequence number and payload; incoming frames are checked by a {@link SequencedKey}. The
 * launcher's port and the shared key (hex) come from the {@code prinolia.launcher.port} and
 * {@code prinolia.launcher.key} settings; without them the link is off. The launcher's account list
 * is kept in {@link AccountCache}, which refuses a list older than the last one taken.
 */
public final class SavedAccounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Consumer<String>> PENDING = new ConcurrentHashMap<>();
    /** Whether the launcher's first account list has come. */
    private static volatile boolean loaded;
    /** The id of the account the launcher marked active in the list taken last. */
    private static volatile String activeId;
    private static SocketChannel channel;
    private static byte[] key;
    private static long sendSequence;

    private SavedAccounts() {}

    /** Connects to the launcher and starts reading its messages. */
    public static synchronized void init() {
        String port = System.getProperty("prinolia.launcher.port");
        String hexKey = System.getProperty("prinolia.launcher.key");
        if (port == null || hexKey == null || channel != null) return;
        try {
            key = HexFormat.of().parseHex(hexKey);
            channel = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port)));
            Thread reader = new Thread(SavedAccounts::readLoop, "PrinoLia launcher link");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException | RuntimeException e) {
            channel = null;
            System.err.println("[PrinoLia] Launcher link unavailable: " + e);
        }
    }

    /** The launcher's accounts as title-screen rows. */
    public static List<AccountManager.AccountEntry> accounts() {
        if (!loaded) return List.of();
        List<AccountManager.AccountEntry> rows = new ArrayList<>();
        for (AccountCache.CachedAccount a : AccountCache.getAccounts()) {
            rows.add(new AccountManager.AccountEntry(a.id(), a.uuid(), a.username(), a.type(),
                    activeId != null && activeId.equals(a.id()), true));
        }
        return List.copyOf(rows);
    }

    public static boolean loaded() {
        return loaded;
    }

    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (AccountManager.AccountEntry entry : accounts()) names.add(entry.username());
        return names;
    }

    /** Asks the launcher to add a Microsoft or offline account; returns the request id ("" if not sent). */
    public static String requestAddAccount(boolean microsoft, Consumer<String> errorSink) {
        JsonObject message = message("add_account");
        message.addProperty("provider", microsoft ? "microsoft" : "offline");
        return send(message, errorSink) ? message.get("requestId").getAsString() : "";
    }

    /** Cancels a pending add request. */
    public static void cancelAddRequest(String requestId) {
        PENDING.remove(requestId);
        JsonObject message = message("cancel");
        message.addProperty("target", requestId);
        send(message, null);
    }

    /** Asks the launcher to remove an account. */
    public static void requestRemoveAccount(String accountId, Consumer<String> errorSink) throws Exception {
        JsonObject message = message("remove_account");
        message.addProperty("accountId", accountId);
        if (!send(message, errorSink)) throw new IOException("launcher link is not connected");
    }

    /** Asks the launcher to switch the game to an account. */
    public static void requestSwitchAccount(String accountId, String username, Consumer<String> errorSink) {
        JsonObject message = message("switch_account");
        message.addProperty("accountId", accountId);
        if (send(message, errorSink)) errorSink.accept("Switching to " + username + "...");
    }

    private static JsonObject message(String type) {
        byte[] id = new byte[16];
        RANDOM.nextBytes(id);
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("requestId", HexFormat.of().formatHex(id));
        return message;
    }

    private static synchronized boolean send(JsonObject message, Consumer<String> sink) {
        if (channel == null) {
            if (sink != null) sink.accept("The launcher is not connected.");
            return false;
        }
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        try {
            byte[] mac = Crypto.computeMac(key, Crypto.buildData(sendSequence, payload));
            Framing.writeAll(channel, Framing.encodeFrame(payload, mac));
            sendSequence++;
            if (sink != null) PENDING.put(message.get("requestId").getAsString(), sink);
            return true;
        } catch (IOException e) {
            if (sink != null) sink.accept("Could not reach the launcher.");
            return false;
        }
    }

    private static void readLoop() {
        SequencedKey check = new SequencedKey(key, 0L);
        try {
            while (true) {
                Framing.Packet2 packet = Framing.readFrame(channel, Framing.LAUNCHER_TO_GAME_MAX_PAYLOAD);
                check.verify(packet);
                handle(JsonParser.parseString(new String(packet.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[PrinoLia] Launcher link closed: " + e);
            synchronized (SavedAccounts.class) {
                channel = null;
            }
        }
    }

    /**
     * "accounts" replaces the account list unless its revision is not newer than the last one taken;
     * "message" shows text to the request that asked.
     */
    private static void handle(JsonObject message) {
        String type = JsonHelper.optString(message, "type");
        if ("accounts".equals(type)) {
            List<AccountCache.CachedAccount> list = new ArrayList<>();
            String active = null;
            JsonArray array = message.getAsJsonArray("accounts");
            for (JsonElement element : array) {
                JsonObject a = element.getAsJsonObject();
                String id = JsonHelper.optString(a, "id");
                list.add(new AccountCache.CachedAccount(id, JsonHelper.optString(a, "username"),
                        JsonHelper.optString(a, "uuid"), JsonHelper.optString(a, "type"),
                        JsonHelper.optString(a, "leafSkinUrl")));
                if (a.has("active") && a.get("active").getAsBoolean()) active = id;
            }
            if (!AccountCache.updateAccounts(message.get("revision").getAsLong(), list)) return;
            activeId = active;
            loaded = true;
            AccountManager.refresh();
        } else if ("message".equals(type)) {
            Consumer<String> sink = PENDING.remove(String.valueOf(JsonHelper.optString(message, "requestId")));
            String text = JsonHelper.optString(message, "text");
            if (sink != null && text != null) sink.accept(text);
        }
    }
}
