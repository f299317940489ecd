/*
 * Keeps per-element text-field widgets for connect panels, which element holds keyboard focus, and
 * which slider is being dragged, all in static state shared by every caller. field() creates or
 * reuses a widget and pulls its text from the session's form state, while keyPressed and charTyped
 * route input to the focused widget and push changed text back through sync. Focus is held as a
 * panel id and element id pair that is re-resolved against the session on each event. It is
 * dropped when the element vanishes, stops being an enabled input, or is not drawn during a frame.
 * Each frame should run beginFrame, then markDrawn while the focused field is laid out, then
 * endFrame. Slider drags map mouse x to a fraction of the track recorded between startDrag and
 * endDrag.
 */
package com.prinolia.connect;

import com.prinolia.connect.core.ConnectElement;
import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.ui.kit.LeafSwitch;
import com.prinolia.ui.kit.LeafTextEdit;
import com.prinolia.ui.kit.LeafTextField;
import com.prinolia.ui.kit.LeafTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-field cache for panel elements, the keyboard-focus tracker and the
 * slider-drag state.
 * <p>
 * Fields are created lazily, synced from the session's form state and their
 * text is written back to it whenever an edit changes it.
 */
public final class ConnectFormFields {

    /**
     * Widgets keyed by key(panelId, elementId), so the same widget object is reused across frames;
     * entries stay until clear() or the size check in field() drops them all at once.
     */
    private static final Map<String, LeafTextField> FIELDS = new HashMap<>();

    /**
     * Focus is held as ids rather than objects so it can be re-resolved against the session;
     * focusedPanel null means nothing is focused, and focus() and blur() always set or clear both
     * ids together.
     */
    private static String focusedPanel;
    private static String focusedElement;

    /**
     * dragPanel non-null means a slider drag is active; dragX is the x where the fraction is 0 and
     * dragW the distance to fraction 1, both captured at startDrag and used for every later move.
     */
    private static String dragPanel;
    private static String dragElement;
    private static int dragX;
    private static int dragW;

    /**
     * Reset by beginFrame and set by markDrawn; endFrame reads it to decide whether to blur.
     */
    private static boolean focusDrawn;

    private ConnectFormFields() {
    }

    /** Marks the focus as not-yet-seen for the frame about to be drawn. */
    public static void beginFrame() {
        // Must run before the frame's layout; without it, a flag left true from the previous frame
        // would keep focus on a field that is no longer drawn.
        focusDrawn = false;
    }

    /** Records that the focused field was emitted into the layout this frame. */
    public static void markDrawn() {
        focusDrawn = true;
    }

    /** Blurs the focused field if it was not drawn during this frame. */
    public static void endFrame() {
        // Nothing to do without focus; otherwise a focused field that no markDrawn call reported
        // since beginFrame loses its focus.
        if (focusedPanel == null || focusDrawn) return;
        blur();
    }

    /**
     * Every creation and lookup in FIELDS goes through this, so the stored focus ids always find
     * the same widget that field() created.
     */
    private static String key(String panelId, String elementId) {
        return panelId + "" + elementId;
    }

    /** The cached field for an element, synced to its current form value. */
    public static LeafTextField field(ConnectPanel panel, ConnectElement element) {
        // On a miss a new widget is made and cached; on a hit or a miss the widget's limit and
        // text are then brought in line with the element and the form state.
        String key = key(panel.id, element.id);
        LeafTextField field = FIELDS.get(key);
        if (field == null) {
            // Past the size limit the whole cache is dropped.
            if (FIELDS.size() > decryptInt(22316, 1422935381665716487L)) {
                blur();
                FIELDS.clear();
            }
            field = new LeafTextField(element.maxChars, LeafTextEdit.ANY);
            FIELDS.put(key, field);
        }

        // Reapplied on every call so a changed maxChars on the element also reaches a widget that
        // already exists.
        field.setMaxLength(element.maxChars);

        // Only reset the text when the form state holds a different value.
        String value = ConnectSession.STATE.forms().text(panel.id, element);
        if (!value.equals(field.text())) field.setText(value);

        return field;
    }

