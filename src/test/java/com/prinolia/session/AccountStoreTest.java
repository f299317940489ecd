package com.prinolia.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.core.account.BoundAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Switching and the Leaf-mode rows read the session file through SessionStore, whose strings are
// hidden, so these go through the saved-account store, the launcher rows and the token rules.
class AccountStoreTest {
    @TempDir
    File gameDir;

    @BeforeEach
    void game() {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "0"), new Window(854, 480, 2));
        mc.gameDirectory = gameDir;
    }

    @AfterEach
    void standaloneMode() {
        System.clearProperty("prinolia.leaf");
        LeafSession.init();
    }

    private static BoundAccount account(String id, String name) {
        return new BoundAccount(id, UUID.randomUUID().toString(), name, "leaf", "jwt-" + id, "refresh-" + id, "mc-" + id);
    }

    @Test
    void aSignedInAccountIsSavedAndRemovedAgain() {
        assertTrue(AccountStore.addAccount(account("a1", "Alex")));
        assertTrue(AccountStore.addAccount(account("a2", "Sam")));
        assertTrue(AccountStore.addAccount(account("a1", "Alexander")));
        assertEquals(List.of("Sam", "Alexander"), AccountStore.accounts().stream().map(BoundAccount::username).toList());

        System.setProperty("prinolia.leaf", "true");
        LeafSession.init();
        List<String> messages = new ArrayList<>();
        AccountStore.removeAccount(new AccountManager.AccountEntry("a2", "", "Sam", "leaf", false, true), messages::add);
        AccountStore.removeAccount(new AccountManager.AccountEntry("zz", "", "Nobody", "leaf", false, true), messages::add);
        assertEquals(List.of("Removed Sam.", "Could not remove account. Try again."), messages);
        assertEquals(List.of("a1"), AccountStore.accounts().stream().map(BoundAccount::id).toList());
    }

    @Test
    void outsideLeafModeRequestsNeedTheLauncherLink() {
        List<String> messages = new ArrayList<>();
        assertEquals("", SavedAccounts.requestAddAccount(true, messages::add));
        AccountStore.removeAccount(new AccountManager.AccountEntry("x", "", "Sam", "microsoft", false, true), messages::add);
        assertEquals(List.of("The launcher is not connected.", "The launcher is not connected."), messages);
    }

    @Test
    void noRowsGoOutBeforeTheLaunchersList() {
        List<List<AccountManager.AccountEntry>> seen = new ArrayList<>();
        int generation = AccountManager.sessionGeneration();
        Runnable unsubscribe = AccountManager.subscribe(seen::add);
        AccountManager.onSessionChanged();
        unsubscribe.run();
        AccountManager.refresh();
        assertEquals(0, seen.size(), "no rows before the launcher's list, not even on a session change");
        assertEquals(List.of(), SavedAccounts.names());
        assertEquals(generation + 1, AccountManager.sessionGeneration());
        assertEquals("", AccountManager.currentSession().jwt());
    }

    @Test
    void onlyAJwtCountsAsAMicrosoftTokenAndSessionTokensMustMatch() {
        String payload = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"x\"}".getBytes());
        assertTrue(AccountManager.isMicrosoftToken("eyJhbGciOiJIUzI1NiJ9." + payload + ".sig"));
        assertFalse(AccountManager.isMicrosoftToken("0"));
        assertFalse(AccountManager.isMicrosoftToken("a.b.c"));
        assertFalse(AccountManager.isMicrosoftToken(null));
        assertTrue(com.prinolia.error.TokenVerifier.matchesSession("t1", "t1"));
        assertFalse(com.prinolia.error.TokenVerifier.matchesSession("t1", "t2"));
        assertFalse(com.prinolia.error.TokenVerifier.matchesSession("", ""));
    }
}
