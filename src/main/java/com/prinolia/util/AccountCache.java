package com.prinolia.util;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountCache {

    public record CachedAccount(String id, String username, String uuid, String type, String leafSkinUrl) {
    }

    private static volatile List<CachedAccount> CACHED;

    private static long snapshotRev;

    private static final AtomicLong REVISION;

    private AccountCache() {
    }

    public static List<CachedAccount> getAccounts() {
        return CACHED;
    }


    public static long getRevision() {
        return REVISION.get();
    }


    public static synchronized boolean updateAccounts(long revision, List<CachedAccount> accounts) {
        if (revision <= snapshotRev) {
            return false;
        }
        snapshotRev = revision;
        List<CachedAccount> immutable = List.copyOf(accounts);
        if (immutable.equals(CACHED)) {
            return true;
        }
        CACHED = immutable;
        REVISION.incrementAndGet();
        return true;
    }

    public static synchronized void resetSnapshot() {
        snapshotRev = decodeLong(123, 5084108475570215843L);
    }

    private static final long[] ENCODED_VALUES;
    private static final Long[] VALUE_CACHE;

    // Decodes the value table from a blob of 8-byte chunks.
    static {
        long[] values = new long[2];
        try {
            long key = 6521366423200923642L;
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            int pos = 0;
            while (true) {
                int start = pos;
                pos += 8;
                byte[] bytes = blob.substring(start, pos).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (pos >= blobLength) {
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        ENCODED_VALUES = values;
        VALUE_CACHE = new Long[2];
        CACHED = Collections.emptyList();
        snapshotRev = decodeLong(17894, 366201092922973759L);
        REVISION = new AtomicLong();
    }

    // Resolves an encoded value and caches the result.
    private static long decodeLong(int idx, long key) {
        int mapped = (idx ^ (int) key ^ 0x5BD9) & 0x7FFF;
        if (VALUE_CACHE[mapped] == null) {
            VALUE_CACHE[mapped] = Long.valueOf(ENCODED_VALUES[mapped] ^ key);
        }
        return VALUE_CACHE[mapped];
    }
}
