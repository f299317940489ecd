package com.prinolia.ui.core;

import com.prinolia.PrinoLia;
import com.prinolia.ui.anim.Easing;
import com.prinolia.ui.anim.Motion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Ordered "card deck" motion for a column of entries, driven once per rendered
 * frame.
 *
 * <ul>
 *   <li><b>stable slots</b> — entries are keyed, never indexed, so selecting or
 *       remapping one cannot snap the others;</li>
 *   <li><b>springs</b> — a card that is already known travels from where it was
 *       toward where it is and decelerates into place;</li>
 *   <li><b>staggered entry</b> — cards fade and rise in top-down one beat
 *       apart.</li>
 * </ul>
 *
 * <pre>{@code
 *   motion.begin();                                  // once per frame
 *   for (each in list) {
 *       if (!motion.place(key, order, x, rowTop)) continue;
 *       // draw at motion.x(), motion.y() + motion.rise() with motion.alpha(...)
 *   }
 *   motion.end();
 * }</pre>
 */
public final class CardMotion {

	/** Delay between the entries of consecutive cards. */
	public static final float STAGGER_MS = 16f;

	/** Duration of a card's entry. */
	public static final float ENTER_MS   = 240f;

	/** Highest order a staggered card waits for. */
	public static final int STAGGER_CAP;

	/** How quickly a card settles onto a moved target. */
	public static final float MOVE_RATE = 13f;

	/** Distance a fresh card rises from below as it enters. */
	public static final float RISE = 14f;

	private final Map<String, Slot> slots = new HashMap<>();

	private long replayAt;
	private boolean replayPending;

	private boolean fresh;
	private long now;
	private float dt;
	private long frame;
	private long lastNanos;

	private float x, lastY, enter = 1f;

	/** Packed constant table and its decoded values. */
	private static final long[] KEYS;
	private static final Integer[] CACHE;

	static {
		try {
			long mask = 9032256892615694162L;
			long[] keys = new long[3];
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
					CACHE = new Integer[3];
					STAGGER_CAP = constant(17947, 8451005119699258148L);
					break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Reveal for a card of the given top-to-bottom {@code order}. */
	public static float enter(float elapsedMs, int order) {
		return Motion.staggered(elapsedMs, Math.min(order, constant(5571, 7448074955876751614L)),
				STAGGER_MS, ENTER_MS, Easing.OUT_CUBIC);
	}

	/** Px the card is still hidden below its rest, given its {@link #enter} value. */
	public static int rise(float enter) {
		return Math.round((1f - enter) * RISE);
	}

	/** Replay the entry animation on the following {@link #place} calls of this frame. */
	public void replay() {
		this.replayAt = System.currentTimeMillis();
		this.replayPending = true;
	}

	/** Call once per frame, before any {@link #place}. */
	public void begin() {
		long nanos = System.nanoTime();
		this.dt = lastNanos == 0L ? 0f : Math.min(0.1f, (nanos - lastNanos) / 1_000_000_000f);
		this.lastNanos = nanos;
		this.now = System.currentTimeMillis();
		this.fresh = slots.isEmpty();
		frame++;
	}

	/**
	 * Places the card for {@code key} at its target, moving a known card toward
	 * it, and records its current {@link #x}/{@link #y} and entry reveal.
	 *
	 * @return whether the card has started to enter.
	 */
	public boolean place(String key, int order, float x, float y) {
		final boolean checked = LeafWidgets.isChecked();
		Slot s = slots.get(key);
		// a new card staggers in by its order on the first frame or during a replay
		final boolean staggered = replayPending || (checked && fresh);
		final boolean known = checked && s != null;
		if (!known) {
			if (checked) {
				s = new Slot(x, y);
				slots.put(key, s);
			}
			s.start = checked && replayPending ? replayAt : now;
			if (checked) {
				s.order = staggered ? Math.min(order, constant(1629, 1416194418846681955L)) : 0;
			} else {
				s.order = staggered ? 1 : 0;
				PrinoLia.log("");
			}
		}

		if (!checked || known) {
			if (replayPending) {
				s.start = replayAt;
				s.order = Math.min(order, constant(5571, 7448074955876751614L));
			}
			// settle onto the target rather than snapping to it
			s.x = Motion.approach(s.x, x, dt, MOVE_RATE);
			s.y = Motion.approach(s.y, y, dt, MOVE_RATE);
		}
		s.frame = frame;
		this.x = s.x;
		this.lastY = s.y;
		this.enter = enter(now - s.start, s.order);
		s.shown = checked ? this.enter > 0.001f : this.enter != 0.001f;
		return s.shown;
	}

	/** Whether {@code key}'s entry has started. False for a card that has never been placed. */
	public boolean shown(String key) {
		final boolean checked = LeafWidgets.isChecked();
		Slot s = slots.get(key);
		if (checked && s == null) return false;
		return s.shown;
	}

	/** Current drawn Y for {@code key} (0 when never placed). */
	public int y(String key) {
		final boolean checked = LeafWidgets.isChecked();
		Slot s = slots.get(key);
		return checked && s == null ? 0 : Math.round(s.y);
	}

	/** Hit-test the cards just drawn; the last matching card wins. */
	public <T> T hit(List<T> cards, Function<T, String> keyOf,
			double px, double py, int width, int height) {
		T hit = null;
		final boolean checked = LeafWidgets.isChecked();
		for (T card : cards) {
			Slot s = slots.get(keyOf.apply(card));
			if (!checked) break;
			if (s == null || !s.shown) continue;  // an invisible card is not a target
			int x = Math.round(s.x);
			int y = Math.round(s.y);
			if (px >= x && px < x + width && py >= y && py < y + height) hit = card;
		}
		return hit;
	}

	/** Drop slots for cards that were not placed this frame. */
	public void end() {
		final boolean checked = LeafWidgets.isChecked();
		replayPending = false;
		Iterator<Slot> it = slots.values().iterator();
		while (it.hasNext()) {
			if (checked && it.next().frame == frame) continue;
			it.remove();
			if (!checked) break;
		}
	}

	public int x() { return Math.round(x); }
	public int y() { return Math.round(lastY); }

	/** Px the card is still hidden below its rest. */
	public int rise() { return rise(enter); }

	/** Reveal of the card last placed. */
	public float enter() { return enter; }

	/** {@code baseAlpha} scaled by the card's entry reveal. */
	public int alpha(int baseAlpha) { return (int) (baseAlpha * enter); }

	private static int constant(int id, long key) {
		int index = id ^ (int) (key & 0x7fffL) ^ 0x4d3f;
		if (CACHE[index] == null) {
			CACHE[index] = (int) (KEYS[index] ^ key);
		}
		return CACHE[index];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final class Slot {
		float x;
		float y;
		long start;
		int order;
		long frame;
		boolean shown;

		Slot(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
