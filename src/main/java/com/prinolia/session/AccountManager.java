package com.prinolia.session;

import com.google.gson.JsonParser;
import com.prinolia.core.account.BoundAccount;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The account list the title screen shows, and the current session's generation. In Leaf mode the
 * rows are the saved accounts of {@link AccountStore}, the active one being the session file's;
 * otherwise they are the launcher's accounts from {@link SavedAccounts}.
 */
public final class AccountManager {
    public record AccountEntry(String id, String uuid, String username, String type,
                               boolean active, boolean switchable) {
    }

    /** The current Leaf session as other parts see it: its JWT, "" when there is none. */
    public record CurrentSession(String jwt) {
    }

    private static final List<Consumer<List<AccountEntry>>> SUBSCRIBERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private AccountManager() {}

    /**
     * Adds a listener, hands it the current rows once they are known (the launcher's list may still
     * be on its way: the title screen shows "loading" until then), and returns the call that removes it.
     */
    public static Runnable subscribe(Consumer<List<AccountEntry>> listener) {
        SUBSCRIBERS.add(listener);
        if (LeafSession.isLeafMode() || SavedAccounts.loaded()) listener.accept(rows());
        return () -> SUBSCRIBERS.remove(listener);
    }

    /** Rebuilds the rows and hands them to every listener. */
    public static void refresh() {
        if (!LeafSession.isLeafMode() && !SavedAccounts.loaded()) return;
        List<AccountEntry> rows = rows();
        for (Consumer<List<AccountEntry>> listener : SUBSCRIBERS) {
            listener.accept(rows);
        }
    }

    /** The stored session was saved or deleted: a new generation begins and the rows change. */
    public static void onSessionChanged() {
        GENERATION.incrementAndGet();
        refresh();
    }

    public static int sessionGeneration() {
        return GENERATION.get();
    }

    public static CurrentSession currentSession() {
        if (!LeafSession.isLeafMode()) return new CurrentSession("");
        SessionStore.SessionData session = SessionStore.getSession();
        return new CurrentSession(session == null ? "" : session.jwt);
    }

    /** A Microsoft sign-in gives the game a JWT access token; offline users get a plain string. */
    public static boolean isMicrosoftToken(String token) {
        if (token == null) return false;
        String[] parts = token.split("\\.");
        if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty()) return false;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static List<AccountEntry> rows() {
        if (!LeafSession.isLeafMode()) return SavedAccounts.accounts();
        SessionStore.SessionData session = SessionStore.getSession();
        String activeJwt = session == null ? "" : session.jwt;
        List<AccountEntry> rows = new ArrayList<>();
        for (BoundAccount account : AccountStore.accounts()) {
            boolean active = !activeJwt.isEmpty() && activeJwt.equals(account.jwt());
            rows.add(new AccountEntry(account.id(), account.uuid(), account.username(), account.type(),
                    active, AccountStore.canSwitch(account)));
        }
        return List.copyOf(rows);
    }
}
