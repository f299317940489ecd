package com.prinolia.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.mixin.ChatMessagesAccessor;
import com.prinolia.ui.layout.Config;
import com.prinolia.ui.layout.LayoutUtil;
import com.prinolia.ui.layout.ListFilter;
import com.prinolia.ui.layout.RingBuffer;
import com.prinolia.ui.layout.RuleEvaluator;
import com.prinolia.ui.layout.Tab;
import com.prinolia.ui.layout.TabContainer;
import com.prinolia.util.AppDirs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

/**
 * Chat tabs in windows. The layout (windows of tabs, each tab with its rules) is read from
 * {@code chat-windows.json}. Every tab has its own chat component; a message that reaches the
 * game's chat is routed to the tabs whose rules take it. The first window sits where the game's
 * chat is and shows its selected tab in the game chat's place; the others sit where they were put.
 */
public final class ChatPositionHelper {
    private static final String FILE = "chat-windows.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** The game's chat sits this far above the bottom of the screen. */
    private static final int CHAT_BOTTOM = 40;
    private static final int HISTORY = 1000;
    private static final float[] IDENTITY = {0.0f, 0.0f, 1.0f};

    /** A tab's chat component: its tab, its window, and whether its lines are being rebuilt. */
    public static final class TabChat {
        final Tab tab;
        final TabContainer window;
        final ChatComponent chat;
        boolean refreshing;

        TabChat(Tab tab, TabContainer window, ChatComponent chat) {
            this.tab = tab;
            this.window = window;
            this.chat = chat;
        }
    }

    /** The chat windows, the first being the one in the game chat's place. */
    public static final class Layout {
        private final List<TabContainer> windows = new ArrayList<>();

        public List<TabContainer> getWindows() { return windows; }
    }

    private static final Layout LAYOUT = new Layout();
    private static final Map<Tab, TabChat> CHATS = new IdentityHashMap<>();
    private static final Map<ChatComponent, Long> ADDED_AT = new IdentityHashMap<>();
    private static final RuleEvaluator.Options OPTIONS = new RuleEvaluator.Options();
    private static RingBuffer<GuiMessage> history;
    private static ChatComponent main;
    private static boolean mainRefreshing;
    private static String sender;
    /** The message last routed and the tabs that took it. */
    private static GuiMessage routed;
    private static List<TabChat> routedTo = List.of();
    /** Set when a stacked message replaces an earlier one: it goes to the same tabs. */
    private static Component replacing;
    private static final Map<Component, List<TabChat>> ROUTES = new IdentityHashMap<>();

    private ChatPositionHelper() {}

    // ── Layout ──

    public static Layout getLayout() { return LAYOUT; }

    public static boolean isTabbedMode() { return !CHATS.isEmpty(); }