    /**
     * Returns false when nothing is focused, since equals(null) is false; panel.id and element.id
     * must be non-null.
     */
    public static boolean isFocused(ConnectPanel panel, ConnectElement element) {
        boolean focused = panel.id.equals(focusedPanel);
        if (focused) focused = element.id.equals(focusedElement);
        return focused;
    }

    /** Focuses an element, blurring whatever was focused before. */
    public static void focus(ConnectPanel panel, ConnectElement element, double mouseX, double mouseY) {
        // Refocusing the element that already has focus skips blur, so its widget is not unfocused
        // first; the click below is still forwarded.
        if (!isFocused(panel, element)) {
            blur();
        }

        // field() runs before the ids are stored because its cache-size check may call blur();
        // storing first would let that blur erase the new focus.
        LeafTextField field = field(panel, element);
        focusedPanel = panel.id;
        focusedElement = element.id;
        field.setFocused(true);
        field.mouseClicked(mouseX, mouseY, 1);
    }

    /**
     * Testing focusedPanel alone is enough because the two ids are always set and cleared
     * together.
     */
    public static boolean hasFocus() {
        return focusedPanel != null;
    }

    public static void blur() {
        if (focusedPanel == null) return;
        // A widget already dropped from FIELDS is skipped, but the ids are still cleared, so every
        // call leaves nothing focused.
        LeafTextField field = FIELDS.get(key(focusedPanel, focusedElement));

        if (field != null) {
            field.setFocused(false);
            field.mouseReleased();
        }
        focusedPanel = null;
        focusedElement = null;
    }

    /**
     * The focused element, as long as its panel and element still resolve to
     * an enabled input; otherwise the focus is dropped and {@code null} is
     * returned.
     */
    private static ConnectElement focusedTarget() {
        // The stored ids are resolved against the session's current panels on every call, so a
        // panel or element removed since focusing yields null here.
        ConnectPanel panel = focusedPanel == null
                ? null
                : ConnectSession.STATE.panel(focusedPanel);
        ConnectElement element = panel == null ? null : panel.find(focusedElement);

        // A missing panel and a missing element are treated alike: the focus is cleared so later
        // events stop looking for it.
        if (element == null) {
            blur();
            return null;
        }
        // Only enabled input elements may keep the focus.
        if (element.kind != ConnectElement.Kind.INPUT || !element.enabled) {
            blur();
            return null;
        }
        return element;
    }

    /** Forwards a key press to the focused field. Returns whether it was consumed. */
    public static boolean keyPressed(int keyCode, int mods) {
        // Returns false only when there is no usable focus, leaving the key to other handlers;
        // every later path returns true, so an enabled focused input consumes all keys, even those
        // its widget ignores.
        ConnectElement element = focusedTarget();
        if (element == null) return false;
        // These keys end editing and are consumed.
        if (keyCode == decryptInt(3227, 5270398456911446706L)
                || keyCode == decryptInt(12261, 7528472456760713679L)
                || keyCode == decryptInt(18018, 896568854157854794L)
                || keyCode == decryptInt(2467, 2454211823872231309L)) {
            // Nothing is written here: text already reached the form state through sync on each
            // earlier change, and these codes, produced by decryptInt, are never passed to the
            // widget.
            blur();
            return true;
        }
        // The widget is only looked up, not created, so one dropped by the cache reset is not
        // rebuilt here; the key still counts as consumed.
        LeafTextField field = FIELDS.get(key(focusedPanel, focusedElement));
        if (field == null) return true;
        // sync runs only when the widget reports it handled the key, which is when its text may
        // have changed.
        if (!field.keyPressed(keyCode, mods)) return true;

        sync(element, field);
        return true;
    }

    /** Forwards a typed character to the focused field. */
    public static boolean charTyped(char chr) {
        // Same contract as keyPressed: false only without a usable focus, true otherwise, even
        // when the widget rejects the character.
        ConnectElement element = focusedTarget();
        if (element == null) {
            return false;
        }
        LeafTextField field = FIELDS.get(key(focusedPanel, focusedElement));
        if (field == null) return true;
        if (!field.charTyped(chr)) return true;

        sync(element, field);
        return true;
    }

