package com.prinolia.combat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Kills and deaths of this session, read from the server's death messages (their key starts with
 * "death."): the first name in one is who died, a later one the killer. The reset key starts a new
 * session; until then the player is the game's user.
 */
public class SessionStats extends SectionMod {
    private static volatile SessionStats current;

    private String playerName;
    private int kills;
    private int deaths;

    public SessionStats() {
        super("SessionStats", false);
        load();
        current = this;
    }

    /** Starts a new session for the player now playing. */
    public void onJoin(Minecraft mc) {
        playerName = mc != null && mc.getUser() != null ? mc.getUser().getName() : null;
        kills = 0;
        deaths = 0;
    }

    /** A system chat message from the server. */
    public static void onChatMessage(Component message) {
        SessionStats stats = current;
        if (stats == null || !stats.enabled || message == null
                || !(message.getContents() instanceof TranslatableContents death) || !death.getKey().startsWith("death.")) return;
        if (stats.playerName == null) stats.onJoin(Minecraft.getInstance());
        Object[] names = death.getArgs();
        if (stats.playerName == null || names.length == 0) return;
        if (stats.playerName.equals(text(names[0]))) {
            stats.deaths++;
            return;
        }
        for (int i = 1; i < names.length; i++) {
            if (stats.playerName.equals(text(names[i]))) {
                stats.kills++;
                return;
            }
        }
    }

    private static String text(Object name) {
        return name instanceof Component c ? c.getString() : String.valueOf(name);
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }
}
