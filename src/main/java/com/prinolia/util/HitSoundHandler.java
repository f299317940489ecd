/*
 * Plays client-side sounds when the local player's attacks land on or kill a living target, while
 * a Session module is enabled. onEntityHit records each swing in the shared HitTracker, along with
 * the target's hurtTime and health at that moment. onClientTick then asks the tracker for the
 * current pending and landed ids and re-reads those entities through checkLivingEntity. It
 * combines the flags that come back and plays at most one sound per tick, with the kill sound
 * preferred over the hit sound. Changing the level, or disabling the module while hits are
 * outstanding, clears the tracker.
 */
package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.combat.HitTracker;
import com.prinolia.combat.Session;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class HitSoundHandler {

    /**
     * Shared tracker: onEntityHit writes pending hits into it and onClientTick reads it back and
     * records landings.
     */
    private static final HitTracker hitTracker = new HitTracker();
    /**
     * Compared by reference each tick, so the first tick after joining a level, or after leaving
     * one, resets the tracker.
     */
    private static ClientLevel lastLevel;
    /**
     * Holds only the latest swing's charge state, and is read later by the tick to gate the hit
     * sound.
     */
    private static boolean charged;
    private static final String soundNamespace;

    // Decodes the sound namespace
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= 16 ^ switch (i % 7) {
                case 0 -> 'x';
                case 1 -> 'E';
                case 2 -> 'z';
                case 3 -> '3';
                case 4 -> 'b';
                case 5 -> 'r';
                default -> 'm';
            };
        }
        soundNamespace = new String(chars).intern();
    }

    private HitSoundHandler() {}

    /**
     * Returns null unless the manager exists and the module is enabled; callers treat null as "do
     * nothing".
     */
    private static Session findEnabledModule() {
        if (PrinoLia.modManager == null) {
            return null;
        }
        Session session = PrinoLia.modManager.getModule(Session.class);
        if (session == null || !session.isEnabled()) {
            return null;
        }
        return session;
    }

    // ==================== 客户端事件处理方法 ====================

    public static void onEntityHit(Minecraft client, Entity targetEntity) {
        Session session = findEnabledModule();
        if (session == null) return;

        if (client.player == null) return;

        if (targetEntity == client.player) return;

        if (!(targetEntity instanceof LivingEntity livingEntity)) return;

        if (!session.isTargetAllowed(targetEntity instanceof Player)) return;

        // Charged means attack strength is at least 0.9; at 0.85 the hit sound is skipped when the
        // session requires a charge.
        charged = client.player.getAttackStrengthScale(0.5F) >= 0.9F;

        hitTracker.recordPendingHit(targetEntity.getId(), livingEntity.hurtTime, livingEntity.getHealth(), System.currentTimeMillis());
    }

    public static void onClientTick(Minecraft client) {
        if (client.level != lastLevel) {
            lastLevel = client.level;
            hitTracker.reset();
        }

        if (client.level == null) return;

        long currentTime = System.currentTimeMillis();
        int pendingHitId = hitTracker.currentPendingId(currentTime);
        int landedHitId = hitTracker.currentLandedId(currentTime);

        // -1 from the tracker means it has no hit of that kind.
        if (pendingHitId == -1 && landedHitId == -1) return;

        Session session = findEnabledModule();
        // Clearing here stops stale hits from sounding once the module is enabled again.
        if (session == null) {
            hitTracker.reset();
            return;
        }

        int landingFlags = 0;
        landingFlags |= checkLivingEntity(client.level, pendingHitId, currentTime);
        // When both ids match, the entity is checked only once.
        if (landedHitId != pendingHitId) {
            landingFlags |= checkLivingEntity(client.level, landedHitId, currentTime);
        }

        // A kill plays the kill sound even without a charge, and the return keeps the hit sound
        // from also playing.
        if ((landingFlags & HitTracker.KILL) != 0 && session.isKillSoundEnabled()) {
            playHitSound(session.getKillSound(), session.getKillVolume(), session.getKillPitch());
            return;
        }

        if ((landingFlags & HitTracker.HIT) == 0) return;
        if (!session.isHitSoundEnabled()) return;
        if (!charged && session.requiresCharge()) return;

        playHitSound(session.getHitSound(), session.getHitVolume(), session.getHitPitch());
    }

    /**
     * Returns the tracker's flag bits, or 0 when the id is -1 or the entity is missing or not
     * living.
     */
    private static int checkLivingEntity(ClientLevel level, int entityId, long currentTime) {
        if (entityId != -1) {
            Entity entity = level.getEntity(entityId);
            if (entity instanceof LivingEntity livingEntity) {
                return hitTracker.recordLanding(entityId, livingEntity.hurtTime, livingEntity.getHealth(), currentTime);
            }
        }
        return 0;
    }

    /**
     * Previews a sound on toggle, the kill sound when enabling and the hit sound when disabling,
     * without checking isEnabled.
     */
    public static void onToggle(boolean enabled) {
        if (PrinoLia.modManager == null) return;
        Session session = PrinoLia.modManager.getModule(Session.class);
        if (session == null) return;

        if (enabled) {
            playHitSound(session.getKillSound(), session.getKillVolume(), session.getKillPitch());
        } else {
            playHitSound(session.getHitSound(), session.getHitVolume(), session.getHitPitch());
        }
    }

    private static void playHitSound(int soundIndex, float volume, float pitch) {
        if (volume <= 0) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.getSoundManager() == null) return;

        Identifier soundId = Identifier.fromNamespaceAndPath(soundNamespace, Session.SOUND_IDS[Session.toSoundIndex(soundIndex)]);
        // Relative placement with no attenuation keeps the volume the same wherever the player
        // stands; the sound does not loop and has no delay.
        SoundInstance instance = new SimpleSoundInstance(
                soundId,
                SoundSource.PLAYERS,
                volume,
                pitch,
                RandomSource.create(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                0.0,
                0.0,
                0.0,
                true
        );
        client.getSoundManager().play(instance);
    }
}
