package com.prinolia.combat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Kills and deaths of this session, read from the server's death messages: a message that starts
 * with the player's name is its death, one that names it after "by" is its kill. Joining (or the
 * reset key) starts a new session.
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
        if (stats == null || !stats.enabled || stats.playerName == null || message == null) return;
        String text = message.getString();
        String name = stats.playerName;
        if (text.startsWith(name + " ")) {
            stats.deaths++;
        } else if (text.contains(" by " + name + " ") || text.endsWith(" by " + name)) {
            stats.kills++;
        }
    }

    public int getKills() {
        return kills;
    }

    public int getDeaths() {
        return deaths;
    }
}
