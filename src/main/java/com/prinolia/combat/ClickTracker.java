/*
 * Counts how many millisecond timestamps fall inside the last second, using a fixed-size ring
 * buffer of longs. add appends at head plus size until the buffer is full, then overwrites the
 * oldest slot and advances head. countWithin evicts expired entries from the head and returns how
 * many remain. The static initializer builds the key table and cache that decrypt reads, and must
 * do so before it computes the public constants.
 */
package com.prinolia.combat;

public final class ClickTracker {
	public static final int WINDOW_MS;
	public static final int CAPACITY;
	private final long[] times = new long[decrypt(14261, 3740615204100973755L)];
	private int head = 0;
	private int size;
	/**
	 * Length of the counting window in milliseconds, subtracted from the current time in
	 * countWithin.
	 */
	private static final long offsetMs = 1000L;

	public void add(long ms) {
		if(this.size == decrypt(18508, 5630504902477732675L)) {
			// buffer is full: overwrite the oldest entry
			this.times[this.head] = ms;
			this.head = (this.head + 1) % decrypt(14261, 3740615204100973755L);
		} else {
			// The next free slot sits size positions after head; subtracting 100 wraps it back to
			// the start of the array.
			int i = this.head + this.size;
			if(i >= decrypt(14261, 3740615204100973755L)) i -= 100;
			this.times[i] = ms;
			this.size++;
		}
	}

	/**
	 * Only the head entry is checked, so this relies on add being called with non-decreasing
	 * times. For example, with now = 5000 the threshold is 4000, so an entry at 4000 is evicted
	 * and one at 4001 is counted.
	 */
	public int countWithin(long nowMs) {
		long threshold = nowMs - offsetMs;
		while(this.size > 0 && this.times[this.head] <= threshold) {
			this.head = (this.head + 1) % decrypt(14261, 3740615204100973755L);
			this.size--;
		}
		return this.size;
	}

	/**
	 * Old values stay in the array but are unreachable because size is zero, and later adds
	 * overwrite them.
	 */
	public void clear() {
		this.head = 0;
		this.size = 0;
	}

	private static final long[] keys;
	private static final Integer[] cache;

	// cached lookup of an encoded int constant
	private static int decrypt(int id, long val) {
		// The index must land in 0..3 because cache has four slots; any other value throws
		// ArrayIndexOutOfBoundsException.
		int idx = (id ^ (int)(val & 32767L)) ^ 0x130d;
		if(cache[idx] == null) cache[idx] = (int)(keys[idx] ^ val);
		return cache[idx];
	}

	static {
		try {
			// decode the key table used by decrypt, read from two source strings
			long j = 6912021254981682048L;
			// Each 8-byte block is packed big-endian into a long and XORed with j; after the first
			// string is used up, reading moves to the second string and then stops.
			long[] d = new long[4];
			int k = 0;
			String s = "";
			int len = "".length();
			int pos = 0;
			boolean secondPart = false;
			while(true) {
				byte[] bb = s.substring(pos, pos + 8).getBytes("");
				pos += 8;
				long block = 0;
				for(int bi = 0; bi < 8; bi++) {
					block = (block << 8) | (bb[bi] & 0xFF);
				}
				d[k++] = block ^ j;
				if(pos >= len) {
					if(secondPart) break;
					s = "";
					len = "".length();
					pos = 0;
					secondPart = true;
				}
			}

			// keys and cache are assigned before the decrypt calls below, which would otherwise
			// fail on null arrays.
			keys = d;
			cache = new Integer[4];
			WINDOW_MS = decrypt(24073, 3598248151670738180L);
			CAPACITY = decrypt(25069, 8629033204395471585L);
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	// rethrows any throwable without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
