package com.prinolia.ui.kit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import com.prinolia.util.InputState;

/**
 * The mod's own toasts, stacked in the top-right corner over any screen: plain notices
 * ({@link #show}), message toasts that open a conversation when clicked ({@link #showMessage}),
 * and server toasts with answer buttons ({@link #showServer}). A click on a toast is swallowed,
 * and so is the matching release.
 */
public final class LeafToasts {

    public enum Kind { INFO, SUCCESS, ERROR }

    /** The sender named on a message toast; {@code head} when a player head can be shown. */
    public record Badge(String name, boolean head) {}

    /** One answer button on a server toast. */
    public record ServerButton(String label, Runnable action) {}

    static final long SHOW_MS = 5000;
    static final int MAX = 5;
    static final int WIDTH = 200;
    static final int MARGIN = 6;
    static final int GAP = 4;
    static final int PAD = 5;
    static final int LINE = 11;
    static final int BUTTON_H = 14;

    private static final List<Toast> TOASTS = new ArrayList<>();
    private static int swallowedButton = -1;

    private LeafToasts() {}

    static final class Toast {
        final String id;
        final String source;
        final String title;
        final String text;
        final Kind kind;
        final Badge badge;
        final Runnable onClick;
        final List<ServerButton> buttons;
        final String hint;
        final Runnable onDismiss;
        final long shownAt;
        final long durationMs;

        Toast(String id, String source, String title, String text, Kind kind, Badge badge, Runnable onClick,
              List<ServerButton> buttons, String hint, Runnable onDismiss, long durationMs) {
            this.id = id;
            this.source = source;
            this.title = title;
            this.text = text;
            this.kind = kind;
            this.badge = badge;
            this.onClick = onClick;
            this.buttons = buttons == null ? List.of() : List.copyOf(buttons);
            this.hint = hint;
            this.onDismiss = onDismiss;
            this.shownAt = System.currentTimeMillis();
            this.durationMs = durationMs;
        }

        int height() {
            int lines = (source != null && !source.isEmpty() ? 1 : 0) + (title != null ? 1 : 0)
                    + (text != null && !text.isEmpty() ? 1 : 0) + (hint != null && !hint.isEmpty() ? 1 : 0);
            return PAD * 2 + Math.max(1, lines) * LINE + (buttons.isEmpty() ? 0 : BUTTON_H + GAP);
        }
    }

    /** A plain notice. */
    public static void show(String text, Kind kind) {
        add(new Toast(null, null, null, text, kind, null, null, null, null, null, SHOW_MS));
    }

    /**
     * A message notice; clicking it runs {@code onClick}. {@code openId} names the conversation
     * (null when several are summed up), {@code uuid}/{@code skin} the sender's head.
     */
    public static void showMessage(String text, String openId, String uuid, String skin, Badge badge,
                                   Runnable onClick) {
        add(new Toast(openId, null, badge != null ? badge.name() : null, text, Kind.INFO, badge, onClick,
                null, null, null, SHOW_MS));
    }

    /**
     * A server toast with answer buttons; a toast with the same {@code id} is replaced. A button
     * runs its action and closes the toast; expiry runs {@code onDismiss}.
     */
    public static void showServer(String id, String source, String title, String subtitle, Kind kind, int icon,
                                  long durationMs, List<ServerButton> buttons, String hint, Runnable onDismiss) {
        add(new Toast(id, source, title, subtitle, kind, null, null, buttons, hint, onDismiss,
                durationMs > 0 ? durationMs : SHOW_MS));
    }

    private static synchronized void add(Toast toast) {
        if (toast.id != null) {
            TOASTS.removeIf(t -> toast.id.equals(t.id));
        }
        TOASTS.add(toast);
        while (TOASTS.size() > MAX) {
            TOASTS.remove(0);
        }
    }

