package com.prinolia.anchor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/** UUID-keyed anchor bookkeeping: each anchor keeps its id and row across sightings while its entity id and cached info are refreshed. */
public final class AnchorRegistry {

	public static final int NO_ENTITY;

	static final long PRUNE_MS;

	static final long RELEASE_INFO_MS;

	private static final long[] encodedLongs;

	private static final Integer[] intCache;

	private static final long[] encodedLongsB;

	private static final Long[] longCache;

	/** One anchor record. {@code info} is an opaque cached descriptor, cleared on reset and after a long absence. */
	public static final class Anchor {

		final UUID uuid;

		String name;

		Object info;

		int entity = Integer.MIN_VALUE;

		long firstSeen;

		long lastPresent;

		/** Discovery order; a fresh value is taken on every reset. */
		int id;

		/** Current row position; a fresh value is taken whenever the row is reassigned. */
		int row;

		long rowSince;

		boolean rowGone;

		boolean duplicate;

		Anchor(final UUID uuid) {
			this.uuid = uuid;
		}

		public int getId() {
			return this.id;
		}

		public int getRow() {
			return this.row;
		}

		public long getRowSince() {
			return this.rowSince;
		}

		public String getName() {
			return this.name;
		}

		public long getFirstSeen() {
			return this.firstSeen;
		}

		public int getEntity() {
			return this.entity;
		}

		public Object getInfo() {
			return this.info;
		}

		public boolean isDuplicate() {
			return this.duplicate;
		}
	}

	private final Map<UUID, Anchor> anchors = new HashMap<>();

	private int nextId;