    /** Reads the layout and gives every tab a chat component filled from the history. */
    public static synchronized void apply(Minecraft mc) {
        LAYOUT.windows.clear();
        CHATS.clear();
        ROUTES.clear();
        File file = new File(AppDirs.getConfigDir(), FILE);
        if (!file.isFile()) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement w : root.getAsJsonArray("windows")) LAYOUT.windows.add(readWindow(w.getAsJsonObject()));
        } catch (IOException | RuntimeException e) {
            LAYOUT.windows.clear();
            return;
        }
        for (TabContainer window : LAYOUT.windows) {
            for (Tab tab : window.getTabs()) {
                ChatComponent chat = new ChatComponent(mc);
                TabChat tc = new TabChat(tab, window, chat);
                ((TabChatAccess) chat).leaf$setTabChat(tc);
                CHATS.put(tab, tc);
                refill(tc);
            }
        }
    }

    private static TabContainer readWindow(JsonObject o) {
        TabContainer w = new TabContainer(o.has("id") ? o.get("id").getAsString() : null);
        for (JsonElement e : o.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            Tab tab = new Tab(t.has("id") ? t.get("id").getAsString() : null, t.has("name") ? t.get("name").getAsString() : "");
            tab.prefix = t.has("prefix") ? t.get("prefix").getAsString() : "";
            tab.rules.catchAll = t.has("catchAll") && t.get("catchAll").getAsBoolean();
            if (t.has("rules")) {
                for (JsonElement r : t.getAsJsonArray("rules")) {
                    JsonObject ro = r.getAsJsonObject();
                    tab.rules.items().add(new Config.Rule(Config.Kind.valueOf(ro.get("kind").getAsString()),
                            ro.get("value").getAsString(), ro.has("exclude") && ro.get("exclude").getAsBoolean()));
                }
            }
            w.getTabs().add(tab);
        }
        w.setBounds(o.get("x").getAsFloat(), o.get("y").getAsFloat(), o.get("width").getAsInt(), o.get("height").getAsInt());
        if (o.has("selected")) w.setSelected(o.get("selected").getAsInt());
        return w;
    }

    /** Writes the layout back, so moved windows and selected tabs are kept. */
    public static synchronized void save() {
        JsonArray windows = new JsonArray();
        for (TabContainer w : LAYOUT.windows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", w.id);
            o.addProperty("x", w.getXFrac());
            o.addProperty("y", w.getYFrac());
            o.addProperty("width", w.getWidth());
            o.addProperty("height", w.getHeight());
            o.addProperty("selected", w.getSelectedIndex());
            JsonArray tabs = new JsonArray();
            for (Tab tab : w.getTabs()) {
                JsonObject t = new JsonObject();
                t.addProperty("id", tab.id);
                t.addProperty("name", tab.name);
                t.addProperty("prefix", tab.prefix);
                t.addProperty("catchAll", tab.rules.catchAll);
                JsonArray rules = new JsonArray();
                for (Config.Rule r : tab.rules.items()) {
                    JsonObject ro = new JsonObject();
                    ro.addProperty("kind", r.kind.name());
                    ro.addProperty("value", r.value);
                    ro.addProperty("exclude", r.exclude);
                    rules.add(ro);
                }
                t.add("rules", rules);
                tabs.add(t);
            }
            o.add("tabs", tabs);
            windows.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("windows", windows);
        try {
            Files.writeString(new File(AppDirs.getConfigDir(), FILE).toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /** Puts the messages from the history that the tab's rules take into its chat, oldest first. */
    private static void refill(TabChat tc) {
        if (history == null) return;
        List<GuiMessage> taken;
        if (tc.tab.rules.catchAll) {
            taken = new ArrayList<>();
            for (int i = 0; i < history.size(); i++) taken.add(history.get(i));
        } else {
            taken = ListFilter.collectMatches(history, (m, c) -> {
                c.set(m.content().getString(), null);
                return true;
            }, tc.tab.rules, OPTIONS, HISTORY);
        }
        ChatMessagesAccessor chat = (ChatMessagesAccessor) tc.chat;
        for (GuiMessage m : taken) {
            chat.leaf$addToQueue(m);
            chat.leaf$addToDisplayQueue(m);
        }
    }

    // ── Components ──

    private static TabChat tabChat(ChatComponent chat) {
        return chat instanceof TabChatAccess a ? a.leaf$tabChat() : null;
    }

    /** The game's own chat; any component that belongs to no tab. */
    public static boolean isMainChat(ChatComponent chat) {
        if (chat == null || tabChat(chat) != null) return false;
        main = chat;
        return true;
    }

    /** The game's own chat, once it has been seen. */
    public static ChatComponent getDefaultChat() { return main; }

    /**
     * The game's own chat while windows are on: its click capture stands for every window's (the
     * click hook captures the active window's chat, then the others', each once).
     */
    public static boolean isManaged(ChatComponent chat) {
        return isTabbedMode() && chat != null && chat == main && tabChat(chat) == null;
    }

    public static ChatComponent chatFor(Tab tab) {
        TabChat tc = tab == null ? null : CHATS.get(tab);
        return tc == null ? null : tc.chat;
    }

    /** The chat shown in the game chat's place: the first window's selected tab, else the game's chat. */
    public static ChatComponent getActiveComponent() {
        if (!LAYOUT.windows.isEmpty()) {
            ChatComponent chat = chatFor(LAYOUT.windows.get(0).getSelectedTab());
            if (chat != null) return chat;
        }
        return main;
    }

    /** The shown chat whose window holds the point, or the game's chat outside tabbed mode. */
    public static ChatComponent getChatAt(double x, double y) {
        if (!isTabbedMode()) return main;
        for (TabContainer w : LAYOUT.windows) {
            int[] r = bounds(w);
            if (r != null && x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) {
                return chatFor(w.getSelectedTab());
            }
        }
        return null;
    }

    public static boolean isScrolledUp(ChatComponent chat) {
        return chat instanceof ChatMessagesAccessor a && a.leaf$scrollPosition() > 0;
    }

    // ── Placement ──

    /** {x, y, w, h} of a window on the current screen, or null without a game window. */
    static int[] bounds(TabContainer w) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return null;
        int[] r = new int[4];
        LayoutUtil.computeLayout(w, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), r);
        return r;
    }

    /** {x, y, scale} that moves a tab's chat from the game chat's place to its window. */
    public static float[] getTransform(ChatComponent chat) {
        TabChat tc = tabChat(chat);
        int[] r = tc == null ? null : bounds(tc.window);
        if (r == null) return IDENTITY.clone();
        int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        return new float[] {r[0], r[1] + r[3] - (screenH - CHAT_BOTTOM), 1.0f};
    }

    public static boolean isIdentity(float[] t) {
        return t == null || (Math.abs(t[0]) < 0.001f && Math.abs(t[1]) < 0.001f && Math.abs(t[2] - 1.0f) < 0.001f);
    }

    /** When a message was last added to the chat (ms), for the slide-in; 0 when none. */
    public static long getAnimState(ChatComponent chat) {
        Long t = chat == null ? null : ADDED_AT.get(chat);
        return t == null ? 0L : t;
    }

    /** Width of the window a chat is shown in; 0 keeps the game's width. */
    public static int getWidthOverride(ChatComponent chat) {
        TabContainer w = windowOf(chat);
        return w == null ? 0 : w.getWidth();
    }

    public static int getHeightOverride(ChatComponent chat) {
        TabContainer w = windowOf(chat);
        return w == null ? 0 : w.getHeight();
    }

    private static TabContainer windowOf(ChatComponent chat) {
        TabChat tc = tabChat(chat);
        if (tc != null) return tc.window;
        if (chat != null && chat == main && isTabbedMode() && !LAYOUT.windows.isEmpty()) return LAYOUT.windows.get(0);
        return null;
    }

    // ── Routing ──

    public static void beginPlayerChat(String name) { sender = name; }

    public static void beginDisguisedChat(String name) { sender = name; }

    public static void endChat() { sender = null; }

    /** The next message replaces {@code previous} (a stacked repeat), so it goes to the same tabs. */
    public static void setReplacing(ChatComponent chat, Component previous) {
        replacing = previous;
    }

    private static List<TabChat> targets(GuiMessage msg) {
        if (msg == routed) return routedTo;
        List<TabChat> out = new ArrayList<>();
        List<TabChat> same = replacing == null ? null : ROUTES.remove(replacing);
        replacing = null;
        if (same != null) {
            out.addAll(same);
        } else {
            RuleEvaluator.Context c = new RuleEvaluator.Context();
            String text = ChatPreprocessor.textOf(msg.content());
            c.set(text, sender);
            for (TabChat tc : CHATS.values()) {
                if (RuleEvaluator.evaluate(tc.tab.rules, c, OPTIONS)) out.add(tc);
            }
        }
        routed = msg;
        routedTo = out;
        ROUTES.put(msg.content(), out);
        if (ROUTES.size() > HISTORY) ROUTES.remove(ROUTES.keySet().iterator().next());
        return out;
    }

    /**
     * The game chat's new display line goes to the tabs that take it instead; in tabbed mode the
     * game's chat shows nothing itself. True when the message was taken here.
     */
    public static boolean routeMessage(ChatComponent chat, GuiMessage msg) {
        if (!isTabbedMode() || !isMainChat(chat) || mainRefreshing) return false;
        for (TabChat tc : targets(msg)) ((ChatMessagesAccessor) tc.chat).leaf$addToDisplayQueue(msg);
        return true;
    }

    /** Same for the history: the tabs keep their own, and the game chat's goes to the shared one. */
    public static boolean routeQueue(ChatComponent chat, GuiMessage msg) {
        if (!isTabbedMode() || !isMainChat(chat)) return false;
        if (history == null) history = new RingBuffer<>(HISTORY);
        history.add(msg);
        for (TabChat tc : targets(msg)) ((ChatMessagesAccessor) tc.chat).leaf$addToQueue(msg);
        return true;
    }

    /** A line was added to a chat: it slides in, unless the lines are only being rebuilt. */
    public static void afterRoute(ChatComponent chat, GuiMessage msg) {
        TabChat tc = tabChat(chat);
        if (tc != null ? tc.refreshing : mainRefreshing) return;
        ADDED_AT.put(chat, System.currentTimeMillis());
    }

    public static void setRefreshing(ChatComponent chat, boolean refreshing) {
        TabChat tc = tabChat(chat);
        if (tc != null) tc.refreshing = refreshing;
        else if (isMainChat(chat)) mainRefreshing = refreshing;
    }

    // ── The game chat's lifecycle, passed on to the tabs ──

    public static void onClear(ChatComponent chat) {
        if (!isMainChat(chat)) return;
        if (history != null) history.clear();
        ROUTES.clear();
        ADDED_AT.clear();
        for (TabChat tc : CHATS.values()) tc.chat.clearMessages(false);
    }

    public static void onRescale(ChatComponent chat) {
        if (!isMainChat(chat)) return;
        for (TabChat tc : CHATS.values()) tc.chat.rescaleChat();
    }

    public static void onTick(ChatComponent chat) {
        if (!isMainChat(chat)) return;
        for (TabChat tc : CHATS.values()) tc.chat.tick();
    }

    public static void removeBySignature(ChatComponent chat, MessageSignature signature) {
        if (!isMainChat(chat) || signature == null) return;
        for (TabChat tc : CHATS.values()) tc.chat.deleteMessage(signature);
    }
}
