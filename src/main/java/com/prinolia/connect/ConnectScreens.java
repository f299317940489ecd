package com.prinolia.connect;

import com.prinolia.connect.core.ConnectCooldowns;
import com.prinolia.connect.core.ConnectElement;
import com.prinolia.connect.core.ConnectForm;
import com.prinolia.connect.core.ConnectHudStack;
import com.prinolia.connect.core.ConnectLayout;
import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.connect.core.ConnectPlace;
import com.prinolia.util.InputState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

/**
 * Connect panels on screens: the Connect menu (a screen of the panels placed in the menu, opened by
 * the connect key or the server), and the panels placed over chat, container and inventory screens.
 * A click on a drawn panel presses its button (the action goes back with the panel's form, unless
 * the button's cooldown is still running; the part still to run is shaded over it), flips a toggle,
 * cycles a choice, sets a slider or focuses an input.
 */
public final class ConnectScreens {
    static final int GAP = 4;
    static final int BACKGROUND = 0xA0000000;
    static final int BUTTON = 0x60FFFFFF;
    static final int TEXT = 0xFFFFFFFF;
    static final int MUTED = 0xFF808080;
    static final int COOLDOWN = 0x80000000;

    /** The container's place on its screen, read from the screen. */
    public interface InventoryBounds {
        int leaf$left();

        int leaf$top();

        int leaf$width();

        int leaf$height();
    }

    /** A panel as last drawn: where, and laid out how. */
    private static final class Drawn {
        final ConnectPanel panel;
        final ConnectLayout.Result layout;
        final int x;
        final int y;

        Drawn(ConnectPanel panel, ConnectLayout.Result layout, int x, int y) {
            this.panel = panel;
            this.layout = layout;
            this.x = x;
            this.y = y;
        }
    }

    private static final List<Drawn> DRAWN = new ArrayList<>();

    /** The Connect menu: the server's menu panels side by side from the top left, the chosen one first. */
    static final class MenuScreen extends Screen {
        final String first;

        MenuScreen(String first) {
            super(Component.literal(ConnectSession.serverName()));
            this.first = first;
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            begin();
            int x = GAP;
            for (ConnectPanel panel : panels(ConnectPlace.In.MENU, first)) {
                ConnectLayout.Result layout = ConnectSession.layout(panel, height);
                draw(g, panel, layout, x, GAP, mouseX, mouseY);
                x += layout.width + GAP;
            }
        }
    }

    private ConnectScreens() {
    }

    public static void openMenu(String panelId, boolean byUser) {
        if (!ConnectPrefs.enabled() || !ConnectPrefs.allowsMenu()) return;
        Minecraft.getInstance().setScreen(new MenuScreen(panelId));
    }

