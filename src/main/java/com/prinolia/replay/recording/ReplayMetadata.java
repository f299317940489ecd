package com.prinolia.replay.recording;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything about a replay that is not the packet stream: header facts, counters,
 * and stats.
 */
public final class ReplayMetadata
{
    /** Recorded packet counts, keyed by state plus packet name. */
    public Map<String, Long> packetCounts = new TreeMap<>();

    public Map<String, Long> filteredCounts = new TreeMap<>();

    public static final class ReplayFlags
    {
        public boolean repaired;

        public boolean restricted;

        public boolean overflow;

        public boolean stoppedByServer;

        public String stopReason;
    }

    public int formatVersion = 3;
    public String generator;
    public int protocol;
    public String mcVersion;
    public String leafVersion;

    public int leafLooks;

    public String loader;

    public String serverName;
    public String serverAddress;
    public boolean singleplayer;

    public String selfName;
    public String selfId;

    public long startTime;
    public long durationMs;

    public List<ServerPack> serverPacks = new ArrayList<>();

    public static final class ServerPack
    {
        public String id;
        public String sha1;
        public long bytes;

        public ServerPack()
        {
        }

        public ServerPack(String id, String sha1, long bytes)
        {
            this.id = id;
            this.sha1 = sha1;
            this.bytes = bytes;
        }
    }

    public List<String> players = new ArrayList<>();

    /** Skins keyed by player UUID string. */
    public Map<String, SkinInfo> skins = new ConcurrentHashMap<>();

    public ReplayFlags flags = new ReplayFlags();

    public long packets;

    public long synthesized;

    public long repeated;

    public long repeatWindowBytes;

    /**
     * Adds the missing packs to the target, ignoring packs whose sha1 is already present.
     */
    public static void addMissingPacks(List<ServerPack> target,
                                       List<ServerPack> additionalPacks)
    {
        for (ServerPack pack : additionalPacks)
        {
            boolean found = false;

            for (ServerPack other : target)
            {
                if (other.sha1 != null && other.sha1.equals(pack.sha1))
                {
                    found = true;
                }
            }

            if (!found)
            {
                target.add(pack);
            }
        }
    }

    /**
     * Create a deep copy of this replay metadata.
     *
     * @return The copied replay metadata
     */
    public ReplayMetadata copy()
    {
        return RecordingWriter.GSON.fromJson(RecordingWriter.GSON.toJson(this), ReplayMetadata.class);
    }

    public SkinInfo getSkin(UUID uuid)
    {
        return skins == null || uuid == null ? null : skins.get(uuid.toString());
    }

    public static final class SkinInfo
    {
        public boolean slim;

        public String leafUrl;
    }
}
