// Stand-in for the game's ProfileKeyPairManager: supplies the account's chat-signing key pair.
package net.minecraft.client.multiplayer;

import java.security.KeyPair;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface ProfileKeyPairManager {
    ProfileKeyPairManager EMPTY = new ProfileKeyPairManager() {
        @Override
        public CompletableFuture<Optional<KeyPair>> prepareKeyPair() {
            return CompletableFuture.completedFuture(Optional.empty());
        }

        @Override
        public boolean shouldRefreshKeyPair() {
            return false;
        }
    };

    CompletableFuture<Optional<KeyPair>> prepareKeyPair();

    boolean shouldRefreshKeyPair();
}
