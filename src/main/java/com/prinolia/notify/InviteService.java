package com.prinolia.notify;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Server invites from friends: what an invite holds, which ones are new, and how a server is named. */
public final class InviteService {
    private static final String DEFAULT_PORT = ":25565";

    private InviteService() {}

    /** An invite to join a friend on a server; it lapses at {@code expiresAt} (epoch ms). */
    public record Invite(String fromId, String name, String uuid, String server, long expiresAt) {
        public Invite {
            uuid = uuid == null ? "" : uuid;
            server = server == null ? "" : server;
        }

        public boolean isExpired(long now) {
            return now >= expiresAt;
        }
    }

    /** A friend took up the player's invite. */
    public record InviteAccepted(String id, String name) {}

    public record InviteSnapshot(List<Invite> invites, List<InviteAccepted> accepts) {}

    /** "host:25565" is shown as "host"; other ports stay. */
    public static String formatServer(String server) {
        if (server == null) return "";
        String s = server.trim();
        return s.endsWith(DEFAULT_PORT) ? s.substring(0, s.length() - DEFAULT_PORT.length()) : s;
    }

    /** Remembers the invites and accepts already told, so each is told once until {@link #reset}. */
    public static final class InviteTracker {
        private final Set<Invite> invites = new HashSet<>();
        private final Set<InviteAccepted> accepts = new HashSet<>();

        public List<Invite> newInvites(List<Invite> current) {
            List<Invite> out = new ArrayList<>();
            for (Invite invite : current) if (invites.add(invite)) out.add(invite);
            return out;
        }

        public List<InviteAccepted> newAccepts(List<InviteAccepted> current) {
            List<InviteAccepted> out = new ArrayList<>();
            for (InviteAccepted accept : current) if (accepts.add(accept)) out.add(accept);
            return out;
        }

        public void reset() {
            invites.clear();
            accepts.clear();
        }
    }
}
