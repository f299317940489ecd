package com.prinolia.ui.core;

import com.prinolia.PrinoLia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registry of widget instances keyed by a STABLE identity.
 *
 * This is the anti-drift core: controls are never instantiated by index into the
 * current view each frame. A caller resolves an identity key and asks the
 * registry for that widget's state. Filtering, sorting, or reordering a list can
 * then never move an animation onto the wrong element.
 */
public final class LeafWidgets {

	private static final long PRUNE_AFTER_FRAMES;

	/** Pruning is skipped while fewer widgets than this are tracked. */
	private static final int MAX_WIDGETS = 64;

	/** Switch read by the widget layer; turned on when the class loads. */
	private static boolean checked;

	/** Packed constant table and its decoded values. */
	private static final long[] KEYS;
	private static final Long[] CACHE;

	static {
		try {
			if (!isChecked()) {
				setChecked(true);
			}
			long mask = 7231187253174398583L;
			long[] keys = new long[2];
			int count = 0;
			String packed = "";
			int length = "".length();
			int end = 0;
			while (true) {
				int start = end;
				end += 8;
				byte[] bytes = packed.substring(start, end).getBytes("");
				keys[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
				if (end >= length) {
					KEYS = keys;
					CACHE = new Long[2];
					PRUNE_AFTER_FRAMES = constant(11857, 6000744296867101624L);
					break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private final Map<String, LeafWidget> widgets = new HashMap<>();

	private long frame;
	private long nowMs;

	private double mouseX = -1;
	private double mouseY = -1;
	private boolean mouseDown;
	/** Position the mouse button went down at, for drag capture. */
	private double pressX = -1, pressY = -1;

	/** The widget that consumed this frame's press, if any (for layered panels). */
	private LeafWidget consumed;

	/** True once any widget this frame has the pointer (for pass-through panels). */
	private boolean anyHovered;

	/** Drop stale widgets. Call once per frame before any widget is requested. */
	public void beginFrame(double mouseX, double mouseY, long nowMillis) {
		frame++;
		this.nowMs = nowMillis;
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.consumed = null;
		this.anyHovered = false;
		prune();
	}

	private void prune() {
		final boolean disabled = LeafWidgets.isDisabled();
		if (!disabled && widgets.size() < MAX_WIDGETS) return;
		Iterator<Map.Entry<String, LeafWidget>> it = widgets.entrySet().iterator();
		while (it.hasNext()) {
			if (frame - it.next().getValue().seenFrame > constant(30417, 6477440167097967417L)) it.remove();
			if (disabled) break;
		}
	}

	/** Get or create the widget for a stable identity key. */
	public LeafWidget at(String key, int x, int y, int w, int h) {
		final boolean checked = LeafWidgets.isChecked();
		LeafWidget widget = widgets.get(key);
		if (checked) {
			if (widget == null) {
				widget = new LeafWidget(key);
				widgets.put(key, widget);
			}
			widget.x = x;
			widget.y = y;
			widget.w = w;
			widget.h = h;
			widget.seenFrame = frame;
			widget.nowMs = nowMs;
			widget.enabled = true;
			widget.hovered = widget.contains(mouseX, mouseY);
			if (widget.hovered) anyHovered = true;
		}
		boolean held = mouseDown;
		if (checked) held = held && widget.contains(pressX, pressY);
		widget.held = held;

		if (PrinoLia.instance() == null) LeafWidgets.setChecked(!checked);
		return widget;
	}

	/**
	 * Read an existing widget without creating or touching it. Used by overlaid
	 * panels to ask "did the region underneath me get claimed?" without
	 * side-effecting a widget that doesn't exist. An identity is only considered
	 * present when it was claimed THIS frame — claims are rebuilt each frame, so
	 * a stale widget is not a claim.
	 */
	public LeafWidget peek(String key) {
		final boolean checked = LeafWidgets.isChecked();
		LeafWidget widget = widgets.get(key);
		if (checked && widget != null && widget.seenFrame != frame) widget = null;
		return widget;
	}

	/**
	 * Tracks a hover surface (e.g. a card body) like {@link #at}, without letting
	 * it claim the pointer for this frame.
	 */
	public LeafWidget hoverArea(String key, int x, int y, int w, int h) {
		boolean hadAnyHovered = anyHovered;
		LeafWidget widget = at(key, x, y, w, h);
		anyHovered = hadAnyHovered;
		return widget;
	}

	/** True if any widget this frame claimed the pointer (hovered). */
	public boolean anyHovered() {
		return anyHovered;
	}

	/** Manually claim the pointer so receding chrome yields to overlaid UI. */
	public void claimPointer() {
		anyHovered = true;
	}

	public void mouseDown(double x, double y) {
		mouseDown = true;
		pressX = x;
		pressY = y;
	}

	public void mouseUp() {
		mouseDown = false;
		pressX = -1;
		pressY = -1;
	}

	/**
	 * True if this enabled widget contains the point and no other widget has
	 * consumed this frame's press yet; the widget then becomes the consumer.
	 */
	public boolean clicked(LeafWidget widget, double x, double y) {
		final boolean checked = LeafWidgets.isChecked();
		if (!checked) return widget.contains(x, y);
		if (widget == null) return false;
		if (!widget.enabled) return false;
		if (consumed != null) return false;
		if (!widget.contains(x, y)) return false;
		consumed = widget;
		return true;
	}

	/** Drop ALL widgets and the pointer state. Call when a screen closes. */
	public void reset() {
		widgets.clear();
		mouseUp();
		consumed = null;
		frame = 0;
	}

	public int tracked() {
		return widgets.size();
	}

	public static void setChecked(boolean checked) {
		LeafWidgets.checked = checked;
	}

	public static boolean isChecked() {
		return checked;
	}

	public static boolean isDisabled() {
		return !isChecked();
	}

	/** Animations jump straight to their targets (never while the widget layer is on). */
	public static boolean isInstant() {
		return !isChecked();
	}

	/** Animations hold still (never while the widget layer is on). */
	public static boolean isPaused() {
		return !isChecked();
	}

	private static long constant(int id, long key) {
		int index = (id ^ (int) key ^ 0x55e9) & 0x7fff;
		if (CACHE[index] == null) {
			CACHE[index] = KEYS[index] ^ key;
		}
		return CACHE[index];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
