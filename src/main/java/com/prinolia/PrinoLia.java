/*
 * Boots the client side of the mod and wires its subsystems to game events. Static initialisation
 * decodes a string table and a number table, then builds a key category and thirty key mappings
 * whose labels and default keys come from those tables. The constructor stores the singleton, runs
 * each subsystem's init, and creates the ModManager and CosmeticManager. The register methods then
 * attach screen, block, tick, chunk and connection callbacks through ClientEvents. The tick
 * callback polls the key mappings and drives mods looked up in modManager, so the constructor must
 * have run before it fires. Player position goes to a state file on one daemon thread when the
 * player's chunk changes, on join and on disconnect.
 */
package com.prinolia;

import com.prinolia.anim.Transition;
import com.prinolia.atlas.AtlasSession;
import com.prinolia.atlas.AtlasStore;
import com.prinolia.atlas.AtlasSync;
import com.prinolia.atlas.LockKeys;
import com.prinolia.bugreport.BugReporter;
import com.prinolia.chat.ChatPositionHelper;
import com.prinolia.bend.ClipLoader;
import com.prinolia.combat.AutoSneak;
import com.prinolia.combat.AutoSprint;
import com.prinolia.combat.AutoWalk;
import com.prinolia.combat.ItemAlerts;
import com.prinolia.combat.JsonTypes;
import com.prinolia.combat.MacroCaptureModule;
import com.prinolia.combat.MacroRunner;
import com.prinolia.combat.MinimapModule;
import com.prinolia.combat.Mod;
import com.prinolia.combat.MouseLookModule;
import com.prinolia.combat.SessionStats;
import com.prinolia.combat.ToggleModule;
import com.prinolia.combat.ZoomController;
import com.prinolia.connect.ConnectNet;
import com.prinolia.connect.ConnectScreens;
import com.prinolia.connect.ConnectToasts;
import com.prinolia.core.HeavyModDisabler;
import com.prinolia.cosmetics2.CosmeticOwner;
import com.prinolia.cosmetics2.CosmeticSession;
import com.prinolia.cosmetics2.Flags;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.hud.HudTicker;
import com.prinolia.keys.KeybindConflicts;
import com.prinolia.listeners.ExtraListeners;
import com.prinolia.model.CosmeticManager;
import com.prinolia.model.CosmeticRenderer;
import com.prinolia.models.ChunkModelLibrary;
import com.prinolia.models.PlayerModelHooks;
import com.prinolia.notify.FriendNotifier;
import com.prinolia.offhand.OffhandSwitchTracker;
import com.prinolia.platform.ClientEvents;
import com.prinolia.platform.ClientNet;
import com.prinolia.platform.LeafKeys;
import com.prinolia.replay.control.StringTable;
import com.prinolia.replay.export.ReplayExporter;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.ui.ReplayControls;
import com.prinolia.replay.ui.ReplayPausePanel;
import com.prinolia.replay.ui.ReplayThumbCapture;
import com.prinolia.replay.ui.ReplayWiring;
import com.prinolia.diagnostics.ErrorReporter;
import com.prinolia.screen.HudEditorScreen;
import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.MultiplayerTabs;
import com.prinolia.session.LeafSession;
import com.prinolia.session.ReplayDriver;
import com.prinolia.session.SavedAccounts;
import com.prinolia.session.SessionStore;
import com.prinolia.ui.kit.LeafToasts;
import com.prinolia.update.UpdateChecker;
import com.prinolia.util.AccountRevert;
import com.prinolia.util.AppDirs;
import com.prinolia.util.ChatTextExtractor;
import com.prinolia.util.ClientTickHandler;
import com.prinolia.util.EventDispatcher;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.GuiDrawUtil;
import com.prinolia.util.HitSoundHandler;
import com.prinolia.util.KeyDropGuard;
import com.prinolia.util.KeyHolder;
import com.prinolia.util.KeyStateTracker;
import com.prinolia.util.MapTracker;
import com.prinolia.util.MenuAnimation;
import com.prinolia.util.OverlayNotices;
import com.prinolia.util.ScreenshotBranding;
import com.prinolia.util.ServerSession;
import com.prinolia.util.SessionSwapper;
import com.prinolia.util.TextUtil;
import com.prinolia.util.TickEffects;
import com.prinolia.util.TickScheduler;
import com.prinolia.util.VoiceConnector;
import com.prinolia.util.render.AccountSwapOverlayRenderer;
import com.prinolia.util.render.ItemCounterRenderer;
import com.prinolia.util.render.KeystrokesRenderer;
import com.prinolia.util.render.MinimapRenderer;
import com.prinolia.util.render.MotionBlurRenderer;
import com.prinolia.voice.VoiceClient;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

/**
 * Almost all state is static, so every caller shares one copy. The constructor fills modManager
 * and cosmeticsManager and stores itself in INSTANCE.
 */
public class PrinoLia {

    /**
     * Assigned in the constructor and returned by instance(); it is null until an instance has
     * been built.
     */
    public static PrinoLia INSTANCE;

    /**
     * Set once in the constructor. The tick callback calls getMod on it without a null check, so
     * ticks must not run before construction.
     */
    public static ModManager modManager;
    /**
     * The tick callback checks this for null and skips CosmeticRenderer.tick until the constructor
     * has created and reloaded it.
     */
    public static CosmeticManager cosmeticsManager;

    public static boolean leafBadgeRenderedThisFrame;
    /**
     * Death state from the previous tick. Comparing it with the current state lets recordDeath run
     * once when the player dies, not on every tick the player stays dead.
     */
    private static boolean leafWasDead;

    /**
     * Chunk coordinates of the player at the last chunk-triggered state write, paired with
     * lastWrittenChunkZ. The chunk hook skips work while the player stays in this chunk. Both are
     * reset from the number table on disconnect.
     */
    private static int lastWrittenChunkX;
    private static int lastWrittenChunkZ;

    /**
     * Registered once during class initialisation; each mapping below is created under this
     * category.
     */
    private static final KeyMapping.Category PRINOLIA_CATEGORY;
    public static final KeyMapping launcherKeyBind;
    public static final KeyMapping waypointsKeyBind;
    public static final KeyMapping zoomKeyBind;
    public static final KeyMapping freelookKeyBind;
    public static final KeyMapping macroEditorKeyBind;
    public static final KeyMapping crosshairKeyBind;
    /**
     * Volatile, so a write on one thread is seen by reads on any other thread without extra
     * locking.
     */
    public static volatile boolean NAMETAG_DEBUG_PRINT;
    public static volatile long NAMETAG_DRAW_LAST_LOG_MS;
    public static final KeyMapping autoWalkKeyBind;
    public static final KeyMapping cosmeticsKeyBind;
    public static final KeyMapping hudEditorKeyBind;
    public static final KeyMapping revertAccountSwapKeyBind;
    public static final KeyMapping emoteWheelKeyBind;
    public static final KeyMapping messagesKeyBind;

