// Stand-in for the game's MessageSignatureCache: recently seen signatures, newest first, looked up by index.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MessageSignatureCache {
    public static final int DEFAULT_CAPACITY = 128;

    private final int capacity;
    private final List<MessageSignature> entries = new ArrayList<>();

    public MessageSignatureCache(int capacity) {
        this.capacity = capacity;
    }

    public static MessageSignatureCache createDefault() {
        return new MessageSignatureCache(DEFAULT_CAPACITY);
    }

    // The message's last-seen signatures and its own signature move to the front.
    public void push(SignedMessageBody body, MessageSignature signature) {
        List<MessageSignature> front = new ArrayList<>(body.lastSeen());
        if (signature != null) front.add(signature);
        entries.removeAll(front);
        entries.addAll(0, front);
        while (entries.size() > capacity) entries.remove(entries.size() - 1);
    }

    public MessageSignature unpack(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public int size() {
        return entries.size();
    }
}
