package com.prinolia.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class ServerGate<S> {

    private volatile S server;

    public void setServer(S server) {
        this.server = server;
    }

    public void clearServer() {
        this.server = null;
    }

    public S resolveServer(Collection<String> joinUrls, String forgeDomain) {
        S current = this.server;
        if (current == null) return null;
        if (isRefused(joinUrls, forgeDomain)) return null;
        return current;
    }

    private static boolean isRefused(Collection<String> urls, String forgeDomain) {
        for (String url : urls) {
            if (REFUSED_KEYS.contains(url)) return true;
        }
        for (String refused : REFUSED_TEXT) {
            if (forgeDomain.contains(refused)) return true;
        }
        return false;
    }

    private static final Set<String> REFUSED_KEYS;
    private static final String[] REFUSED_TEXT;

    // Decodes the refused entries from two length-prefixed blobs.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '%';
        int key = 102;
        boolean secondBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '*';
            key = 91;
            pos = -1;
            secondBlob = true;
        }
        REFUSED_KEYS = new HashSet<>(Arrays.asList(
                decoded[5],
                decoded[4],
                decoded[1],
                decoded[2],
                decoded[0],
                decoded[8]
        ));
        REFUSED_TEXT = new String[]{decoded[3], decoded[7], decoded[6]};
    }
}