    /**
     * Writes under focusedPanel rather than a panel passed in, so it must run while the focus is
     * still set; both callers call it right after focusedTarget confirmed the focus.
     */
    private static void sync(ConnectElement element, LeafTextField field) {
        ConnectSession.STATE.forms().setText(focusedPanel, element, field.text());
    }

    /* Slider drag state. */

    public static void startDrag(ConnectPanel panel, ConnectElement element, int trackX, int trackW) {
        // Neither the element kind nor the width is checked here; drag() validates both on each
        // move. Calling this again replaces any drag in progress.
        dragPanel = panel.id;
        dragElement = element.id;
        dragX = trackX;
        dragW = trackW;
    }

    /** @return whether the move was taken by an active slider drag or the focused field */
    public static boolean drag(double mouseX, double mouseY) {
        // With no slider drag, the move goes to the focused text widget instead and counts as
        // taken only if that widget reports so.
        if (dragPanel == null) {
            ConnectElement input = focusedTarget();
            if (input != null) {
                LeafTextField field = FIELDS.get(key(focusedPanel, focusedElement));
                return field != null && field.mouseDragged(mouseX, mouseY, 1);
            }
            return false;
        }
        // The slider is re-resolved on every move, so a removed panel or element ends the drag.
        ConnectPanel panel = ConnectSession.STATE.panel(dragPanel);
        ConnectElement element = panel == null ? null : panel.find(dragElement);
        if (element == null) {
            dragPanel = null;
            return false;
        }
        // A dragW of zero or less would make the fraction infinite or NaN, and a non-slider
        // element takes no fraction, so both end the drag. Only dragPanel is reset, which suffices
        // because drag() tests only that field.
        if (element.kind != ConnectElement.Kind.SLIDER || dragW <= 0) {
            dragPanel = null;
            return false;
        }
        // The fraction is the mouse offset along the recorded track and is not clamped here: with
        // dragX 100 and dragW 200, mouseX 150 gives 0.25, mouseX 350 gives 1.25 and mouseX 50
        // gives -0.25.
        ConnectSession.STATE.forms()
                .setFraction(panel.id, element, (mouseX - dragX) / dragW);
        return true;
    }

    public static void endDrag() {
        // The focused text widget is also released, because drag() forwards moves to it whenever
        // no slider drag is active.
        dragPanel = null;
        dragElement = null;
        LeafTextField field = focusedPanel != null
                ? FIELDS.get(key(focusedPanel, focusedElement))
                : null;
        if (field != null) {
            field.mouseReleased();
        }
    }

    /**
     * Full reset: blur runs before FIELDS.clear so the focused widget is released while it can
     * still be found, and endDrag stops any slider drag.
     */
    public static void clear() {
        blur();
        endDrag();
        FIELDS.clear();
        // LeafSwitch and LeafTrack state is cleared under prefixes returned by decryptString,
        // reaching widget state not kept in FIELDS.
        LeafSwitch.clearPrefix(decryptString(-24940, -15300));
        LeafTrack.clearPrefix(decryptString(-24939, -26186));
    }

    /**
     * Stored string entries filled by the static block; decryptString reads one per index.
     */
    private static final String[] encryptedStrings;

    /**
     * Per-index cache of decryptString results, same length as encryptedStrings; a null slot means
     * not yet computed.
     */
    private static final String[] decryptedStrings;

    /**
     * Values read by decryptInt, filled by the second loop of the static block.
     */
    private static final long[] longKeys;

    /**
     * Per-index cache of decryptInt results, boxed so that null can mark an empty slot.
     */
    private static final Integer[] cachedInts;