	static {
		try {
			long key = 5757368291804361226L;
			long[] decoded = new long[3];
			int count = 0;
			String encoded = "";
			int length = "".length();
			int offset = 0;
			while (true) {
				int start = offset;
				offset += 8;
				byte[] bytes = encoded.substring(start, offset).getBytes("");
				decoded[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
				if (offset >= length) {
					break;
				}
			}
			encodedLongs = decoded;
			intCache = new Integer[3];
			NO_ENTITY = decodeInt(10837, 9051409062388660956L);

			long keyB = 6368129316400930744L;
			long[] decodedB = new long[4];
			int countB = 0;
			String encodedB = "";
			int lengthB = "".length();
			int offsetB = 0;
			// The values are split over two encoded strings, read one after the other.
			boolean secondPart = false;
			while (true) {
				int start = offsetB;
				offsetB += 8;
				byte[] bytes = encodedB.substring(start, offsetB).getBytes("");
				decodedB[countB++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ keyB;
				if (offsetB >= lengthB) {
					if (secondPart) {
						break;
					}
					encodedB = "";
					lengthB = "".length();
					offsetB = 0;
					secondPart = true;
				}
			}
			encodedLongsB = decodedB;
			longCache = new Long[4];
			RELEASE_INFO_MS = decodeLong(14755, 7820603860790445316L);
			PRUNE_MS = decodeLong(12898, 3071066112363630276L);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/** Records a sighting: creates the anchor on first sight, resets its identity when the name, the cached info or the entity id changes,
	* then refreshes the info, entity id and last-present time. */
	public Anchor register(final UUID uuid, final String name, final Object info, final int entityId, final long now) {
		Anchor anchor = this.anchors.get(uuid);
		if (anchor == null) {
			anchor = this.create(uuid, now);
			this.reset(anchor, name, now);
		} else if (!anchor.name.equals(name)) {
			this.reset(anchor, name, now);
		} else if (info != null && anchor.info != null && info != anchor.info) {
			this.reset(anchor, name, now);
		} else if (entityId != decodeInt(7953, 8663332803280523163L)
				&& anchor.entity != decodeInt(24931, 6031543852415660523L) && entityId != anchor.entity) {
			this.reset(anchor, name, now);
		}

		if (info != null) {
			anchor.info = info;
			if (anchor.rowGone) {
				this.assignRow(anchor, now);
			}
		}

		if (entityId != decodeInt(24931, 6031543852415660523L)) {
			anchor.entity = entityId;
		}

		anchor.lastPresent = now;
		return anchor;
	}

	/** Records a sighting without info or entity: creates the anchor if unknown, reassigns a gone row, and resets its identity. */
	public void touch(final UUID uuid, final String name, final long now) {
		Anchor anchor = this.anchors.get(uuid);
		if (anchor == null) {
			anchor = this.create(uuid, now);
		} else if (anchor.rowGone) {
			this.assignRow(anchor, now);
		}

		this.reset(anchor, name, now);
		anchor.lastPresent = now;
	}

	/** Marks the anchor's row as gone; a later sighting assigns it a new row. */
	public void markGone(final UUID uuid) {
		Anchor anchor = this.find(uuid);
		if (anchor == null) {
			return;
		}

		anchor.rowGone = true;
	}

	/** Sets or clears the duplicate flag; {@link #matches} rejects duplicate anchors. */
	public void setDuplicate(final UUID uuid, final boolean dup) {
		Anchor anchor = this.anchors.get(uuid);
		if (anchor == null) {
			return;
		}

		anchor.duplicate = dup;
	}

	public Anchor find(final UUID uuid) {
		if (uuid == null) {
			return null;
		}

		return this.anchors.get(uuid);
	}

	/** True for a known anchor whose entity id is still the value {@link #reset} assigns. */
	public boolean hasEntity(final UUID uuid) {
		Anchor anchor = this.find(uuid);
		if (anchor == null) {
			return false;
		}

		return anchor.entity == decodeInt(24931, 6031543852415660523L);
	}

	/** Removes anchors absent past the longer threshold, and releases the cached info of anchors absent past the shorter one. */
	public void prune(final long now) {
		Iterator<Anchor> iterator = this.anchors.values().iterator();
		while (iterator.hasNext()) {
			Anchor anchor = iterator.next();
			if (now - anchor.lastPresent > decodeLong(1287, 840065680067869091L)) {
				iterator.remove();
			} else if (now - anchor.lastPresent > decodeLong(28940, 2735705484205542825L)) {
				anchor.info = null;
			}
		}
	}

	public void clear() {
		this.anchors.clear();
	}

	int size() {
		return this.anchors.size();
	}

	private Anchor create(final UUID uuid, final long now) {
		Anchor a = new Anchor(uuid);
		this.anchors.put(uuid, a);
		this.assignRow(a, now);
		return a;
	}

	private void assignRow(final Anchor a, final long now) {
		a.row = this.nextId++;
		a.rowSince = now;
		a.rowGone = false;
	}

	/** Gives the anchor a fresh identity under {@code name}; a rename also moves it to a new row. */
	private void reset(final Anchor a, final String name, final long now) {
		if (a.name != null && !a.name.equals(name)) {
			this.assignRow(a, now);
		}

		a.name = name;
		a.info = null;
		a.entity = decodeInt(24931, 6031543852415660523L);
		a.firstSeen = now;
		a.id = this.nextId++;
		a.duplicate = false;
	}

	/** Whether the handle still refers to this anchor: not a duplicate, same name as the handle's bound name, same row or anchor id, same
	* entity id and the same info where both are known. */
	public static boolean matches(final Flags.AnchorHandle handle, final Anchor anchor, final String name, final int entityId, final Object info) {
		if (handle == null) {
			return false;
		}

		if (anchor == null) {
			return false;
		}

		if (anchor.duplicate) {
			return false;
		}

		if (name == null) {
			return false;
		}

		if (!name.equals(anchor.name)) {
			return false;
		}

		if (!name.equalsIgnoreCase(handle.bound().name())) {
			return false;
		}

		if (entityId == decodeInt(24931, 6031543852415660523L) && handle.row() == anchor.row) {
			return true;
		}

		if (handle.anchor() != anchor.id) {
			return false;
		}

		if (entityId != decodeInt(24931, 6031543852415660523L) && anchor.entity != entityId) {
			return false;
		}

		if (info != null && anchor.info != null && info != anchor.info) {
			return false;
		}

		return true;
	}

	private static int decodeInt(final int key, final long seed) {
		int index = key ^ (int) (seed & 32767L) ^ 20616;
		if (intCache[index] == null) {
			intCache[index] = (int) (encodedLongs[index] ^ seed);
		}

		return intCache[index];
	}

	private static long decodeLong(final int key, final long seed) {
		int index = (key ^ (int) seed ^ 15781) & 32767;
		if (longCache[index] == null) {
			longCache[index] = encodedLongsB[index] ^ seed;
		}

		return longCache[index];
	}

	/** Rethrows any throwable unchanged, checked or not. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