    public static void closeMenuIfOpen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof MenuScreen) mc.setScreen(null);
    }

    /** The connect key: closes the menu when open, else opens it when the server has menu panels. */
    public static void onKey() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof MenuScreen) {
            closeMenuIfOpen();
        } else if (mc.screen == null && !panels(ConnectPlace.In.MENU, null).isEmpty()) {
            openMenu(null, true);
        }
    }

    public static void renderChat(GuiGraphicsExtractor g, int width, int height, int mouseX, int mouseY) {
        begin();
        if (!ConnectPrefs.enabled() || !ConnectPrefs.allowsScreens()) return;
        ConnectHudStack stack = new ConnectHudStack(width, height);
        for (ConnectPanel panel : panels(ConnectPlace.In.CHAT, null)) {
            ConnectLayout.Result layout = ConnectSession.layout(panel, height);
            int[] at = stack.origin(panel.place.anchor, layout.width, layout.height);
            draw(g, panel, layout, at[0], at[1], mouseX, mouseY);
            stack.advance(panel.place.anchor, layout.width, layout.height);
        }
    }

    public static void renderContainer(GuiGraphicsExtractor g, InventoryBounds bounds, int mouseX, int mouseY) {
        beside(g, ConnectPlace.In.CONTAINER, bounds.leaf$left(), bounds.leaf$top(), bounds.leaf$width(),
                mouseX, mouseY);
    }

    public static void renderInventory(GuiGraphicsExtractor g, int left, int top, int imageWidth, int imageHeight,
                                       int width, int height, int mouseX, int mouseY) {
        beside(g, ConnectPlace.In.INVENTORY, left, top, imageWidth, mouseX, mouseY);
    }

    /** Panels stacked down the right of a container. */
    private static void beside(GuiGraphicsExtractor g, ConnectPlace.In in, int left, int top, int imageWidth,
                               int mouseX, int mouseY) {
        begin();
        if (!ConnectPrefs.enabled() || !ConnectPrefs.allowsScreens()) return;
        int y = top;
        for (ConnectPanel panel : panels(in, null)) {
            ConnectLayout.Result layout = ConnectSession.layout(panel);
            draw(g, panel, layout, left + imageWidth + GAP, y, mouseX, mouseY);
            y += layout.height + GAP;
        }
    }

    /** A click on any screen; {@code true} when it landed on a drawn panel. */
    public static boolean click(double mouseX, double mouseY, int button) {
        List<Drawn> drawn;
        synchronized (DRAWN) {
            drawn = new ArrayList<>(DRAWN);
        }
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Drawn d = drawn.get(i);
            double lx = mouseX - d.x;
            double ly = mouseY - d.y;
            if (lx < 0 || ly < 0 || lx >= d.layout.width || ly >= d.layout.height) continue;
            ConnectLayout.Box box = d.layout.at(lx, ly);
            if (box == null || !box.element.enabled) {
                ConnectFormFields.blur();
                return true;
            }
            press(d.panel, box, lx - box.x, button, mouseX, mouseY);
            return true;
        }
        return false;
    }

    private static void press(ConnectPanel panel, ConnectLayout.Box box, double localX, int button,
                              double mouseX, double mouseY) {
        ConnectForm form = ConnectSession.STATE.forms();
        ConnectElement e = box.element;
        if (e.kind != ConnectElement.Kind.INPUT) ConnectFormFields.blur();
        switch (e.kind) {
            case BUTTON:
                if (e.action == null) break;
                ConnectCooldowns cooldowns = ConnectSession.STATE.cooldowns();
                long now = System.currentTimeMillis();
                if (cooldowns.left(panel.id, e.action, now) > 0) break;
                ConnectNet.sendAction(panel.id, e.action, form.collect(panel));
                cooldowns.start(panel.id, e.action, e.cooldownMs, now);
                break;
            case TOGGLE:
                form.toggle(panel.id, e);
                break;
            case CHOICE:
                form.cycle(panel.id, e, button == InputState.BUTTON_SECONDARY ? -1 : 1);
                break;
            case SLIDER:
                form.setFraction(panel.id, e, box.w <= 0 ? 0 : localX / box.w);
                break;
            case INPUT:
                ConnectFormFields.focus(panel, e, mouseX, mouseY);
                break;
            default:
                break;
        }
    }

    /** The session's panels placed in {@code in}; {@code first} (when there) leads. */
    private static List<ConnectPanel> panels(ConnectPlace.In in, String first) {
        List<ConnectPanel> out = new ArrayList<>();
        for (ConnectPanel panel : ConnectSession.STATE.panels()) {
            if (panel.place.in != in) continue;
            if (panel.id.equals(first)) out.add(0, panel);
            else out.add(panel);
        }
        return out;
    }

    private static void begin() {
        synchronized (DRAWN) {
            DRAWN.clear();
        }
    }

    private static void draw(GuiGraphicsExtractor g, ConnectPanel panel, ConnectLayout.Result layout, int x, int y,
                             int mouseX, int mouseY) {
        synchronized (DRAWN) {
            DRAWN.add(new Drawn(panel, layout, x, y));
        }
        ConnectLook look = ConnectLook.of(panel);
        ConnectForm form = ConnectSession.STATE.forms();
        long now = System.currentTimeMillis();
        g.fill(x, y, x + layout.width, y + layout.height, BACKGROUND);
        for (ConnectLayout.Box box : layout.boxes) {
            ConnectElement e = box.element;
            int bx = x + box.x;
            int by = y + box.y;
            int color = e.enabled ? TEXT : MUTED;
            switch (e.kind) {
                case TEXT:
                    look.draw(g, ConnectComponents.of(ConnectComponents.resolve(e.text)), bx, by, color);
                    break;
                case BUTTON:
                    boolean hover = box.contains(mouseX - x, mouseY - y);
                    g.fill(bx, by, bx + box.w, by + box.h, hover ? look.accent : BUTTON);
                    float cooling = e.action == null ? 0f
                            : ConnectSession.STATE.cooldowns().fraction(panel.id, e.action, now);
                    if (cooling > 0f) g.fill(bx, by, bx + Math.round(box.w * cooling), by + box.h, COOLDOWN);
                    look.draw(g, ConnectComponents.of(ConnectComponents.resolve(e.text)),
                            bx + ConnectLayout.BUTTON_PAD, by + (box.h - look.fontHeight()) / 2, color);
                    break;
                case SEP:
                    g.fill(bx, by + box.h / 2, bx + box.w, by + box.h / 2 + 1, MUTED);
                    break;
                case ICON:
                case IMAGE:
                    ConnectGuiPainter.drawIcon(g, e.icon, bx, by, Math.min(box.w, box.h));
                    break;
                case INPUT:
                    g.fill(bx, by, bx + box.w, by + box.h, BUTTON);
                    look.draw(g, form.text(panel.id, e), bx + 2, by + (box.h - look.fontHeight()) / 2, color);
                    break;
                case TOGGLE:
                    g.fill(bx, by, bx + box.w, by + box.h, form.on(panel.id, e) ? look.accent : BUTTON);
                    break;
                case CHOICE:
                    g.fill(bx, by, bx + box.w, by + box.h, BUTTON);
                    if (!e.optionLabels.isEmpty()) {
                        look.draw(g, ConnectComponents.of(e.optionLabels.get(form.choiceIndex(panel.id, e))),
                                bx + 2, by + (box.h - look.fontHeight()) / 2, color);
                    }
                    break;
                case SLIDER:
                    g.fill(bx, by + box.h / 2 - 1, bx + box.w, by + box.h / 2 + 1, BUTTON);
                    int knob = bx + (int) Math.round(form.fraction(panel.id, e) * box.w);
                    g.fill(knob - 1, by, knob + 1, by + box.h, look.accent);
                    break;
                default:
                    break;
            }
        }
    }
}