    /** The toasts still showing, oldest first; expired ones are dropped (their dismiss action runs). */
    static synchronized List<Toast> visible() {
        long now = System.currentTimeMillis();
        List<Toast> expired = new ArrayList<>();
        TOASTS.removeIf(t -> {
            boolean gone = now - t.shownAt >= t.durationMs;
            if (gone) expired.add(t);
            return gone;
        });
        for (Toast t : expired) {
            if (t.onDismiss != null) t.onDismiss.run();
        }
        return List.copyOf(TOASTS);
    }

    static synchronized void clear() {
        TOASTS.clear();
        swallowedButton = -1;
    }

    private static int screenWidth() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.getWindow() == null ? 0 : mc.getWindow().getGuiScaledWidth();
    }

    private static int accent(Kind kind) {
        return switch (kind) {
            case SUCCESS -> 0xFF4CC38A;
            case ERROR -> 0xFFE5484D;
            default -> 0xFF6E9BFF;
        };
    }

    /** Draws the toasts over the current screen. */
    public static void renderScreen(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc != null && mc.font != null ? mc.font : new Font();
        int x = screenWidth() - WIDTH - MARGIN;
        int y = MARGIN;
        for (Toast t : visible()) {
            int h = t.height();
            g.fill(x, y, x + WIDTH, y + h, 0xE0181A1F);
            g.fill(x, y, x + 2, y + h, accent(t.kind));
            int ty = y + PAD;
            if (t.source != null && !t.source.isEmpty()) {
                g.drawString(font, t.source, x + PAD + 2, ty, 0xFF9AA0AA);
                ty += LINE;
            }
            if (t.title != null) {
                g.drawString(font, t.title, x + PAD + 2, ty, 0xFFFFFFFF);
                ty += LINE;
            }
            if (t.text != null && !t.text.isEmpty()) {
                g.drawString(font, t.text, x + PAD + 2, ty, 0xFFD8DCE2);
                ty += LINE;
            }
            if (t.hint != null && !t.hint.isEmpty()) {
                g.drawString(font, t.hint, x + PAD + 2, ty, 0xFF9AA0AA);
            }
            for (int i = 0; i < t.buttons.size(); i++) {
                int[] r = buttonRect(x, y, t, i);
                g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], i == 0 ? accent(t.kind) : 0xFF2A2D34);
                String label = t.buttons.get(i).label();
                g.drawString(font, label, r[0] + (r[2] - font.width(label)) / 2, r[1] + 3, 0xFFFFFFFF);
            }
            y += h + GAP;
        }
    }

    private static int[] buttonRect(int x, int y, Toast t, int index) {
        int n = t.buttons.size();
        int inner = WIDTH - PAD * 2 - 2;
        int w = (inner - GAP * (n - 1)) / n;
        int by = y + t.height() - PAD - BUTTON_H;
        return new int[] {x + PAD + 2 + index * (w + GAP), by, w, BUTTON_H};
    }

    /** A click over a toast: a button answers and closes it, else its click action runs. Swallowed when over one. */
    public static boolean click(double mx, double my, int button) {
        int x = screenWidth() - WIDTH - MARGIN;
        int y = MARGIN;
        for (Toast t : visible()) {
            int h = t.height();
            if (mx >= x && mx < x + WIDTH && my >= y && my < y + h) {
                swallowedButton = button;
                for (int i = 0; i < t.buttons.size(); i++) {
                    int[] r = buttonRect(x, y, t, i);
                    if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                        dismiss(t);
                        t.buttons.get(i).action().run();
                        return true;
                    }
                }
                if (t.buttons.isEmpty()) {
                    dismiss(t);
                    if (button == InputState.BUTTON_PRIMARY && t.onClick != null) t.onClick.run();
                }
                return true;
            }
            y += h + GAP;
        }
        return false;
    }

    /** Swallows the release of a button whose press a toast took. */
    public static boolean release(int button) {
        if (swallowedButton != button) return false;
        swallowedButton = -1;
        return true;
    }

    private static synchronized void dismiss(Toast t) {
        TOASTS.remove(t);
    }
}