    /**
     * The tick callback reads push-to-talk as held (isMappingDown) on every tick, while mute and
     * deafen react only to a tap (isMappingTapped).
     */
    public static final KeyMapping voicePushToTalkKeyBind;
    public static final KeyMapping voiceMuteKeyBind;
    public static final KeyMapping voiceDeafenKeyBind;
    public static final KeyMapping serverConnectKeyBind;

    public static final KeyMapping reportBugKeyBind;
    public static final KeyMapping replayKeyBind;
    public static final KeyMapping replayPauseKeyBind;
    public static final KeyMapping replayMarkerKeyBind;
    public static final KeyMapping replayShadowKeyBind;
    public static final KeyMapping replaysKeyBind;
    public static final KeyMapping stopwatchToggleKeyBind;
    public static final KeyMapping stopwatchResetKeyBind;
    public static final KeyMapping stopwatchLapKeyBind;
    public static final KeyMapping countdown1KeyBind;
    public static final KeyMapping countdown2KeyBind;
    public static final KeyMapping countdown3KeyBind;
    public static final KeyMapping countdownResetKeyBind;
    public static final KeyMapping sessionStatsResetKeyBind;

    /**
     * Holds -1 until the minimap's map size is first captured. After that, a change in size
     * triggers a renderer cleanup and a minimap refresh.
     */
    private static int cachedMinimapMapSize;

    /**
     * A single worker thread runs state-file writes one at a time in the order they were
     * submitted, so two writes never interleave. The thread is a daemon, so it does not keep the
     * JVM alive at exit.
     */
    private static final ExecutorService STATE_WRITER;

    /**
     * Guard that makes registerNetChannels run its registrations at most once, even though it is
     * public and also called from registerConnectionHooks.
     */
    private static boolean leafNetChannelsRegistered;

    /**
     * Plain static with a setter and getter and no synchronisation. It is first set during class
     * initialisation, before the tables exist.
     */
    private static String currentServerName;

    /**
     * Filled with 59 entries by the first loop of the static block; only decodeString reads it, by
     * index.
     */
    private static final String[] stringTable;

    /**
     * Same length as stringTable. A null slot means that entry has not been decoded yet;
     * decodeString fills slots on first use.
     */
    private static final String[] stringCache;

    /**
     * Seventeen values from the second loop; decodeInt XORs an entry with the caller's mask.
     */
    private static final long[] longTable;

    /**
     * Boxed so that null can mark a slot that decodeInt has not computed yet.
     */
    private static final Integer[] intCache;

