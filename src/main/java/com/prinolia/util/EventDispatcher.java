/*
 * Turns attack hooks and per-tick client state into callbacks for registered listeners. onAttack
 * records the struck living entity in CONFIRM and in a weak reference. onTick then checks that
 * target for a confirmed hit, passes the player's own hurt time to CONFIRM, and detects death. All
 * tracking state is static and shared. It is cleared when the connection changes, when there is no
 * player, or while a replay plays.
 */
package com.prinolia.util;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.prinolia.combat.HitTracker3;
import com.prinolia.replay.clock.ReplayController;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public final class EventDispatcher {
    private EventDispatcher() {}

    public interface Listener {
        default void onTargetChange(boolean hasTarget, long nowMs) {}
        default void onTargetHit(int targetId, boolean targetIsPlayer, long nowMs) {}
        default void onCooldown(long nowMs) {}
        default void onDeath(long nowMs) {}
        /** Called on every tick for each active listener. */
        default void onRespawn(long nowMs) {}
        default void onSessionChange(long nowMs) {}
        boolean isActive();
    }

    /**
     * A copy-on-write list lets the dispatch loops iterate safely even if a callback registers
     * another listener.
     */
    private static final List<Listener> LISTENERS =new CopyOnWriteArrayList<>();

    /**
     * Null and already-registered listeners are ignored. There is no removal, so isActive is the
     * only way to silence a listener.
     */
    public static void addListener(Listener l) {
        if (l != null && !LISTENERS.contains(l))
            LISTENERS.add(l);
    }

    private static final HitTracker3 CONFIRM = new HitTracker3();
    /**
     * Weak references keep the tracker from holding a despawned entity or an old connection alive.
     * A cleared reference reads as "no target".
     */
    private static WeakReference<LivingEntity> watched = new WeakReference<>(null);
    private static WeakReference<Object> session = new WeakReference<>(null);
    private static boolean wasDead;

    /** True when at least one listener wants events. */
    private static boolean anyListenerActive() {
        for (Listener l : LISTENERS) if (l.isActive()) return true;
        return false;
    }

    public static void onAttack(Minecraft mc, Entity entity) {
        if (mc == null || mc.player == null || ReplayController.isPlaying() || !anyListenerActive()) return;
        long now = System.currentTimeMillis();
        HitResult hr = mc.hitResult;
        boolean blockOnly = entity == null
                && hr != null && hr.getType() == HitResult.Type.BLOCK;

        // Swings that only hit a block are not reported as target changes.
        if (!blockOnly) {
            for (Listener l : LISTENERS) if (l.isActive()) l.onTargetChange(entity != null, now);
        }

        // A null entity also fails this pattern check, so an empty swing can report a target
        // change without arming a hit.
        if (!(entity instanceof LivingEntity living)) return;
        // The local player never becomes the watched target.
        if (entity == mc.player) return;

        CONFIRM.arm(living.getId(), living.hurtTime, now);
        watched = new WeakReference<>(living);
    }

    public static void onTick(Minecraft mc) {
        if (mc == null || mc.player == null || ReplayController.isPlaying()) {
            // Not in a live game: drop all tracking state.
            CONFIRM.resetAll();
            watched = new WeakReference<>(null);
            wasDead = false;
            if (mc == null) return;
            // During replay the connection is still recorded, so no session change fires for it
            // once live play resumes.
            if (ReplayController.isPlaying()) {
                WeakReference<Object> current = session;
                if (current.get() != mc.getConnection()) session = new WeakReference<>(mc.getConnection());
            }
            return;
        }
        long now = System.currentTimeMillis();

        // Connection changed: reset tracking and notify every listener.
        ClientPacketListener conn = mc.getConnection();
        // A null connection leaves the recorded session alone. Session changes reach every
        // listener, even inactive ones, and before the activity check below.
        if (conn != null && session.get() != conn) {
            session = new WeakReference<>(conn);
            CONFIRM.resetAll();
            watched = new WeakReference<>(null);
            for (Listener l : LISTENERS) l.onSessionChange(now);
        }
        if (!anyListenerActive()) return;

        // Stop watching targets that are gone or in another level; otherwise check for a confirmed hit.
        LivingEntity target = watched.get();
        if (target != null
                && (target.isRemoved()
                || target.level() != mc.player.level())) {
            watched = new WeakReference<>(null);
            CONFIRM.reset();
        } else if (target != null && CONFIRM.confirmHit(target.getId(), target.hurtTime, now)) {
            int id = target.getId();
            boolean isPlayer = target instanceof Player;
            for (Listener l : LISTENERS) if (l.isActive()) l.onTargetHit(id, isPlayer, now);
        }
        // This runs every live tick, with or without a watched target. CONFIRM's result alone
        // decides whether onCooldown fires.
        boolean evaluated = CONFIRM.updateSelfHurt(mc.player.hurtTime);
        if (evaluated) {
            for (Listener l : LISTENERS) if (l.isActive()) l.onCooldown(now);
        }

        // Death edge, then the per-tick callback.
        boolean dead = mc.player.isDeadOrDying();
        // For example, dead on ticks 5 through 9 gives a single onDeath at tick 5. Leaving live
        // play resets wasDead, so a player still dead on return triggers it again.
        if (dead && !wasDead) {
            for (Listener l : LISTENERS) if (l.isActive()) l.onDeath(now);
        }
        wasDead = dead;
        // Despite its name, onRespawn fires on every live tick for each active listener.
        for (Listener l : LISTENERS) if (l.isActive()) l.onRespawn(now);
    }
}
