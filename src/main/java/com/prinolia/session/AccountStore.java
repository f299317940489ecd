package com.prinolia.session;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinolia.core.account.BoundAccount;
import com.prinolia.mixin.MinecraftClientAccessor;
import com.prinolia.util.AppDirs;
import com.prinolia.util.SessionSwapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/**
 * The Leaf-mode saved accounts, kept in {@code accounts.json} in the data folder. Switching writes
 * the chosen account into the session file and the game's user, and stashes the previous one so
 * the swap can be reverted. Outside Leaf mode the launcher owns the accounts.
 */
public final class AccountStore {
    public enum SwitchResult { SWITCHED, NEEDS_SIGN_IN, FAILED }

    private static final Gson GSON = new Gson();

    private AccountStore() {}

    public static synchronized List<BoundAccount> accounts() {
        File file = file();
        if (!file.isFile()) return List.of();
        try {
            List<BoundAccount> list = GSON.fromJson(Files.readString(file.toPath()),
                    new TypeToken<List<BoundAccount>>() {}.getType());
            return list == null ? List.of() : List.copyOf(list);
        } catch (IOException | RuntimeException e) {
            System.err.println("[PrinoLia] Could not read saved accounts: " + e);
            return List.of();
        }
    }

    /** Adds a signed-in account, replacing a saved one with the same id. */
    public static synchronized boolean addAccount(BoundAccount account) {
        List<BoundAccount> list = new ArrayList<>(accounts());
        list.removeIf(a -> a.id().equals(account.id()));
        list.add(account);
        boolean saved = write(list);
        if (saved) AccountManager.refresh();
        return saved;
    }

    /** A new sign-in: the account is saved, then switched to. */
    public static SwitchResult signIn(BoundAccount account) {
        if (!addAccount(account)) return SwitchResult.FAILED;
        return switchTo(new AccountManager.AccountEntry(account.id(), account.uuid(), account.username(),
                account.type(), false, true));
    }

    /** An account can be switched to while it has a refresh token or an unexpired JWT. */
    static boolean canSwitch(BoundAccount account) {
        return !account.refreshToken().isEmpty() || SessionStore.isTokenValid(account.jwt());
    }

    public static SwitchResult switchTo(AccountManager.AccountEntry entry) {
        List<BoundAccount> saved = accounts();
        BoundAccount target = find(saved, entry.id());
        if (target == null) return SwitchResult.FAILED;
        if (!canSwitch(target)) return SwitchResult.NEEDS_SIGN_IN;
        SessionStore.SessionData previous = SessionStore.getSession();
        BoundAccount previousBound = null;
        for (BoundAccount a : saved) {
            if (previous != null && a.jwt().equals(previous.jwt)) previousBound = a;
        }
        if (!SessionStore.save(new SessionStore.SessionData(target.jwt(), target.refreshToken(), target.username(),
                target.username(), target.uuid(), target.minecraftAccessToken()))) {
            return SwitchResult.FAILED;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            MinecraftClientAccessor access = (MinecraftClientAccessor) (Object) mc;
            User old = mc.getUser();
            SessionSwapper.stashSession(old, old == null ? "" : old.getName(), target.username(),
                    previous == null ? "" : previous.jwt, access.leaf$getUserApiService(),
                    access.leaf$getProfileKeyPairManager(), previous,
                    previous == null ? "" : previous.refreshToken, previousBound);
            UUID id = target.uuid().isEmpty() ? null : UUID.fromString(target.uuid());
            access.leaf$setSession(new User(target.username(), id, target.minecraftAccessToken()));
        }
        return SwitchResult.SWITCHED;
    }

    /**
     * Removes a saved account and tells the outcome through {@code messages}. Removing the active
     * account also deletes the session file. Outside Leaf mode the launcher is asked to remove it.
     */
    public static void removeAccount(AccountManager.AccountEntry entry, Consumer<String> messages) {
        if (!LeafSession.isLeafMode()) {
            try {
                SavedAccounts.requestRemoveAccount(entry.id(), messages);
            } catch (Exception e) {
                // The request already told the user why it was not sent.
                System.err.println("[PrinoLia] Launcher remove not sent: " + e);
            }
            return;
        }
        boolean removed;
        synchronized (AccountStore.class) {
            List<BoundAccount> list = new ArrayList<>(accounts());
            removed = list.removeIf(a -> a.id().equals(entry.id())) && write(list);
        }
        if (!removed) {
            messages.accept("Could not remove account. Try again.");
            return;
        }
        if (entry.active() && !SessionStore.delete()) {
            messages.accept("Could not sign out of " + entry.username() + ".");
            return;
        }
        messages.accept("Removed " + entry.username() + ".");
    }

    private static BoundAccount find(List<BoundAccount> saved, String id) {
        for (BoundAccount a : saved) {
            if (a.id().equals(id)) return a;
        }
        return null;
    }

    private static boolean write(List<BoundAccount> list) {
        File file = file();
        try {
            File temp = new File(file.getPath() + ".tmp");
            Files.writeString(temp.toPath(), GSON.toJson(list), StandardCharsets.UTF_8);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            System.err.println("[PrinoLia] Could not save accounts: " + e);
            return false;
        }
    }

    private static File file() {
        return new File(AppDirs.getDataDir(), "accounts.json");
    }
}
