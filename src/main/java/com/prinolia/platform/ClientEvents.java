package com.prinolia.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** The Fabric client-event to Leaf-callback boundary: one neutral seam over the Fabric client
 * hooks. */
public final class ClientEvents {
    private ClientEvents() {}

    /** Mouse-click cancellation for a screen (see {@link ScreenClick#click}). */
    public interface ScreenClick {
        boolean click(double x, double y, int button);
    }

    /** Per-frame draw of Leaf UI over a screen; {@code tickDelta} is the partial tick passed by
     * the render event. */
    public interface ScreenAfterRender {
        void render(Screen screen, GuiGraphicsExtractor graphics, float tickDelta);
    }

    /** Left-click on a block; the result is handed back to Fabric's attack-block callback. */
    public interface AttackBlock {
        net.minecraft.world.InteractionResult attack(net.minecraft.world.entity.player.Player player, net.minecraft.world.level.Level world, net.minecraft.world.InteractionHand hand, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction);
    }

    /** Right-click on a block; the result is handed back to Fabric's use-block callback. */
    public interface UseBlock {
        net.minecraft.world.InteractionResult use(net.minecraft.world.entity.player.Player player, net.minecraft.world.level.Level world, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit);
    }

    /** Enables input on every screen only while {@code inputAllowed} holds: clicks and key presses
     * are vetoed otherwise. */
    public static void onScreenInputAllowed(java.util.function.BooleanSupplier inputAllowed) {
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            ScreenMouseEvents.allowMouseClick(screen).register(
                (source, click) -> inputAllowed.getAsBoolean());
            ScreenKeyboardEvents.allowKeyPress(screen).register(
                (source, key) -> inputAllowed.getAsBoolean());
        });
    }

    /** Routes screen mouse clicks to {@code onClick}; returning {@code true} swallows the
     * click so it never reaches the screen beneath. */
    public static void onScreenMouseClick(ScreenClick onClick) {
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) ->
            ScreenMouseEvents.allowMouseClick(screen).register((source, click) -> {
                return !onClick.click(click.x(), click.y(), click.button());
            }));
    }

    /** Routes screen mouse-button RELEASES to {@code onRelease} (button code passed as the
     * int); returning {@code true} swallows the event so it never reaches the screen beneath.
     * Mirrors {@link #onScreenMouseClick}. */
    public static void onScreenMouseRelease(java.util.function.IntPredicate onRelease) {
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) ->
            ScreenMouseEvents.allowMouseRelease(screen).register((source, click) -> {
                return !onRelease.test(click.button());
            }));
    }

    /** Runs {@code onTick} at the end of every client tick. */
    public static void onEndClientTick(Consumer<Minecraft> onTick) {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> onTick.accept(mc));
    }

    /** Runs {@code onJoin} once a session connects to a world (single-player or a multiplayer join). */
    public static void onJoin(Consumer<Minecraft> onJoin) {
        ClientPlayConnectionEvents.JOIN.register((listener, sender, mc) -> onJoin.accept(mc));
    }

    /** Runs {@code onDisconnect} when the session ends (world leave or multiplayer disconnect). */
    public static void onDisconnect(Consumer<Minecraft> onDisconnect) {
        ClientPlayConnectionEvents.DISCONNECT.register((listener, mc) -> onDisconnect.accept(mc));
    }

    /** Runs {@code onLoad} when a client-level chunk loads. */
    public static void onChunkLoad(BiConsumer<ClientLevel, LevelChunk> onLoad) {
        ClientChunkEvents.CHUNK_LOAD.register((level, chunk) -> onLoad.accept(level, chunk));
    }

    /** Runs {@code onUnload} when a client-level chunk unloads. */
    public static void onChunkUnload(BiConsumer<ClientLevel, LevelChunk> onUnload) {
        ClientChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> onUnload.accept(level, chunk));
    }

    /** Paints {@code render} over every screen each frame, after the screen itself draws. */
    public static void onScreenAfterRender(ScreenAfterRender render) {
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) ->
            ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, tickDelta) ->
                render.render(s, graphics, tickDelta)));
    }

    /** Registers a left-click-on-block callback. */
    public static void onAttackBlock(AttackBlock handler) {
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) ->
            handler.attack(player, world, hand, pos, direction));
    }

    /** Registers a right-click-on-block callback. */
    public static void onUseBlock(UseBlock handler) {
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
            handler.use(player, world, hand, hit));
    }

    /** Runs {@code onStopping} when the client begins shutting down, as a no-arg hook. */
    public static void onClientStopping(Runnable onStopping) {
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> onStopping.run());
    }

    /** Runs {@code onReload} whenever the client resources reload, through a synchronous reload
     * listener registered under {@code id}. */
    public static void onResourceReload(net.minecraft.resources.Identifier id, Runnable onReload) {
        net.fabricmc.fabric.api.resource.ResourceManagerHelper.get(net.minecraft.server.packs.PackType.CLIENT_RESOURCES)
            .registerReloadListener(new net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener() {
                @Override public net.minecraft.resources.Identifier getFabricId() { return id; }
                @Override public void onResourceManagerReload(net.minecraft.server.packs.resources.ResourceManager manager) {
                    onReload.run();
                }
            });
    }
}
