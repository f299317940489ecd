// Stand-in for the game's SignedMessageBody: the signed part of a chat message and its packed wire form.
package net.minecraft.network.chat;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record SignedMessageBody(String content, Instant timeStamp, long salt, List<MessageSignature> lastSeen) {
    public Packed pack(MessageSignatureCache cache) {
        int[] ids = new int[lastSeen.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = -1;
            for (int j = 0; j < cache.size(); j++) {
                if (lastSeen.get(i).equals(cache.unpack(j))) {
                    ids[i] = j;
                    break;
                }
            }
        }
        return new Packed(content, timeStamp, salt, ids);
    }

    // lastSeenIds index into the receiver's signature cache.
    public record Packed(String content, Instant timeStamp, long salt, int[] lastSeenIds) {
        public Optional<SignedMessageBody> unpack(MessageSignatureCache cache) {
            List<MessageSignature> seen = new ArrayList<>(lastSeenIds.length);
            for (int id : lastSeenIds) {
                MessageSignature signature = cache.unpack(id);
                if (signature == null) return Optional.empty();
                seen.add(signature);
            }
            return Optional.of(new SignedMessageBody(content, timeStamp, salt, seen));
        }
    }
}
