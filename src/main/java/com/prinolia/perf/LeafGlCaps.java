package com.prinolia.perf;

import com.mojang.renderpearl.backend.opengl.DirectStateAccess;

/**
 * Direct state access support recorded for the current GL context, so later callers can read it
 * without asking the driver again.
 */
public final class LeafGlCaps {
	/** The direct state access functions for this context; null when none were recorded. */
	private static DirectStateAccess dsa;
	private static boolean dsaCore;

	private LeafGlCaps() {
	}

	/** Stores the direct state access functions and whether direct state access is core in this context. */
	public static void record(DirectStateAccess dsa, boolean dsaCore) {
		LeafGlCaps.dsa = dsa;
		LeafGlCaps.dsaCore = dsaCore;
	}

	/** True when direct state access is core in this context and its functions were recorded. */
	public static boolean hasDirectStateAccess() {
		return dsaCore && dsa != null;
	}

	public static DirectStateAccess directStateAccess() {
		return dsa;
	}
}
