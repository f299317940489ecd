package com.prinolia.perf;

/**
 * Per-entity state that mixins attach to the entity classes, so the cached values ride on the entity itself and are
 * read and written through this interface.
 */
public interface LeafPrefetchHolder {
	/** The stored prefetch result and the stamp it was stored under. */
	Object leaf$prefetchState();
	int leaf$prefetchStamp();
	void leaf$setPrefetch(Object state, int stamp);

	/** The stamp last asked about, kept apart from the prefetch stamp. */
	int leaf$askedStamp();
	void leaf$setAskedStamp(int stamp);

	/** The name memo kept for this entity; see NameTagComponentMemo. */
	Object leaf$nameMemo();
	void leaf$setNameMemo(Object memo);

	/** The last upside-down verdict and the name it was computed from. */
	Object leaf$upsideDownName();
	boolean leaf$upsideDownValue();
	void leaf$setUpsideDown(Object name, boolean value);

	/** The last computed glowing value and the millis stored with it. */
	boolean leaf$glowValue();
	long leaf$glowMillis();
	void leaf$setGlow(boolean value, long untilMillis);
}