    private static String decryptString(int n, int salt) {
        // The index is n XOR a fixed mask, kept to its low 16 bits; it must fall inside the
        // two-entry arrays, or an ArrayIndexOutOfBoundsException is thrown.
        int idx = (n ^ 0xFFFF9E94) & 0xFFFF;
        // Each index is computed once; later calls return the cached string.
        if (decryptedStrings[idx] != null) return decryptedStrings[idx];

        char[] chars = encryptedStrings[idx].toCharArray();
        // The low byte of the first stored char selects rot from the table below; cases cover 0 to
        // 254, so only 255 reaches the default.
        int first = chars[0] & 0xFF;
        int rot;
        switch (first) {
            default:
                rot = 221;
                break;
            case 0:
                rot = 132;
                break;
            case 1:
                rot = 116;
                break;
            case 2:
                rot = 128;
                break;
            case 3:
                rot = 197;
                break;
            case 4:
                rot = 45;
                break;
            case 5:
                rot = 139;
                break;
            case 6:
                rot = 73;
                break;
            case 7:
                rot = 234;
                break;
            case 8:
                rot = 36;
                break;
            case 9:
                rot = 208;
                break;
            case 10:
                rot = 1;
                break;
            case 11:
                rot = 38;
                break;
            case 12:
                rot = 225;
                break;
            case 13:
                rot = 104;
                break;
            case 14:
                rot = 168;
                break;
            case 15:
                rot = 53;
                break;
            case 16:
                rot = 63;
                break;
            case 17:
                rot = 94;
                break;
            case 18:
                rot = 74;
                break;
            case 19:
                rot = 20;
                break;
            case 20:
                rot = 127;
                break;
            case 21:
                rot = 235;
                break;
            case 22:
                rot = 155;
                break;
            case 23:
                rot = 131;
                break;
            case 24:
                rot = 124;
                break;
            case 25:
                rot = 96;
                break;
            case 26:
                rot = 212;
                break;
            case 27:
                rot = 92;
                break;
            case 28:
                rot = 114;
                break;
            case 29:
                rot = 232;
                break;
            case 30:
                rot = 146;
                break;
            case 31:
                rot = 183;
                break;
            case 32:
                rot = 118;
                break;
            case 33:
                rot = 215;
                break;
            case 34:
                rot = 57;
                break;
            case 35:
                rot = 223;
                break;
            case 36:
                rot = 144;
                break;
            case 37:
                rot = 129;
                break;
            case 38:
                rot = 238;
                break;
            case 39:
                rot = 138;
                break;
            case 40:
                rot = 224;
                break;
            case 41:
                rot = 15;
                break;
            case 42:
                rot = 22;
                break;
            case 43:
                rot = 220;
                break;
            case 44:
                rot = 99;
                break;
            case 45:
                rot = 180;
                break;
            case 46:
                rot = 157;
                break;
            case 47:
                rot = 217;
                break;
            case 48:
                rot = 158;
                break;
            case 49:
                rot = 16;
                break;
            case 50:
                rot = 109;
                break;
            case 51:
                rot = 159;
                break;
            case 52:
                rot = 228;
                break;
            case 53:
                rot = 23;
                break;
            case 54:
                rot = 135;
                break;
            case 55:
                rot = 134;
                break;
            case 56:
                rot = 9;
                break;
            case 57:
                rot = 69;
                break;
            case 58:
                rot = 46;
                break;
            case 59:
                rot = 199;
                break;
            case 60:
                rot = 137;
                break;
            case 61:
                rot = 125;
                break;
            case 62:
                rot = 83;
                break;
            case 63:
                rot = 44;
                break;
            case 64:
                rot = 152;
                break;
            case 65:
                rot = 12;
                break;
            case 66:
                rot = 130;
                break;
            case 67:
                rot = 37;
                break;
            case 68:
                rot = 25;
                break;
            case 69:
                rot = 65;
                break;
            case 70:
                rot = 154;
                break;
            case 71:
                rot = 222;
                break;
            case 72:
                rot = 202;
                break;
            case 73:
                rot = 0;
                break;
            case 74:
                rot = 2;
                break;
            case 75:
                rot = 191;
                break;
            case 76:
                rot = 105;
                break;
            case 77:
                rot = 166;
                break;
            case 78:
                rot = 50;
                break;
            case 79:
                rot = 47;
                break;
            case 80:
                rot = 145;
                break;
            case 81:
                rot = 169;
                break;
            case 82:
                rot = 243;
                break;
            case 83:
                rot = 188;
                break;
            case 84:
                rot = 26;
                break;
            case 85:
                rot = 194;
                break;
            case 86:
                rot = 61;
                break;
            case 87:
                rot = 193;
                break;
            case 88:
                rot = 156;
                break;
            case 89:
                rot = 237;
                break;
            case 90:
                rot = 227;
                break;
            case 91:
                rot = 182;
                break;
            case 92:
                rot = 76;
                break;
            case 93:
                rot = 178;
                break;
            case 94:
                rot = 164;
                break;
            case 95:
                rot = 17;
                break;
            case 96:
                rot = 13;
                break;
            case 97:
                rot = 43;
                break;
            case 98:
                rot = 151;
                break;
            case 99:
                rot = 55;
                break;
            case 100:
                rot = 247;
                break;
            case 101:
                rot = 58;
                break;
            case 102:
                rot = 32;
                break;
            case 103:
                rot = 192;
                break;
            case 104:
                rot = 60;
                break;
            case 105:
                rot = 5;
                break;
            case 106:
                rot = 249;
                break;
            case 107:
                rot = 93;
                break;
            case 108:
                rot = 246;
                break;
            case 109:
                rot = 62;
                break;
            case 110:
                rot = 40;
                break;
            case 111:
                rot = 18;
                break;
            case 112:
                rot = 136;
                break;
            case 113:
                rot = 67;
                break;
            case 114:
                rot = 219;
                break;
            case 115:
                rot = 248;
                break;
            case 116:
                rot = 59;
                break;
            case 117:
                rot = 196;
                break;
            case 118:
                rot = 251;
                break;
            case 119:
                rot = 24;
                break;
            case 120:
                rot = 198;
                break;
            case 121:
                rot = 35;
                break;
            case 122:
                rot = 233;
                break;
            case 123:
                rot = 106;
                break;
            case 124:
                rot = 161;
                break;
            case 125:
                rot = 51;
                break;
            case 126:
                rot = 102;
                break;
            case 127:
                rot = 175;
                break;
            case 128:
                rot = 241;
                break;
            case 129:
                rot = 82;
                break;
            case 130:
                rot = 177;
                break;
            case 131:
                rot = 10;
                break;
            case 132:
                rot = 231;
                break;
            case 133:
                rot = 30;
                break;
            case 134:
                rot = 126;
                break;
            case 135:
                rot = 172;
                break;
            case 136:
                rot = 95;
                break;
            case 137:
                rot = 52;
                break;
            case 138:
                rot = 240;
                break;
            case 139:
                rot = 85;
                break;
            case 140:
                rot = 72;
                break;
            case 141:
                rot = 27;
                break;
            case 142:
                rot = 115;
                break;
            case 143:
                rot = 187;
                break;
            case 144:
                rot = 29;
                break;
            case 145:
                rot = 210;
                break;
            case 146:
                rot = 28;
                break;
            case 147:
                rot = 203;
                break;
            case 148:
                rot = 64;
                break;
            case 149:
                rot = 163;
                break;
            case 150:
                rot = 133;
                break;
            case 151:
                rot = 195;
                break;
            case 152:
                rot = 33;
                break;
            case 153:
                rot = 148;
                break;
            case 154:
                rot = 14;
                break;
            case 155:
                rot = 100;
                break;
            case 156:
                rot = 89;
                break;
            case 157:
                rot = 39;
                break;
            case 158:
                rot = 4;
                break;
            case 159:
                rot = 6;
                break;
            case 160:
                rot = 211;
                break;
            case 161:
                rot = 149;
                break;
            case 162:
                rot = 122;
                break;
            case 163:
                rot = 242;
                break;
            case 164:
                rot = 141;
                break;
            case 165:
                rot = 70;
                break;
            case 166:
                rot = 153;
                break;
            case 167:
                rot = 84;
                break;
            case 168:
                rot = 97;
                break;
            case 169:
                rot = 174;
                break;
            case 170:
                rot = 11;
                break;
            case 171:
                rot = 170;
                break;
            case 172:
                rot = 78;
                break;
            case 173:
                rot = 204;
                break;
            case 174:
                rot = 245;
                break;
            case 175:
                rot = 176;
                break;
            case 176:
                rot = 250;
                break;
            case 177:
                rot = 107;
                break;
            case 178:
                rot = 87;
                break;
            case 179:
                rot = 68;
                break;
            case 180:
                rot = 253;
                break;
            case 181:
                rot = 167;
                break;
            case 182:
                rot = 201;
                break;
            case 183:
                rot = 162;
                break;
            case 184:
                rot = 200;
                break;
            case 185:
                rot = 101;
                break;
            case 186:
                rot = 206;
                break;
            case 187:
                rot = 120;
                break;
            case 188:
                rot = 3;
                break;
            case 189:
                rot = 165;
                break;
            case 190:
                rot = 91;
                break;
            case 191:
                rot = 254;
                break;
            case 192:
                rot = 90;
                break;
            case 193:
                rot = 205;
                break;
            case 194:
                rot = 184;
                break;
            case 195:
                rot = 213;
                break;
            case 196:
                rot = 77;
                break;
            case 197:
                rot = 150;
                break;
            case 198:
                rot = 189;
                break;
            case 199:
                rot = 108;
                break;
            case 200:
                rot = 171;
                break;
            case 201:
                rot = 110;
                break;
            case 202:
                rot = 88;
                break;
            case 203:
                rot = 19;
                break;
            case 204:
                rot = 226;
                break;
            case 205:
                rot = 111;
                break;
            case 206:
                rot = 160;
                break;
            case 207:
                rot = 147;
                break;
            case 208:
                rot = 207;
                break;
            case 209:
                rot = 218;
                break;
            case 210:
                rot = 42;
                break;
            case 211:
                rot = 255;
                break;
            case 212:
                rot = 123;
                break;
            case 213:
                rot = 119;
                break;
            case 214:
                rot = 214;
                break;
            case 215:
                rot = 75;
                break;
            case 216:
                rot = 48;
                break;
            case 217:
                rot = 31;
                break;
            case 218:
                rot = 179;
                break;
            case 219:
                rot = 7;
                break;
            case 220:
                rot = 80;
                break;
            case 221:
                rot = 121;
                break;
            case 222:
                rot = 71;
                break;
            case 223:
                rot = 209;
                break;
            case 224:
                rot = 236;
                break;
            case 225:
                rot = 113;
                break;
            case 226:
                rot = 173;
                break;
            case 227:
                rot = 54;
                break;
            case 228:
                rot = 229;
                break;
            case 229:
                rot = 140;
                break;
            case 230:
                rot = 112;
                break;
            case 231:
                rot = 216;
                break;
            case 232:
                rot = 98;
                break;
            case 233:
                rot = 181;
                break;
            case 234:
                rot = 230;
                break;
            case 235:
                rot = 142;
                break;
            case 236:
                rot = 34;
                break;
            case 237:
                rot = 86;
                break;
            case 238:
                rot = 244;
                break;
            case 239:
                rot = 56;
                break;
            case 240:
                rot = 185;
                break;
            case 241:
                rot = 239;
                break;
            case 242:
                rot = 117;
                break;
            case 243:
                rot = 143;
                break;
            case 244:
                rot = 79;
                break;
            case 245:
                rot = 66;
                break;
            case 246:
                rot = 190;
                break;
            case 247:
                rot = 103;
                break;
            case 248:
                rot = 186;
                break;
            case 249:
                rot = 21;
                break;
            case 250:
                rot = 41;
                break;
            case 251:
                rot = 252;
                break;
            case 252:
                rot = 81;
                break;
            case 253:
                rot = 49;
                break;
            case 254:
                rot = 8;
                break;
        }
        // Binary minus binds tighter than &, so each key is (byte - rot) & 0xFF: a salt low byte
        // of 0x10 with rot 0x20 gives k0 = 0xF0. k1 takes the salt's second byte instead.
        int k0 = (salt & 0xFF) - rot & 0xFF;
        int k1 = ((salt & 0xFFFF) >>> 8) - rot & 0xFF;

        // Even positions use k0 and odd ones k1. After each char, its key is rotated right by 3
        // within 8 bits and XORed with the char just produced, so chars must be handled in order;
        // with k0 = 0x01, the rotation alone gives 0x20.
        for (int i = 0; i < chars.length; ++i) {
            if (i % 2 == 0) {
                chars[i] = (char) (chars[i] ^ k0);
                k0 = (k0 >>> 3 | k0 << 5) ^ chars[i];
                k0 &= 0xFF;
            } else {
                chars[i] = (char) (chars[i] ^ k1);
                k1 = (k1 >>> 3 | k1 << 5) ^ chars[i];
                k1 &= 0xFF;
            }
        }

        // Interned and cached, so every later call for this index returns the same String
        // instance.
        decryptedStrings[idx] = new String(chars).intern();
        return decryptedStrings[idx];
    }

