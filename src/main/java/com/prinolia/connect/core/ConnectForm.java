/*
 * Keeps the current form values of panel elements and supplies the sizing helpers used to lay out
 * choice, toggle and slider controls. Every typed getter reads through entry(), which discards a
 * stored value whose value key no longer matches the element, and otherwise falls back to the
 * element's initial value. Every setter normalises its input first (clipping text, snapping
 * numbers, storing option ids) and writes through put(). collect walks a panel's element tree and
 * reads each field through those same getters. The only instance state is the values map; the
 * constants and static helpers never touch it.
 */
package com.prinolia.connect.core;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client-side form values.
 *
 * <p>Owns current value per element keyed by {@code panelId + id}. Values for
 * an element id are reused while it keeps the <em>same</em> {@code value_key}
 * — replacing a panel with the SAME id but a DIFFERENT key drops the stale
 * value and uses the new {@code initial}. Map writes are guarded at
 * {@link ConnectLimits#CONNECT_MAX_FORM_VALUES} so a malformed panel streaming
 * many unique ids can never grow memory without bound.
 */
public final class ConnectForm {
  public static final int FIELD_H = 26;
  public static final int LABEL_GAP = 3;
  public static final int INPUT_W = 120;
  public static final int CHOICE_W = 94;
  public static final int CHOICE_PAD = 16;
  public static final int SLIDER_W = 100;
  public static final int TRACK_H = 4;
  public static final int TOGGLE_W = 28;
  public static final int TOGGLE_H = 12;
  public static final int TOGGLE_GAP = 8;
  public static final int CHECK = 8;
  public static final int CHECK_GAP = 6;
  public static final int SEGMENTS_MAX = 5;
  public static final int SEGMENT_PAD = 8;

  /**
   * Returns 0 when the element has no option labels.
   */
  public static int widestOption(ConnectElement element, ConnectLayout.TextMeasurer text) {
    int widest = 0;
    for (ConnectText.Styled option : element.optionLabels) {
      widest = Math.max(widest, text.width(option));
    }
    return widest;
  }

  /** A choice is drawn as segments when it has 2..5 options that each get enough width. */
  public static boolean segmented(ConnectElement element, int width, int minSegment) {
    int options = element.optionIds.size();
    return options > 1 && options <= SEGMENTS_MAX && width / options >= minSegment + 4;
  }

  /**
   * Maps an x offset to an option index, clamped to the valid range: width 300, 3 options, x 150
   * gives floor(450/300) = 1, and a negative x gives 0. A zero width is divided as 1.
   */
  public static int segmentAt(ConnectElement element, int width, double localX) {
    int options = element.optionIds.size();
    return Math.max(0, Math.min(options - 1, (int) Math.floor(localX * options / Math.max(1, width))));
  }

  /**
   * Remembers the value key in effect when the value was written, so entry() can tell whether the
   * value is stale.
   */
  private static final class Entry {
    final String base;
    Object value;

    Entry(String base, Object value) {
      this.base = base;
      this.value = value;
    }
  }

  private final Map<String, Entry> values = new HashMap<String, Entry>();

  private static String key(String panelId, ConnectElement e) {
    return panelId + "" + e.id;
  }

  /** Look up an entry, treating a different {@code valueKey} as a reset. */
  private Entry entry(String panelId, ConnectElement e) {
    Entry entry = values.get(key(panelId, e));
    if (entry == null) {
      return null;
    }
    // A null value key matches only an entry stored with a null key, and any other mismatch
    // removes the entry.
    if (e.valueKey == null ? entry.base != null : !e.valueKey.equals(entry.base)) {
      values.remove(key(panelId, e));
      return null;
    }
    return entry;
  }

  private void put(String panelId, ConnectElement e, Object value) {
    // Once the map holds more than the limit, the next write wipes every stored value, so all
    // elements fall back to their initial values.
    if (values.size() > ConnectLimits.CONNECT_MAX_FORM_VALUES) {
      values.clear(); // hard cap
    }
    values.put(key(panelId, e), new Entry(e.valueKey, value));
  }

  // --- typed getters ---

  public String text(String panelId, ConnectElement e) {
    Entry entry = entry(panelId, e);
    String value = (entry != null && entry.value instanceof String)
        ? (String) entry.value : e.initialText;
    return clip(value, e.maxChars);
  }

  public void setText(String panelId, ConnectElement e, String value) {
    if (value == null) {
      value = "";
    }
    put(panelId, e, clip(ConnectJson.sanitize(value), e.maxChars));
  }

  static String clip(String value, int maxChars) {
    if (value.length() <= maxChars) {
      return value;
    }
    int end = maxChars;
    // Do not cut a surrogate pair in half.
    if (end > 0 && Character.isHighSurrogate(value.charAt(end - 1))) {
      end--;
    }
    return value.substring(0, end);
  }

  public boolean on(String panelId, ConnectElement e) {
    Entry entry = entry(panelId, e);
    // A stored value of another type, such as a string, also falls back to the initial state.
    if (entry == null || !(entry.value instanceof Boolean)) {
      return e.initialOn;
    }
    return (Boolean) entry.value;
  }

  public void toggle(String panelId, ConnectElement e) {
    // The first toggle flips the element's initial state, because on() supplies it when nothing is
    // stored.
    put(panelId, e, !on(panelId, e));
  }

  public int choiceIndex(String panelId, ConnectElement e) {
    Entry entry = entry(panelId, e);
    String selected = (entry != null && entry.value instanceof String)
        ? (String) entry.value : e.initialChoice;
    int index = e.optionIds.indexOf(selected);
    // A stored option id that is no longer offered falls back to the initial choice, and then to
    // index 0. With no options this still returns 0, which is why collect checks for an empty
    // list.
    if (index < 0) {
      index = e.optionIds.indexOf(e.initialChoice);
    }
    return index < 0 ? 0 : index;
  }

  public void cycle(String panelId, ConnectElement e, int delta) {
    int options = e.optionIds.size();
    if (options == 0) {
      return;
    }
    int index = choiceIndex(panelId, e);
    // Java's % keeps the sign of the dividend, so adding options wraps negatives: index 0, delta
    // -1 and 3 options give (-1 + 3) % 3 = 2.
    int next = ((index + delta) % options + options) % options;
    put(panelId, e, e.optionIds.get(next));
  }

  public void select(String panelId, ConnectElement e, int index) {
    if (index < 0 || index >= e.optionIds.size()) {
      return;
    }
    put(panelId, e, e.optionIds.get(index));
  }

  public double number(String panelId, ConnectElement e) {
    Entry entry = entry(panelId, e);
    if (entry == null || !(entry.value instanceof Double)) {
      return e.initialNumber;
    }
    return snap(e, (Double) entry.value);
  }

  public double fraction(String panelId, ConnectElement e) {
    double range = e.max - e.min;
    // A zero or inverted range would divide by zero, so the fraction is 0.
    if (range <= 0) {
      return 0;
    }
    return Math.max(0, Math.min(1, (number(panelId, e) - e.min) / range));
  }

  public void setFraction(String panelId, ConnectElement e, double fraction) {
    double clamped = Math.max(0, Math.min(1, fraction));
    // For example, min 0, max 10, step 3 and fraction 0.5 gives 5, which snaps to 6.
    put(panelId, e, snap(e, e.min + clamped * (e.max - e.min)));
  }

  public void stepBy(String panelId, ConnectElement e, int direction) {
    put(panelId, e, snap(e, number(panelId, e) + direction * e.step));
  }

  public static double snap(ConnectElement e, double value) {
    double clamped = Math.max(e.min, Math.min(e.max, value));
    double snapped = e.step > 0 ? e.min + Math.round((clamped - e.min) / e.step) * e.step : clamped;
    // The step grid can overshoot max: with min 0, max 10 and step 4, the value 10 rounds to 12
    // and is clamped back to 10.
    double result = Math.max(e.min, Math.min(e.max, snapped));
    // Round to 6 decimals.
    return Math.round(result * 1e6) / 1e6;
  }

  public static String numberText(double value) {
    return ConnectValues.formatNumber(value);
  }

  /** Collects the field values of a panel as a JSON object. */
  public JsonObject collect(ConnectPanel panel) {
    JsonObject object = new JsonObject();
    collect(panel.id, panel.root, object);
    return object;
  }

  private void collect(String panelId, ConnectElement element, JsonObject object) {
    switch (element.kind) {
      case INPUT:
        object.addProperty(element.id, text(panelId, element));
        break;
      case TOGGLE:
        object.addProperty(element.id, on(panelId, element));
        break;
      case SLIDER:
        object.addProperty(element.id, number(panelId, element));
        break;
      case CHOICE:
        // Choices with no options are left out of the object entirely.
        if (!element.optionIds.isEmpty()) {
          object.addProperty(element.id, element.optionIds.get(choiceIndex(panelId, element)));
        }
        break;
      default:
        break;
    }
    // Children are visited after their parent, so a later element with the same id overwrites an
    // earlier property.
    for (ConnectElement child : element.children) {
      collect(panelId, child, object);
    }
  }

  /** Drops all values of a panel. */
  public void removePanel(String panelId) {
    // Every stored key that starts with this prefix is removed.
    String prefix = panelId + "";
    for (Iterator<String> iterator = values.keySet().iterator(); iterator.hasNext(); ) {
      if (iterator.next().startsWith(prefix)) {
        iterator.remove();
      }
    }
  }

  /** Drops everything. */
  public void clear() {
    values.clear();
  }
}
