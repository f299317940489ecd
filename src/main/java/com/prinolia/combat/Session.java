package com.prinolia.combat;

import java.util.Map;

/**
 * Hit sounds: a sound when a hit lands and another when it kills, each with its own volume and
 * pitch, for players, mobs or both; optionally only for fully charged hits.
 */
public class Session extends SectionMod {
    /** The sounds to choose from, as paths in the mod's sound namespace. */
    public static final String[] SOUND_IDS = {
        "entity.experience_orb.pickup",
        "entity.arrow.hit_player",
        "block.note_block.pling",
        "block.note_block.bell",
        "entity.player.attack.strong"
    };
    /** Targets: every living entity, players only, mobs only. */
    public static final int TARGET_ALL = 0;
    public static final int TARGET_PLAYERS = 1;
    public static final int TARGET_MOBS = 2;

    private int target;
    private boolean hitSound;
    private int hitSoundIndex;
    private float hitVolume;
    private float hitPitch;
    private boolean killSound;
    private int killSoundIndex;
    private float killVolume;
    private float killPitch;
    private boolean requireCharge;

    public Session() {
        super("HitSounds", false);
        load();
    }

    @Override
    protected void defaults() {
        target = TARGET_ALL;
        hitSound = true;
        hitSoundIndex = 0;
        hitVolume = 1.0F;
        hitPitch = 1.0F;
        killSound = true;
        killSoundIndex = 2;
        killVolume = 1.0F;
        killPitch = 1.0F;
        requireCharge = false;
    }

    @Override
    protected void read(Map<?, ?> s) {
        target = HudStyle.readInt(s, "target", target);
        hitSound = HudStyle.readBoolean(s, "hitSound", hitSound);
        hitSoundIndex = toSoundIndex(HudStyle.readInt(s, "hitSoundIndex", hitSoundIndex));
        hitVolume = HudStyle.readFloat(s, "hitVolume", hitVolume);
        hitPitch = HudStyle.readFloat(s, "hitPitch", hitPitch);
        killSound = HudStyle.readBoolean(s, "killSound", killSound);
        killSoundIndex = toSoundIndex(HudStyle.readInt(s, "killSoundIndex", killSoundIndex));
        killVolume = HudStyle.readFloat(s, "killVolume", killVolume);
        killPitch = HudStyle.readFloat(s, "killPitch", killPitch);
        requireCharge = HudStyle.readBoolean(s, "requireCharge", requireCharge);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("target", target);
        s.put("hitSound", hitSound);
        s.put("hitSoundIndex", hitSoundIndex);
        s.put("hitVolume", hitVolume);
        s.put("hitPitch", hitPitch);
        s.put("killSound", killSound);
        s.put("killSoundIndex", killSoundIndex);
        s.put("killVolume", killVolume);
        s.put("killPitch", killPitch);
        s.put("requireCharge", requireCharge);
    }

    /** A stored sound index kept inside {@link #SOUND_IDS}. */
    public static int toSoundIndex(int index) {
        return index >= 0 && index < SOUND_IDS.length ? index : 0;
    }

    public boolean isTargetAllowed(boolean isPlayer) {
        return target == TARGET_ALL || (target == TARGET_PLAYERS) == isPlayer;
    }

    public boolean isHitSoundEnabled() { return hitSound; }

    public int getHitSound() { return hitSoundIndex; }

    public float getHitVolume() { return hitVolume; }

    public float getHitPitch() { return hitPitch; }

    public boolean isKillSoundEnabled() { return killSound; }

    public int getKillSound() { return killSoundIndex; }

    public float getKillVolume() { return killVolume; }

    public float getKillPitch() { return killPitch; }

    /** Only hits at (nearly) full attack strength make the hit sound. */
    public boolean requiresCharge() { return requireCharge; }
}