    private static int decryptInt(int n, long salt) {
        // The cache index mixes n, the low 15 bits of salt and a fixed mask, and must land in the
        // five slots. The result is the stored long XOR the full salt, cut to its low 32 bits by
        // the int cast.
        int c = n ^ (int) (salt & 0x7FFFL) ^ 0x4E2A;
        // Each slot is computed on first use only; later calls unbox the cached value.
        if (cachedInts[c] == null) {
            long k0 = longKeys[c];
            cachedInts[c] = (int) (k0 ^ salt);
        }
        return cachedInts[c];
    }

    static {
        // Fills the four lookup arrays before any method can run: the first loop builds
        // encryptedStrings, the second builds longKeys, and any failure goes through rethrow.
        try {
            String data = "";
            int dataLen = data.length();
            String[] result = new String[2];
            int ri = 0;
            // r starts at -1 so the r++ at the top of each pass lands on the first chunk char; in
            // later passes it steps past the length char read at the end of the previous pass. ck
            // starts at 8, the value of '\b'.
            int r = -1;
            char ck = '\b';
            while (true) {
                r++;
                String s = data.substring(r, r + ck);
                char[] t = s.toCharArray();
                // Each char is XORed with 82 XOR a value chosen by i % 7, so the mask repeats
                // every seven characters, restarting at each chunk.
                for (int i = 0; i < t.length; i++) t[i] = (char) (t[i] ^ (82 ^ ((i % 7 == 0) ? 15 : ((i % 7 == 1) ? 33 : ((i % 7 == 2) ? 86 : ((i % 7 == 3) ? 30 : ((i % 7 == 4) ? 80 : ((i % 7 == 5) ? 15 : 12))))))));
                // One chunk fills one slot of the two-slot result, in order.
                result[ri++] = new String(t).intern();
                r += ck;
                if (r >= dataLen) break;
                // The char right after a chunk gives the next chunk's length; reaching the end of
                // data stops the loop first.
                ck = data.charAt(r);
            }
            encryptedStrings = result;
            decryptedStrings = new String[2];
            long longKey = 4404575710656190855L;
            data = "";
            dataLen = data.length();
            long[] longResult = new long[5];
            int lri = 0;
            int blockR = 0;
            boolean lastPart = false;
            while (true) {
                // Each 8-char block becomes bytes packed big-endian, block[0] in the top byte, and
                // the packed long is XORed with longKey.
                byte[] block = data.substring(blockR, blockR + 8).getBytes("");
                longResult[lri++] = ((block[0] & 0xFFL) << 56 | (block[1] & 0xFFL) << 48
                        | (block[2] & 0xFFL) << 40 | (block[3] & 0xFFL) << 32
                        | (block[4] & 0xFFL) << 24 | (block[5] & 0xFFL) << 16
                        | (block[6] & 0xFFL) << 8 | (block[7] & 0xFFL)) ^ longKey;
                blockR += 8;
                // When the first part runs out, the loop switches once to the second part from its
                // start; running out of the second part ends the loop, with longResult holding
                // five values across both parts.
                if (blockR >= dataLen) {
                    if (lastPart) break;
                    // The key data is stored in two parts.
                    data = "";
                    dataLen = data.length();
                    blockR = 0;
                    lastPart = true;
                }
            }
            longKeys = longResult;
            // Sized to match longKeys so decryptInt can use one index for both arrays.
            cachedInts = new Integer[5];
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, leave the initializer as itself, so
            // class initialization fails with that exception.
            throw rethrow(e);
        }
    }

    /**
     * Throws t unchanged: the cast to T is unchecked and erased, and T is inferred as
     * RuntimeException at the call site, so no throws clause is needed there. It never returns;
     * the return type only lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