    static {
        // The try exists because String.getBytes with a charset name declares
        // UnsupportedEncodingException. The catch rethrows it as an initializer error, which fails
        // class initialisation, and every later use of the class then throws NoClassDefFoundError.
        try {
            // Decodes the packed string table: two blocks of length-prefixed chunks.
            String[] strings = new String[59];
            // Next free slot in strings; it ends at the total number of chunks decoded over both
            // blocks.
            int count = 0;
            String data = "";
            int dataLength = "".length();
            // Length of the first chunk only. After each chunk, the length of the next one is read
            // from the character that follows it in data.
            int chunkLength = 24;
            setCurrentServerName("");
            // Starts at -1 because each iteration increments it before reading. The increment
            // steps over the length character. Example: a first chunk of 24 covers positions 0 to
            // 23, offset then becomes 24 and holds the next length, and the next iteration starts
            // reading at 25.
            int offset = -1;
            // Key for the current block. It is combined with one of seven position masks, so each
            // block decodes with its own key.
            int xorKey = 25;
            boolean secondBlock = false;
            while (true) {
                offset++;
                String encrypted = data.substring(offset, offset + chunkLength);
                char[] charArray = encrypted.toCharArray();
                int j = 0;
                do {
                    int mask;
                    // Position j uses mask number j % 7, so the masks repeat every seven
                    // characters. Position 8 uses the same mask as position 1.
                    switch (j % 7) {
                        case 0:
                            mask = 20;
                            break;
                        case 1:
                            mask = 6;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 116;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 1;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    // Each character is XORed with xorKey ^ mask. XOR is its own inverse, so the
                    // same operation turns packed text back into plain text.
                    charArray[j] = (char) (charArray[j] ^ (xorKey ^ mask));
                    j++;
                } while (j < charArray.length);
                // Interned so that equal decoded strings share one instance in the JVM string
                // pool.
                strings[count++] = new String(charArray).intern();
                // If characters remain after this chunk, the character at offset gives the next
                // chunk's length. Otherwise the block has ended.
                if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue;
                }
                // After the second block the loop stops. After the first, it resets offset, key
                // and first-chunk length, then starts on the second data block.
                if (secondBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                chunkLength = 25;
                offset = -1;
                xorKey = 36;
                secondBlock = true;
            }
            // The static finals are assigned only after decoding finishes, because each must be
            // assigned exactly once. decodeString depends on both of these, so no call to it may
            // come before these two lines.
            stringTable = strings;
            stringCache = new String[59];

            // Decodes the packed number table: two blocks of 8-byte big-endian values.
            long longKey = 7017835432441369840L;
            long[] longs = new long[17];
            int longCount = 0;
            String key = "";
            int keyLength = "".length();
            int keyOffset = 0;
            boolean secondKeyBlock = false;
            while (true) {
                // Each value takes exactly eight characters. A block's length must therefore be a
                // multiple of eight, or substring runs past the end and throws
                // StringIndexOutOfBoundsException.
                int start = keyOffset;
                keyOffset += 8;
                byte[] keyBytes = key.substring(start, keyOffset).getBytes("");
                // The bytes are assembled big-endian, with byte 0 as the most significant. Each
                // byte is masked with 0xffL to stop sign extension: byte -128 becomes 128 instead
                // of filling the high bits with ones.
                long block = (keyBytes[0] & 0xffL) << 56 | (keyBytes[1] & 0xffL) << 48
                        | (keyBytes[2] & 0xffL) << 40 | (keyBytes[3] & 0xffL) << 32
                        | (keyBytes[4] & 0xffL) << 24 | (keyBytes[5] & 0xffL) << 16
                        | (keyBytes[6] & 0xffL) << 8 | keyBytes[7] & 0xffL;
                longs[longCount++] = block ^ longKey;
                // Once keyOffset reaches the block length, the first block switches to the second
                // and the second ends the loop.
                if (keyOffset >= keyLength) {
                    if (secondKeyBlock) {
                        break;
                    }
                    key = "";
                    keyLength = "".length();
                    keyOffset = 0;
                    secondKeyBlock = true;
                }
            }
            longTable = longs;
            // Sized to match longs, because decodeInt uses one index into both arrays.
            intCache = new Integer[17];

            leafBadgeRenderedThisFrame = false;

            leafWasDead = false;

            // The decodeInt calls come after longTable and intCache are assigned, because
            // decodeInt reads both.
            lastWrittenChunkX = decodeInt(27788, 5110321800517030256L);

            lastWrittenChunkZ = decodeInt(27788, 5110321800517030256L);

            // The category's identifier is built from a namespace and a path taken from the string
            // table.
            PRINOLIA_CATEGORY = KeyMapping.Category.register(
                    Identifier.fromNamespaceAndPath(decodeString(-27522, 649), decodeString(-27565, -6127)));

            // Each KeyMapping takes a label, an input type, a default key code and the category.
            // Default key codes here come from the number table.
            launcherKeyBind = new KeyMapping(decodeString(-27543, 12578),

                    InputConstants.Type.KEYBOARD, decodeInt(11685, 6993620389844602972L),

                    PRINOLIA_CATEGORY);

            waypointsKeyBind = new KeyMapping(decodeString(-27578, -25169),

                    InputConstants.Type.KEYBOARD, decodeInt(26685, 233150986396767685L),

                    PRINOLIA_CATEGORY);

            zoomKeyBind = new KeyMapping(decodeString(-27539, -13650),

                    InputConstants.Type.KEYBOARD, decodeInt(3537, 3974545272210059306L),

                    PRINOLIA_CATEGORY);

            freelookKeyBind = new KeyMapping(decodeString(-27574, 2250),

                    InputConstants.Type.KEYBOARD, decodeInt(23130, 4054279421846955936L),

                    PRINOLIA_CATEGORY);

            macroEditorKeyBind = new KeyMapping(decodeString(-27562, 25579),

                    InputConstants.Type.KEYBOARD, decodeInt(26703, 4944718556195722674L),

                    PRINOLIA_CATEGORY);

            crosshairKeyBind = new KeyMapping(decodeString(-27573, 3623),

                    InputConstants.Type.KEYBOARD, decodeInt(17094, 2036782926658125622L),

                    PRINOLIA_CATEGORY);

            NAMETAG_DEBUG_PRINT = true;

            NAMETAG_DRAW_LAST_LOG_MS = 0L;

            // InputConstants.UNKNOWN as the default leaves this action unbound until the player
            // assigns a key. The same applies to every mapping below that uses it.
            autoWalkKeyBind = new KeyMapping(decodeString(-27556, -30048),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            cosmeticsKeyBind = new KeyMapping(decodeString(-27524, 1873),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            hudEditorKeyBind = new KeyMapping(decodeString(-27580, 26916),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            revertAccountSwapKeyBind = new KeyMapping(decodeString(-27538, 19199),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            emoteWheelKeyBind = new KeyMapping(decodeString(-27523, -20024),

                    InputConstants.Type.KEYBOARD, 5,

                    PRINOLIA_CATEGORY);

            messagesKeyBind = new KeyMapping(decodeString(-27561, -17079),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            voicePushToTalkKeyBind = new KeyMapping(decodeString(-27550, 13151),

                    InputConstants.Type.KEYBOARD, decodeInt(30555, 4695497311761697444L),

                    PRINOLIA_CATEGORY);

            voiceMuteKeyBind = new KeyMapping(decodeString(-27557, 14509),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            voiceDeafenKeyBind = new KeyMapping(decodeString(-27535, -17428),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            serverConnectKeyBind = new KeyMapping(decodeString(-27570, 31383),

                    InputConstants.Type.KEYBOARD, decodeInt(32750, 4439309259698569756L),

                    PRINOLIA_CATEGORY);

            reportBugKeyBind = new KeyMapping(decodeString(-27559, 3987),

                    InputConstants.Type.KEYBOARD, decodeInt(14415, 5183162038777202108L),

                    PRINOLIA_CATEGORY);

            replayKeyBind = new KeyMapping(decodeString(-27577, 3229),

                    InputConstants.Type.KEYBOARD, decodeInt(29346, 124724782017580892L),

                    PRINOLIA_CATEGORY);

            replayPauseKeyBind = new KeyMapping(decodeString(-27533, -10012),

                    InputConstants.Type.KEYBOARD, decodeInt(10783, 942154611704977385L),

                    PRINOLIA_CATEGORY);

            replayMarkerKeyBind = new KeyMapping(decodeString(-27558, 8426),

                    InputConstants.Type.KEYBOARD, decodeInt(31259, 3558139728519399402L),

                    PRINOLIA_CATEGORY);

            replayShadowKeyBind = new KeyMapping(decodeString(-27569, 22346),

                    InputConstants.Type.KEYBOARD, decodeInt(17840, 8895596423047166046L),

                    PRINOLIA_CATEGORY);

            replaysKeyBind = new KeyMapping(decodeString(-27548, 12362),

                    InputConstants.Type.KEYBOARD, decodeInt(9617, 1954337436749912166L),

                    PRINOLIA_CATEGORY);

            stopwatchToggleKeyBind = new KeyMapping(decodeString(-27564, -29468),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            stopwatchResetKeyBind = new KeyMapping(decodeString(-27560, -7033),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            stopwatchLapKeyBind = new KeyMapping(decodeString(-27532, 8971),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            countdown1KeyBind = new KeyMapping(decodeString(-27555, -8301),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            countdown2KeyBind = new KeyMapping(decodeString(-27583, 15102),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            countdown3KeyBind = new KeyMapping(decodeString(-27584, 21436),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            countdownResetKeyBind = new KeyMapping(decodeString(-27567, -30362),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            sessionStatsResetKeyBind = new KeyMapping(decodeString(-27530, 8539),

                    InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(),

                    PRINOLIA_CATEGORY);

            // Sentinel meaning the minimap size has not been captured yet; see the tick callback.
            cachedMinimapMapSize = -1;

            // The thread factory names each worker from the string table and marks it daemon.
            STATE_WRITER = Executors.newSingleThreadExecutor(r -> {

                Thread t = new Thread(r, decodeString(-27529, 28732));

                t.setDaemon(true);

                return t;

            });

            leafNetChannelsRegistered = false;
        } catch (final UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The constructor sets INSTANCE before any init call, so code reached from those calls through
     * instance() gets this object rather than null.
     */
    public PrinoLia() {

        INSTANCE = this;

        MenuAnimation.registerEvents();

        GuiDrawUtil.init();

        MotionBlurRenderer.initialize();

        LeafSession.init();

        SavedAccounts.init();

        ReplayDriver.init();

        AtlasStore.init();

        KeybindConflicts.init();

        SessionStore.load();

        // The mod manager is rooted at the game directory of the running Minecraft client.
        modManager = new ModManager(Minecraft.getInstance().gameDirectory);

        HeavyModDisabler.disableHeavyMods(false);

        // The update check runs only when the saved config enables it. The constructor does not
        // wait for a result beyond what UpdateChecker.check itself does.
        if (ConfigStore.isAutoUpdateCheckEnabled()) {

            UpdateChecker.check(false);

        }

        // Created and then reloaded. Until this line runs, the tick callback's null check keeps
        // CosmeticRenderer.tick from running.
        cosmeticsManager = new CosmeticManager();

        cosmeticsManager.reload();

        // Transition progress starts at zero before the model and replay hooks are registered.
        Transition.setProgress(0.0F);
        PlayerModelHooks.register();
        ReplayWiring.register();

    }

    /**
     * Hands all thirty mappings to LeafKeys. registerScreenHooks calls it first, so the mappings
     * are registered before any screen or tick hook reads them.
     */
    public static void registerKeyBinds() {

        LeafKeys.register(launcherKeyBind);

        LeafKeys.register(crosshairKeyBind);
        LeafKeys.register(waypointsKeyBind);
        LeafKeys.register(zoomKeyBind);
        LeafKeys.register(freelookKeyBind);
        LeafKeys.register(macroEditorKeyBind);
        LeafKeys.register(autoWalkKeyBind);
        LeafKeys.register(cosmeticsKeyBind);
        LeafKeys.register(hudEditorKeyBind);
        LeafKeys.register(revertAccountSwapKeyBind);
        LeafKeys.register(emoteWheelKeyBind);
        LeafKeys.register(messagesKeyBind);

        LeafKeys.register(voicePushToTalkKeyBind);
        LeafKeys.register(voiceMuteKeyBind);
        LeafKeys.register(voiceDeafenKeyBind);
        LeafKeys.register(serverConnectKeyBind);
        LeafKeys.register(reportBugKeyBind);

        LeafKeys.register(replayKeyBind);
        LeafKeys.register(replayPauseKeyBind);
        LeafKeys.register(replayMarkerKeyBind);
        LeafKeys.register(replayShadowKeyBind);
        LeafKeys.register(replaysKeyBind);
        LeafKeys.register(stopwatchToggleKeyBind);
        LeafKeys.register(stopwatchResetKeyBind);
        LeafKeys.register(stopwatchLapKeyBind);
        LeafKeys.register(countdown1KeyBind);
        LeafKeys.register(countdown2KeyBind);
        LeafKeys.register(countdown3KeyBind);
        LeafKeys.register(countdownResetKeyBind);
        LeafKeys.register(sessionStatsResetKeyBind);

    }

    /**
     * Each registration sits in its own try/catch of Throwable. If one fails, for example
     * VoiceConnector.start, it prints a line to stderr and the later registrations still run.
     */
    public void registerScreenHooks() {

        registerKeyBinds();

        try {
            VoiceConnector.start();
        } catch (final Throwable t) {
            System.err.println(decodeString(-27541, 15787) + t);
        }

        try {
            MapTracker.register();
        } catch (final Throwable t) {
            System.err.println(decodeString(-27552, 27626) + t);
        }

        try {
            // Two listeners share MultiplayerTabs: one draws after each screen render and one
            // receives screen mouse clicks.
            ClientEvents.onScreenAfterRender((screen, gfx, dt) -> MultiplayerTabs.render(screen, gfx));
            ClientEvents.onScreenMouseClick(MultiplayerTabs::click);
        } catch (final Throwable t) {
            System.err.println(decodeString(-27546, 12011) + t);
        }

        try {
            // This listener draws nothing while ReplayExporter reports an export in progress. The
            // account overlay and the toasts have separate try blocks, so an error in one still
            // lets the other draw, and both errors are dropped without logging.
            ClientEvents.onScreenAfterRender((screen, gfx, dt) -> {
                if (ReplayExporter.isExporting()) {
                    return;
                }
                try {
                    // Tells AccountRevert on every screen render whether a screen is present.
                    AccountRevert.setScreenOpen(screen != null);
                    AccountSwapOverlayRenderer.render(screen, gfx, dt);
                } catch (final Throwable ignored) {
                }
                try {
                    LeafToasts.renderScreen(gfx);
                } catch (final Throwable ignored) {
                }
            });
        } catch (final Throwable t) {
            System.err.println(decodeString(-27534, -31183) + t);
        }

        try {
            // Returns whatever LeafToasts.click reports. An exception is turned into false, so a
            // failing toast handler reports the click as unhandled instead of stopping the
            // listener. Connect screens and the replay pause panel get their own click listeners
            // after this one.
            ClientEvents.onScreenMouseClick((mx, my, button) -> {
                try {
                    return LeafToasts.click(mx, my, button);
                } catch (final Throwable ignored) {
                    return false;
                }
            });
            ClientEvents.onScreenMouseRelease(LeafToasts::release);
            ClientEvents.onScreenMouseClick(ConnectScreens::click);
            ClientEvents.onScreenMouseClick(ReplayPausePanel::click);
        } catch (final Throwable t) {
            System.err.println(decodeString(-27571, 20311) + t);
        }

        try {
            FriendNotifier.start();
        } catch (final Throwable t) {
            System.err.println(decodeString(-27551, 17668) + t);
        }
    }

    /**
     * Both callbacks return InteractionResult.PASS on every call, so block attacks and block uses
     * are never consumed here and continue through the game's normal handling.
     */
    public void registerBlockHooks() {

        ClientEvents.onAttackBlock((player, level, hand, pos, direction) -> {
            return InteractionResult.PASS;
        });

        ClientEvents.onUseBlock((player, level, hand, hit) -> {
            return InteractionResult.PASS;
        });

    }

    /**
     * Registers the minimap renderer and the chunk hook, then one end-of-tick callback. That
     * callback first ticks the subsystems, then handles key presses, then runs mod-specific logic.
     * Only the voice block and the account-revert block catch exceptions; an exception anywhere
     * else stops the rest of that tick's callback.
     */
    public void registerTickHooks() {
        MinimapRenderer.register();
        registerChunkHooks();
        ClientEvents.onEndClientTick(mc -> {
            TextUtil.update();
            AtlasSync.tick();
            ScreenshotBranding.runPendingShot();
            OffhandSwitchTracker.tick(mc);
            EventDispatcher.onTick(mc);
            try {
                // The push-to-talk held state is set before VoiceClient.tick, so the voice tick
                // sees this tick's key state. Mute and deafen toggle once per tap.
                VoiceClient.get().setPushToTalkHeld(KeyStateTracker.isMappingDown(voicePushToTalkKeyBind));
                VoiceClient.get().tick(mc);
                if (KeyStateTracker.isMappingTapped(voiceMuteKeyBind)) VoiceClient.get().toggleMute();
                if (KeyStateTracker.isMappingTapped(voiceDeafenKeyBind)) VoiceClient.get().toggleDeafen();
            } catch (final Throwable t) {
                System.err.println(decodeString(-27545, 5714) + t);
            }
            ClipLoader.tick(mc);
            ItemAlerts.onClientTick(mc);
            TickEffects.tick(mc);
            AutoSprint.tick(mc);
            if (cosmeticsManager != null) {
                CosmeticRenderer.tick();
            }
            OverlayNotices.tick(mc);
            // The revert runs only when SessionSwapper.canRevert allows it, and the message
            // reflects whether AccountRevert.revert succeeded. That message is suppressed while
            // OverlayNotices is showing. The cannot-revert message ignores OverlayNotices and
            // appears whenever the HUD exists.
            if (KeyStateTracker.isMappingTapped(revertAccountSwapKeyBind)) {
                try {
                    if (SessionSwapper.canRevert()) {
                        boolean reverted = AccountRevert.revert();
                        if (mc.gui != null && !OverlayNotices.isShowing()) {
                            String msg = reverted ? decodeString(-27542, 16283) : decodeString(-27576, -23540);
                            GuiAccess.getHud(mc).setOverlayMessage(Component.literal(msg), false);
                        }
                    } else if (mc.gui != null) {
                        GuiAccess.getHud(mc).setOverlayMessage(Component.literal(decodeString(-27537, 14567)), false);
                    }
                } catch (final Throwable t) {
                    System.err.println(decodeString(-27547, 2343) + t);
                }
            }
            // The launcher opens only when no screen is open, so it never replaces a menu the
            // player is already in. Most screen keys below follow the same rule.
            if (KeyStateTracker.isMappingTapped(launcherKeyBind)) {
                if (GuiAccess.getScreen(mc) == null) {
                    GuiAccess.setScreen(mc, new LeafShellScreen());
                }
            }
            TickScheduler.tick();
            if (KeyStateTracker.isMappingTapped(hudEditorKeyBind)) {
                if (GuiAccess.getScreen(mc) == null) {
                    GuiAccess.setScreen(mc, new HudEditorScreen(null));
                }
            }
            if (KeyStateTracker.isMappingTapped(serverConnectKeyBind)) {
                ConnectScreens.onKey();
            }
            ConnectToasts.tick();
            ConnectNet.tick();
            CosmeticSession.tick(mc);
            if (KeyStateTracker.isMappingTapped(waypointsKeyBind)) {
                if (GuiAccess.getScreen(mc) == null) {
                    GuiAccess.setScreen(mc, new LeafShellScreen(decodeString(-27549, 22584)));
                }
            }
            if (KeyStateTracker.isMappingTapped(cosmeticsKeyBind)) {
                // Unlike the other screen keys, the cosmetics key also works on the title screen.
                if (GuiAccess.getScreen(mc) == null || GuiAccess.getScreen(mc) instanceof TitleScreen) {
                    GuiAccess.setScreen(mc, new LeafShellScreen(decodeString(-27579, 22272)));
                }
            }
            if (KeyStateTracker.isMappingTapped(messagesKeyBind)) {
                if (GuiAccess.getScreen(mc) == null) {
                    GuiAccess.setScreen(mc, LeafShellScreen.forMessages());
                }
            }
            if (KeyStateTracker.isMappingTapped(reportBugKeyBind)) {
                BugReporter.trigger(mc);
            }
            // The tap above triggers a report; this call also gets the held state on every tick,
            // so BugReporter can react to the key being held.
            BugReporter.update(mc, KeyStateTracker.isMappingDown(reportBugKeyBind));
            // All five replay key taps are gathered into one call, so ReplayControls sees this
            // tick's presses together.
            ReplayControls.keys(mc,
                KeyStateTracker.isMappingTapped(replayKeyBind),
                KeyStateTracker.isMappingTapped(replayPauseKeyBind),
                KeyStateTracker.isMappingTapped(replayMarkerKeyBind),
                KeyStateTracker.isMappingTapped(replayShadowKeyBind),
                KeyStateTracker.isMappingTapped(replaysKeyBind));
            StringTable.tick(mc);
            ReplayThumbCapture.recordingTick(mc);
            ReplayController.tick(mc);
            // A reset tap calls the enabled SessionStats mod's onJoin, which starts its session
            // over without a real join.
            if (KeyStateTracker.isMappingTapped(sessionStatsResetKeyBind)) {
                SessionStats sessionStats = modManager.getMod(SessionStats.class);
                if (sessionStats != null && sessionStats.isEnabled()) {
                    sessionStats.onJoin(mc);
                }
            }
            KeystrokesRenderer.updateKeyStates();
            ItemCounterRenderer.updateItemCounts();
            HudTicker.tick();
            HitSoundHandler.onClientTick(mc);
            ClientTickHandler.onClientTick(mc);
            // Records a death only on the change from alive to dead. Example: ticks reading alive,
            // dead, dead, alive give one recordDeath on the second tick. With no player, the flag
            // resets to false, so a death in the next world is detected again.
            if (mc.player == null) {
                leafWasDead = false;
            } else {
                boolean dead = mc.player.isDeadOrDying();
                if (dead && !leafWasDead) {
                    JsonTypes deathRunner = modManager.getMod(JsonTypes.class);
                    if (deathRunner != null && deathRunner.isEnabled()) {
                        deathRunner.recordDeath(mc.player.getBlockX(), mc.player.getBlockY(), mc.player.getBlockZ());
                    }
                }
                leafWasDead = dead;
            }
            // Macros are found by a name from the string table and ticked only if that mod is a
            // MacroRunner.
            Mod macros = modManager.getModByName(decodeString(-27536, -15546));
            if (macros instanceof MacroRunner) {
                ((MacroRunner) macros).tick(mc);
            }
            // Unlike the other screen keys, the macro editor key opens its screen even when
            // another screen is already open, replacing it.
            if (KeyStateTracker.isMappingTapped(macroEditorKeyBind)) {
                GuiAccess.setScreen(mc, LeafShellScreen.forMod(modManager.getMod(MacroCaptureModule.class)));
            }
            ZoomController zoom = modManager.getMod(ZoomController.class);
            if (zoom != null && zoom.isEnabled()) {
                // Zoom reads the mapping's raw isDown state on every tick instead of a tap, so it
                // follows the key while it is held.
                zoom.handleKey(zoomKeyBind.isDown());
            }
            if (KeyStateTracker.isMappingTapped(crosshairKeyBind)) {
                ToggleModule crosshairFeatures = modManager.getMod(ToggleModule.class);
                if (crosshairFeatures != null && GuiAccess.getScreen(mc) == null) {
                    GuiAccess.setScreen(mc, LeafShellScreen.forMod(crosshairFeatures));
                }
            }
            MinimapModule minimap = modManager.getMod(MinimapModule.class);
            if (minimap != null && minimap.isEnabled()) {
                // The first enabled tick records the size. Later changes rebuild the minimap: a
                // size going from 128 to 256 runs cleanup and refresh once, then 256 is cached.
                if (cachedMinimapMapSize < 0) {
                    cachedMinimapMapSize = minimap.getMapSize();
                }
                if (minimap.getMapSize() != cachedMinimapMapSize) {
                    cachedMinimapMapSize = minimap.getMapSize();
                    MinimapRenderer.cleanup();
                    minimap.refresh();
                }
            }
            if (mc.player != null) {
                MouseLookModule freelook = modManager.getMod(MouseLookModule.class);
                if (freelook != null && freelook.isEnabled()) {
                    // The mod's active state mirrors the key. On press, the current camera is
                    // saved, the view switches to third person back and the look angles start from
                    // the player's yaw and pitch. On release, the saved camera is restored. The
                    // press and release are detected by comparing with isActive before the update.
                    boolean freelookActualKeyDown = freelookKeyBind.isDown();
                    boolean freelookHeld = freelook.isActive();
                    freelook.setActive(freelookActualKeyDown);
                    if (freelookActualKeyDown && !freelookHeld) {
                        freelook.setPreviousCamera(mc.options.getCameraType());
                        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                        freelook.setLookAngles(mc.player.getYRot(), mc.player.getXRot());
                    } else if (!freelookActualKeyDown && freelookHeld) {
                        mc.options.setCameraType(freelook.getPreviousCamera());
                    }
                }
                // A tap toggles walking only while the mod is enabled. While walking, forward is
                // held unless a screen is open or the back key is down; in that case walking is
                // interrupted and forward released. Toggling off releases forward once so the key
                // does not stay stuck down.
                AutoWalk autoWalk = modManager.getMod(AutoWalk.class);
                if (autoWalk != null) {
                    boolean toggled = false;
                    boolean toggleKeyDown = KeyStateTracker.isMappingTapped(autoWalkKeyBind);
                    if (autoWalk.isEnabled()) {
                        if (toggleKeyDown) {
                            autoWalk.toggle();
                            toggled = true;
                            if (mc.player != null) {
                                String status = autoWalk.isWalking() ? decodeString(-27575, 20486) : decodeString(-27554, -12717);
                                mc.player.sendOverlayMessage(Component.nullToEmpty(decodeString(-27553, 9316) + status));
                            }
                        }
                        if (autoWalk.isWalking()) {
                            if (GuiAccess.getScreen(mc) == null && !mc.options.keyDown.isDown()) {
                                mc.options.keyUp.setDown(true);
                            } else {
                                autoWalk.interrupt();
                                mc.options.keyUp.setDown(false);
                            }
                        } else if (toggled) {
                            mc.options.keyUp.setDown(false);
                        }
                    }
                }
                AutoSprint autoSprint = modManager.getMod(AutoSprint.class);
                if (autoSprint != null && autoSprint.isEnabled()) {
                    // Sprint and sneak are held through KeyHolder according to each mod's toggled
                    // state. Each uses its own tag string from the table.
                    KeyHolder.hold(mc, mc.options.keySprint, autoSprint.isToggled(), decodeString(-27581, -32545));
                }
                AutoSneak sneak = modManager.getMod(AutoSneak.class);
                if (sneak != null && sneak.isEnabled()) {
                    KeyHolder.hold(mc, mc.options.keyShift, sneak.isToggled(), decodeString(-27531, -287));
                }
            }
        });
    }

    /**
     * The position check uses the player's chunk, not the chunk that loaded. Floor followed by >>
     * 4 divides by 16 rounding toward negative infinity: X -0.5 gives floor -1 and chunk -1, while
     * X 31.9 gives chunk 1. Only the first chunk load after the player enters a new chunk queues
     * the state write and model refresh. mc.execute runs that work on the client thread.
     */
    private void registerChunkHooks() {
        try {
            ClientEvents.onChunkLoad((level, chunk) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.player == null) {
                return;
            }
            int cx = (int) Math.floor(mc.player.getX()) >> 4;
            int cz = (int) Math.floor(mc.player.getZ()) >> 4;
            if (cx == lastWrittenChunkX && cz == lastWrittenChunkZ) {
                return;
            }
            lastWrittenChunkX = cx;
            lastWrittenChunkZ = cz;
            mc.execute(() -> {
                writeStateFile();
                try {
                    ChunkModelLibrary.refresh();
                } catch (final Throwable ignored) {
                }
            });
            });
        } catch (final Throwable t) {
            System.err.println(decodeString(-27568, -26560) + t);
        }
    }

    /**
     * The world name and position are read on the calling thread, and the file write is left to
     * STATE_WRITER. Without a player, x and z stay 0 and y comes from the number table. The int
     * casts truncate toward zero, so X -0.5 is written as 0, unlike the chunk hook's floor.
     */
    private void writeStateFile() {
        String w = JsonTypes.getWorldName();
        int x = 0;
        int y = decodeInt(11496, 9075263910513725725L);
        int z = 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            x = (int) mc.player.getX();
            y = (int) mc.player.getY();
            z = (int) mc.player.getZ();
        }
        // Copied into final locals because the lambda can only capture effectively final values.
        final int fx = x, fy = y, fz = z;
        STATE_WRITER.execute(() -> {
            try {
                File stateFile = new File(AppDirs.getDataDir(), decodeString(-27566, -10439));
                // Creates the parent directories if they are missing. FileWriter without an append
                // flag replaces the file's contents on each write. Any exception is dropped, so a
                // failed write leaves no trace.
                stateFile.getParentFile().mkdirs();
                try (FileWriter fw = new FileWriter(stateFile)) {
                    fw.write(String.format(decodeString(-27544, 31110), w, Integer.valueOf(fx), Integer.valueOf(fy),
                            Integer.valueOf(fz)));
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Registers disconnect, stop, and join callbacks, then the listeners and net channels. Only
     * the net channel step guards against repeats, so callers should call this method once to
     * avoid duplicate callbacks.
     */
    public void registerConnectionHooks() {

        // Renderer cleanup, account reset, clip unload and the state write are queued through
        // mc.execute. The other clear-up steps run directly inside the callback. The chunk
        // coordinates are reset before the state write is queued.
        ClientEvents.onDisconnect(mc -> {
            if (mc != null) {
                mc.execute(MinimapRenderer::cleanup);
                mc.execute(() -> AccountRevert.reset(mc));
            }
            ChunkModelLibrary.refresh();
            LockKeys.clear();
            ConnectNet.onDisconnect();
            try {
                VoiceClient.get().onDisconnect();
            } catch (final Throwable t) {
                System.err.println(decodeString(-27572, -9859) + t);
            }
            CosmeticOwner.clear();
            if (mc != null) CosmeticSession.onDisconnect(mc);
            CosmeticSync.onDisconnect();
            ServerSession.clear();
            lastWrittenChunkX = decodeInt(8036, 1560388755555967632L);
            lastWrittenChunkZ = decodeInt(27788, 5110321800517030256L);
            if (mc != null) mc.execute(ClipLoader::unload);
            if (mc != null) mc.execute(this::writeStateFile);
        });

        // Cosmetic session data is synced again when the client is stopping.
        ClientEvents.onClientStopping(CosmeticSession::sync);

        // Joins are ignored completely while ReplayController is active. The local player's name
        // is given to CosmeticOwner before CosmeticSession.sync runs. The state write and the
        // pending error flush are queued in that order on the client thread.
        ClientEvents.onJoin(mc -> {
            if (ReplayController.isActive()) {
                return;
            }
            AtlasSession.onJoin(mc);
            ChunkModelLibrary.refresh();
            if (mc.player != null) CosmeticOwner.setLocalPlayer(mc.player.getName().getString());
            CosmeticSession.sync(mc);
            CosmeticSync.onJoin(mc);
            mc.execute(() -> ChatPositionHelper.apply(mc));
            ServerSession.onJoin(mc);
            Flags.refresh();
            ClipLoader.load(mc);
            mc.execute(this::writeStateFile);
            mc.execute(ErrorReporter::flushPending);
        });

        ExtraListeners.register();
        ChatTextExtractor.register();
        KeyDropGuard.register();
        registerNetChannels();
    }

    /**
     * The flag is set before registering. If a registration throws, the flag stays true and later
     * calls do not retry.
     */
    public static void registerNetChannels() {
        if (leafNetChannelsRegistered) return;
        leafNetChannelsRegistered = true;
        // Two server-to-client string channels: one clears LockKeys and the other passes its
        // payload to LockKeys.apply.
        ClientNet.registerS2CString(decodeString(-27582, -23995), LockKeys::clear);
        ClientNet.registerS2CString(decodeString(-27563, -17621), LockKeys::apply);
        ConnectNet.register();
    }

    /**
     * The config key is the mod name in upper case, so "Zoom" is stored under "ZOOM". A missing
     * entry is created as a new map, the enabled flag is written under a key from the string
     * table, and the whole config is saved. The raw Map cast throws ClassCastException if an
     * existing entry is not a map.
     */
    public static void saveConfig(Mod mod) {
        Map allConfig = ConfigStore.getAll();
        String key = mod.getName().toUpperCase();
        allConfig.computeIfAbsent(key, k -> new HashMap<>());
        ((Map) allConfig.get(key)).put(decodeString(-27540, 21415), mod.isEnabled());
        ConfigStore.saveAll(allConfig);
    }

    public static void setCurrentServerName(String name) {
        currentServerName = name;
    }

    public static String getCurrentServerName() {
        return currentServerName;
    }

    /**
     * Returns null if no PrinoLia has been constructed yet.
     */
    public static PrinoLia instance() {
        return INSTANCE;
    }

    /**
     * Writes to stderr, the same stream as the error lines printed by the hooks above.
     */
    public static void log(String message) {
        System.err.println(message);
    }

    /**
     * The table index is the low 16 bits of idx1 XOR 0xffff9444, and it must fall within 0 to 58.
     * Each entry is decoded once and cached, so later calls return the same interned instance.
     * idx2 provides the two starting keys.
     */
    private static String decodeString(int idx1, int idx2) {
        int index = (idx1 ^ 0xffff9444) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int seed;
            // The seed is chosen from a 256-entry table by the low byte of the still-undecoded
            // first character.
            switch (chars[0] & 0xff) {
                case 0: seed = 232; break;
                case 1: seed = 110; break;
                case 2: seed = 81; break;
                case 3: seed = 243; break;
                case 4: seed = 154; break;
                case 5: seed = 138; break;
                case 6: seed = 142; break;
                case 7: seed = 187; break;
                case 8: seed = 87; break;
                case 9: seed = 240; break;
                case 10: seed = 83; break;
                case 11: seed = 160; break;
                case 12: seed = 125; break;
                case 13: seed = 168; break;
                case 14: seed = 176; break;
                case 15: seed = 190; break;
                case 16: seed = 93; break;
                case 17: seed = 133; break;
                case 18: seed = 60; break;
                case 19: seed = 29; break;
                case 20: seed = 143; break;
                case 21: seed = 217; break;
                case 22: seed = 162; break;
                case 23: seed = 66; break;
                case 24: seed = 129; break;
                case 25: seed = 61; break;
                case 26: seed = 36; break;
                case 27: seed = 11; break;
                case 28: seed = 77; break;
                case 29: seed = 177; break;
                case 30: seed = 31; break;
                case 31: seed = 137; break;
                case 32: seed = 255; break;
                case 33: seed = 28; break;
                case 34: seed = 169; break;
                case 35: seed = 132; break;
                case 36: seed = 173; break;
                case 37: seed = 165; break;
                case 38: seed = 111; break;
                case 39: seed = 19; break;
                case 40: seed = 44; break;
                case 41: seed = 198; break;
                case 42: seed = 192; break;
                case 43: seed = 183; break;
                case 44: seed = 104; break;
                case 45: seed = 228; break;
                case 46: seed = 203; break;
                case 47: seed = 4; break;
                case 48: seed = 216; break;
                case 49: seed = 200; break;
                case 50: seed = 225; break;
                case 51: seed = 113; break;
                case 52: seed = 140; break;
                case 53: seed = 123; break;
                case 54: seed = 179; break;
                case 55: seed = 88; break;
                case 56: seed = 0; break;
                case 57: seed = 199; break;
                case 58: seed = 184; break;
                case 59: seed = 121; break;
                case 60: seed = 175; break;
                case 61: seed = 17; break;
                case 62: seed = 56; break;
                case 63: seed = 64; break;
                case 64: seed = 131; break;
                case 65: seed = 27; break;
                case 66: seed = 135; break;
                case 67: seed = 13; break;
                case 68: seed = 52; break;
                case 69: seed = 237; break;
                case 70: seed = 244; break;
                case 71: seed = 231; break;
                case 72: seed = 241; break;
                case 73: seed = 18; break;
                case 74: seed = 55; break;
                case 75: seed = 70; break;
                case 76: seed = 226; break;
                case 77: seed = 82; break;
                case 78: seed = 239; break;
                case 79: seed = 96; break;
                case 80: seed = 188; break;
                case 81: seed = 161; break;
                case 82: seed = 134; break;
                case 83: seed = 1; break;
                case 84: seed = 214; break;
                case 85: seed = 172; break;
                case 86: seed = 46; break;
                case 87: seed = 116; break;
                case 88: seed = 21; break;
                case 89: seed = 73; break;
                case 90: seed = 7; break;
                case 91: seed = 80; break;
                case 92: seed = 59; break;
                case 93: seed = 181; break;
                case 94: seed = 147; break;
                case 95: seed = 149; break;
                case 96: seed = 32; break;
                case 97: seed = 58; break;
                case 98: seed = 167; break;
                case 99: seed = 86; break;
                case 100: seed = 182; break;
                case 101: seed = 158; break;
                case 102: seed = 211; break;
                case 103: seed = 101; break;
                case 104: seed = 185; break;
                case 105: seed = 79; break;
                case 106: seed = 195; break;
                case 107: seed = 186; break;
                case 108: seed = 90; break;
                case 109: seed = 40; break;
                case 110: seed = 41; break;
                case 111: seed = 54; break;
                case 112: seed = 22; break;
                case 113: seed = 157; break;
                case 114: seed = 97; break;
                case 115: seed = 12; break;
                case 116: seed = 205; break;
                case 117: seed = 3; break;
                case 118: seed = 209; break;
                case 119: seed = 127; break;
                case 120: seed = 51; break;
                case 121: seed = 236; break;
                case 122: seed = 95; break;
                case 123: seed = 159; break;
                case 124: seed = 45; break;
                case 125: seed = 35; break;
                case 126: seed = 47; break;
                case 127: seed = 43; break;
                case 128: seed = 109; break;
                case 129: seed = 212; break;
                case 130: seed = 65; break;
                case 131: seed = 171; break;
                case 132: seed = 48; break;
                case 133: seed = 193; break;
                case 134: seed = 246; break;
                case 135: seed = 71; break;
                case 136: seed = 230; break;
                case 137: seed = 103; break;
                case 138: seed = 115; break;
                case 139: seed = 148; break;
                case 140: seed = 62; break;
                case 141: seed = 114; break;
                case 142: seed = 139; break;
                case 143: seed = 234; break;
                case 144: seed = 251; break;
                case 145: seed = 130; break;
                case 146: seed = 180; break;
                case 147: seed = 227; break;
                case 148: seed = 78; break;
                case 149: seed = 67; break;
                case 150: seed = 164; break;
                case 151: seed = 128; break;
                case 152: seed = 238; break;
                case 153: seed = 204; break;
                case 154: seed = 38; break;
                case 155: seed = 247; break;
                case 156: seed = 75; break;
                case 157: seed = 170; break;
                case 158: seed = 50; break;
                case 159: seed = 163; break;
                case 160: seed = 245; break;
                case 161: seed = 34; break;
                case 162: seed = 219; break;
                case 163: seed = 119; break;
                case 164: seed = 202; break;
                case 165: seed = 16; break;
                case 166: seed = 24; break;
                case 167: seed = 92; break;
                case 168: seed = 206; break;
                case 169: seed = 196; break;
                case 170: seed = 37; break;
                case 171: seed = 124; break;
                case 172: seed = 91; break;
                case 173: seed = 229; break;
                case 174: seed = 68; break;
                case 175: seed = 233; break;
                case 176: seed = 191; break;
                case 177: seed = 106; break;
                case 178: seed = 26; break;
                case 179: seed = 108; break;
                case 180: seed = 23; break;
                case 181: seed = 136; break;
                case 182: seed = 178; break;
                case 183: seed = 33; break;
                case 184: seed = 122; break;
                case 185: seed = 76; break;
                case 186: seed = 150; break;
                case 187: seed = 2; break;
                case 188: seed = 42; break;
                case 189: seed = 145; break;
                case 190: seed = 201; break;
                case 191: seed = 69; break;
                case 192: seed = 146; break;
                case 193: seed = 254; break;
                case 194: seed = 223; break;
                case 195: seed = 100; break;
                case 196: seed = 213; break;
                case 197: seed = 20; break;
                case 198: seed = 63; break;
                case 199: seed = 74; break;
                case 200: seed = 53; break;
                case 201: seed = 89; break;
                case 202: seed = 155; break;
                case 203: seed = 107; break;
                case 204: seed = 222; break;
                case 205: seed = 98; break;
                case 206: seed = 94; break;
                case 207: seed = 197; break;
                case 208: seed = 220; break;
                case 209: seed = 249; break;
                case 210: seed = 8; break;
                case 211: seed = 207; break;
                case 212: seed = 84; break;
                case 213: seed = 221; break;
                case 214: seed = 5; break;
                case 215: seed = 118; break;
                case 216: seed = 112; break;
                case 217: seed = 235; break;
                case 218: seed = 224; break;
                case 219: seed = 253; break;
                case 220: seed = 153; break;
                case 221: seed = 252; break;
                case 222: seed = 99; break;
                case 223: seed = 105; break;
                case 224: seed = 14; break;
                case 225: seed = 117; break;
                case 226: seed = 166; break;
                case 227: seed = 15; break;
                case 228: seed = 25; break;
                case 229: seed = 208; break;
                case 230: seed = 189; break;
                case 231: seed = 39; break;
                case 232: seed = 102; break;
                case 233: seed = 72; break;
                case 234: seed = 6; break;
                case 235: seed = 242; break;
                case 236: seed = 30; break;
                case 237: seed = 215; break;
                case 238: seed = 141; break;
                case 239: seed = 9; break;
                case 240: seed = 210; break;
                case 241: seed = 152; break;
                case 242: seed = 57; break;
                case 243: seed = 174; break;
                case 244: seed = 49; break;
                case 245: seed = 248; break;
                case 246: seed = 120; break;
                case 247: seed = 250; break;
                case 248: seed = 151; break;
                case 249: seed = 218; break;
                case 250: seed = 194; break;
                case 251: seed = 126; break;
                case 252: seed = 85; break;
                case 253: seed = 10; break;
                case 254: seed = 156; break;
                default: seed = 144; break;
            }
            // Starting key for even positions: idx2's low byte minus the seed, wrapped into 0 to
            // 255. A low byte of 10 with a seed of 200 gives -190, then 66.
            int keyL = (idx2 & 0xff) - seed;
            if (keyL < 0) {
                keyL += 256;
            }
            // Starting key for odd positions comes from bits 8 to 15 of idx2, wrapped the same
            // way.
            int keyH = ((idx2 & 0xffff) >>> 8) - seed;
            if (keyH < 0) {
                keyH += 256;
            }
            // Even and odd positions use separate running keys. After each character, its key is
            // rotated right by three within eight bits and XORed with the decoded character. Key 1
            // becomes 32 and key 8 becomes 1, so each character depends on all earlier characters
            // of the same parity.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= keyL;
                    keyL = ((keyL >>> 3 | keyL << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] ^= keyH;
                    keyH = ((keyH >>> 3 | keyH << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * The index is idx XOR the low 15 bits of mask XOR 0x7DFE, and it must fall within 0 to 16.
     * The result is the low 32 bits of the table entry XOR mask. The cache is keyed by index
     * alone, so a later call that lands on the same index returns the first value computed there,
     * even with a different mask.
     */
    private static int decodeInt(int idx, long mask) {
        idx = idx ^ (int) (mask & 0x7FFF) ^ 0x7DFE;
        if (intCache[idx] == null) {
            intCache[idx] = (int) (longTable[idx] ^ mask);
        }
        return intCache[idx];
    }

}
