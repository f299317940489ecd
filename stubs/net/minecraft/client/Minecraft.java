// Stand-in for the game's Minecraft: the client singleton holding the player, level, screen and services.
package net.minecraft.client;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft extends net.minecraft.util.thread.BlockableEventLoop<Runnable> {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Options options = new Options();
    public Font font;
    public net.minecraft.client.gui.Gui gui = new net.minecraft.client.gui.Gui();
    public Screen screen;
    public GameRenderer gameRenderer;
    public java.io.File gameDirectory = new java.io.File(".");
    public KeyboardHandler keyboardHandler = new KeyboardHandler();
    public MouseHandler mouseHandler = new MouseHandler();
    public net.minecraft.client.renderer.LevelExtractor levelExtractor = new net.minecraft.client.renderer.LevelExtractor();
    public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();
    // Ticks until the next attack click counts; the host counts it down.
    protected int missTime;

    // A left click: attacks what the crosshair is on (the stand-in attacks nothing).
    private boolean startAttack() {
        return false;
    }

    // Left click held: keeps breaking the targeted block.
    private void continueAttack(boolean leftClick) {
    }

    // A right click: uses the held item.
    private void startUseItem() {
    }

    private final Window window;
    private final Thread gameThread = Thread.currentThread();
    private User user;
    private UserApiService userApiService = UserApiService.OFFLINE;
    private CompletableFuture<UserApiService.UserProperties> userPropertiesFuture;
    private ProfileKeyPairManager profileKeyPairManager = ProfileKeyPairManager.EMPTY;
    private IntegratedServer singleplayerServer;
    private net.minecraft.client.multiplayer.ServerData currentServer;
    private final net.minecraft.client.renderer.texture.TextureManager textureManager =
            new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver =
            new net.minecraft.client.renderer.item.ItemModelResolver();
    private final TextInputManager textInputManager = new TextInputManager();

    // The thread that constructs the client becomes its game thread; the new client becomes the instance.
    public Minecraft(User user, Window window) {
        this.user = user;
        this.window = window;
        if (window != null) this.gameRenderer = new GameRenderer(new Camera(), new RenderTarget(window.getWidth(), window.getHeight()));
        this.userPropertiesFuture = CompletableFuture.completedFuture(userApiService.fetchProperties());
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    public TextInputManager textInputManager() {
        return textInputManager;
    }

    public Window getWindow() {
        return window;
    }

    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

    public net.minecraft.client.sounds.SoundManager getSoundManager() {
        return soundManager;
    }

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
        return textureManager;
    }

    // Resources are the files on the class path under assets/<namespace>/<path>.
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return id -> {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            ClassLoader loader = Minecraft.class.getClassLoader();
            if (loader.getResource(path) == null) return java.util.Optional.empty();
            return java.util.Optional.of(new net.minecraft.server.packs.resources.Resource(() -> {
                java.io.InputStream in = loader.getResourceAsStream(path);
                if (in == null) throw new java.io.FileNotFoundException(path);
                return in;
            }));
        };
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public User getUser() {
        return user;
    }

    public ProfileKeyPairManager getProfileKeyPairManager() {
        return profileKeyPairManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        gui.setScreen(screen);
    }

    public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    // The server entry of the multiplayer server being played, or null.
    public net.minecraft.client.multiplayer.ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(net.minecraft.client.multiplayer.ServerData server) {
        currentServer = server;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    // Starts playing a local world on the given integrated server.
    public void doWorldLoad(IntegratedServer server) {
        singleplayerServer = server;
    }

    // Multiplayer is allowed unless the account's fetched properties turn it off.
    public boolean allowsMultiplayer() {
        UserApiService.UserProperties properties = userPropertiesFuture == null ? null : userPropertiesFuture.getNow(null);
        return properties == null || properties.flags().getOrDefault("multiplayer", true);
    }

    public void disconnectWithSavingScreen() {
        disconnect();
    }

    public void disconnectWithProgressScreen() {
        disconnect();
    }

    private void disconnect() {
        player = null;
        level = null;
        singleplayerServer = null;
        currentServer = null;
    }

    // On the game thread the task runs now; from other threads it waits for runAllTasks.
    // Cleared when the player quits the game.
    private volatile boolean running = true;

    private final net.minecraft.server.packs.repository.PackRepository resourcePackRepository =
            new net.minecraft.server.packs.repository.PackRepository();

    public net.minecraft.server.packs.repository.PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public void stop() {
        running = false;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            schedule(task);
        }
    }

    public net.minecraft.client.gui.components.debug.DebugScreenEntryList debugEntries =
            new net.minecraft.client.gui.components.debug.DebugScreenEntryList();
    // What the crosshair points at, or null.
    public net.minecraft.world.phys.HitResult hitResult;
    // Set while in a world.
    public net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode;
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();

    public DeltaTracker.Timer getDeltaTracker() {
        return deltaTracker;
    }

    private final net.minecraft.client.resources.language.LanguageManager languageManager = new net.minecraft.client.resources.language.LanguageManager();
    // The entity under the crosshair, if any.
    public net.minecraft.world.entity.Entity crosshairPickEntity;

    public net.minecraft.client.resources.language.LanguageManager getLanguageManager() {
        return languageManager;
    }
}
