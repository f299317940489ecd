package com.prinolia.connect.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the connected server has set up: panels, menu look, welcome, dialog style, values, form
 * values and waypoints. {@link #apply} folds one inbound message in and says what the client
 * must do about it.
 */
public final class ConnectState {

    /** Something the client must do after a message: open, close, lock, show… */
    public static final class Effect {
        public enum Kind {
            WELCOME, OPEN_MENU, CLOSE_MENU, OPEN_FRONT, CLOSE_FRONT, LOCK, UNLOCK, RESET, TOAST,
            TOAST_REMOVE, WAYPOINTS_CHANGED, PANELS_CHANGED
        }

        public final Kind kind;
        public final ConnectText.Styled text;
        public final String arg;
        public final Object payload;
        public final List<String> ids;

        Effect(Kind kind, ConnectText.Styled text, String arg, Object payload, List<String> ids) {
            this.kind = kind;
            this.text = text;
            this.arg = arg;
            this.payload = payload;
            this.ids = ids;
        }

        static Effect of(Kind kind, String arg) {
            return new Effect(kind, null, arg, null, Collections.emptyList());
        }
    }

    /** A point in the world the server marks. */
    public static final class Waypoint {
        public final String id;
        public final ConnectText.Styled label;
        public final double x;
        public final double y;
        public final double z;
        public final Integer color;

        Waypoint(String id, ConnectText.Styled label, double x, double y, double z, Integer color) {
            this.id = id;
            this.label = label;
            this.x = x;
            this.y = y;
            this.z = z;
            this.color = color;
        }
    }

    private final Map<String, ConnectPanel> panels = new LinkedHashMap<>();
    private final ConnectForm forms = new ConnectForm();
    private ConnectCooldowns cooldowns;
    private final ConnectValues values = new ConnectValues();
    private final List<Waypoint> waypoints = new ArrayList<>();
    private ConnectMenu menu;
    private ConnectWelcome welcome;
    private ConnectDialogStyle dialogStyle = ConnectDialogStyle.DEFAULT;

    public ConnectMenu menu() {
        return menu;
    }

    public ConnectForm forms() {
        return forms;
    }

    /** The buttons' cooldowns, by panel and action; made when first asked for. */
    public ConnectCooldowns cooldowns() {
        if (cooldowns == null) cooldowns = new ConnectCooldowns();
        return cooldowns;
    }

    public ConnectPanel panel(String id) {
        return id == null ? null : panels.get(id);
    }

    public Collection<ConnectPanel> panels() {
        return Collections.unmodifiableCollection(panels.values());
    }

    public ConnectWelcome welcome() {
        return welcome;
    }

    public ConnectDialogStyle dialogStyle() {
        return dialogStyle;
    }

    public ConnectValues values() {
        return values;
    }

    public List<Waypoint> waypoints() {
        return Collections.unmodifiableList(waypoints);
    }

    /**
     * Folds one message in at time {@code now} (ms) and returns the effects to run, in order.
     * An unknown type changes nothing.
     */
    public Iterable<Effect> apply(ConnectInbound inbound, long now) {
        JsonObject body = inbound.body;
        String arg = ConnectJson.string(body, "id", null);
        List<Effect> out = new ArrayList<>();
        switch (inbound.type) {
            case "welcome": {
                welcome = new ConnectWelcome(ConnectText.Styled.parse(body.get("name")));
                out.add(new Effect(Effect.Kind.WELCOME, welcome.name, null, welcome, Collections.emptyList()));
                break;
            }
            case "menu":
                menu = ConnectMenu.parse(body);
                out.add(Effect.of(Effect.Kind.PANELS_CHANGED, null));
                break;
            case "dialog_style":
                dialogStyle = ConnectDialogStyle.parse(body);
                break;
            case "panel": {
                JsonObject wrapped = ConnectJson.object(body, "panel");
                ConnectPanel panel = ConnectPanel.parse(wrapped != null ? wrapped : body);
                if (panel == null) break;
                panels.put(panel.id, panel);
                out.add(Effect.of(Effect.Kind.PANELS_CHANGED, panel.id));
                break;
            }
            case "panel_remove":
                if (panels.remove(arg) == null) break;
                forms.removePanel(arg);
                if (cooldowns != null) cooldowns.removePanel(arg);
                out.add(Effect.of(Effect.Kind.PANELS_CHANGED, arg));
                break;
            case "values": {
                JsonObject set = ConnectJson.object(body, "values");
                if (set == null) break;
                for (Map.Entry<String, JsonElement> e : set.entrySet()) {
                    JsonElement v = e.getValue();
                    values.put(e.getKey(), v == null || v.isJsonNull() ? null
                            : v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                            ? ConnectValues.formatNumber(v.getAsDouble()) : v.getAsString());
                }
                break;
            }
            case "open_menu":
                out.add(Effect.of(Effect.Kind.OPEN_MENU, arg));
                break;
            case "close_menu":
                out.add(Effect.of(Effect.Kind.CLOSE_MENU, arg));
                break;
            case "open_front":
                out.add(Effect.of(Effect.Kind.OPEN_FRONT, arg));
                break;
            case "close_front":
                out.add(Effect.of(Effect.Kind.CLOSE_FRONT, arg));
                break;
            case "lock":
            case "unlock": {
                Effect.Kind kind = inbound.type.equals("lock") ? Effect.Kind.LOCK : Effect.Kind.UNLOCK;
                out.add(new Effect(kind, ConnectText.Styled.parse(body.get("text")),
                        ConnectJson.string(body, "scope", null), null,
                        Collections.unmodifiableList(ConnectJson.strings(body, "ids"))));
                break;
            }
            case "reset":
                String scope = ConnectJson.string(body, "scope", null);
                clearForJoin();
                out.add(Effect.of(Effect.Kind.RESET, scope));
                break;
            case "toast": {
                long ms = Math.max(0, (long) ConnectJson.number(body, "ms", 5000));
                ConnectToast toast = new ConnectToast(arg, ConnectText.Styled.parse(body.get("title")),
                        ConnectText.Styled.parse(body.get("text")),
                        ConnectIcon.parse(ConnectJson.string(body, "icon", null)), now + ms);
                out.add(new Effect(Effect.Kind.TOAST, toast.text, arg, toast, Collections.emptyList()));
                break;
            }
            case "toast_remove":
                out.add(Effect.of(Effect.Kind.TOAST_REMOVE, arg));
                break;
            case "waypoints":
                waypoints.clear();
                for (JsonElement item : ConnectJson.array(body, "waypoints")) {
                    if (!item.isJsonObject()) continue;
                    JsonObject w = item.getAsJsonObject();
                    waypoints.add(new Waypoint(ConnectJson.string(w, "id", ""),
                            ConnectText.Styled.parse(w.get("label")), ConnectJson.number(w, "x", 0),
                            ConnectJson.number(w, "y", 0), ConnectJson.number(w, "z", 0),
                            ConnectJson.color(w, "color")));
                }
                out.add(Effect.of(Effect.Kind.WAYPOINTS_CHANGED, null));
                break;
            default:
                break;
        }
        return out;
    }

    /** Forgets what the last server set up, keeping the welcome it sent before the join. */
    public void clearForJoin() {
        panels.clear();
        forms.clear();
        cooldowns = null;
        values.clear();
        waypoints.clear();
        menu = null;
        dialogStyle = ConnectDialogStyle.DEFAULT;
    }

    /** Forgets everything, the welcome too. */
    public void clearAll() {
        clearForJoin();
        welcome = null;
    }
}
