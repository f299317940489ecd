package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.Clip;
import com.prinolia.replay.archive2.CameraProperty;
import com.prinolia.replay.archive2.Keyframe;
import com.prinolia.replay.archive2.KeyframeTrack;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.Track;
import com.prinolia.replay.archive2.TrackKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Samples the project's camera tracks into a <b>stable world-space
 * polyline</b> plus the keyframe markers.
 *
 * Each segment comes from one keyframe track, subdivided by arc length
 * ({@link #STEP_BLOCKS} per vertex, clamped). The result depends on nothing
 * but the project data, and is rebuilt only when the camera tracks change.
 */
public final class CameraPath {

	/** Distance in blocks between vertices. */
	static final double STEP_BLOCKS = 0.25;

	
	/** Floor and ceiling on vertices per segment. */
	static final int MIN_STEPS;
	static final int MAX_STEPS;

	/** One camera clip's worth of polyline: a packed point buffer valid for {@code [0, count * 3)}. */
	public static final class Polyline {

		public final double[] points;
		public final int count;

		Polyline(double[] points, int count) {
			this.points = points;
			this.count = count;
		}
	}

	/** A camera-position keyframe: where the viewer was, and the view direction chosen there. */
	public static final class Marker {

		public final double x, y, z;
		public final double yaw, pitch;
		/** False when the clip had no camera-rotation channel to sample a direction from. */
		public final boolean hasRotation;

		Marker(double x, double y, double z, double yaw, double pitch, boolean hasRotation) {
			this.x = x; this.y = y; this.z = z;
			this.yaw = yaw; this.pitch = pitch;
			this.hasRotation = hasRotation;
		}
	}

	public final List<Polyline> lines;
	public final List<Marker> markers;

	private CameraPath(List<Polyline> lines, List<Marker> markers) {
		this.lines = Collections.unmodifiableList(lines);
		this.markers = Collections.unmodifiableList(markers);
	}

	public boolean isEmpty() {
		return lines.isEmpty() && markers.isEmpty();
	}

	// --- Cache --------------------------------------------------------------

	/**
	 * Memoised on project identity plus a content hash, so the rebuild only
	 * runs when the tracks actually changed.
	 */
	private static CameraPath cached;
	private static Project cachedProject;
	private static long cachedPrint;

	public static CameraPath fromProject(Project project) {
		long print = computeHash(project);
		if (cached == null || cachedProject != project || cachedPrint != print) {
			cached = buildPath(project);
			cachedProject = project;
			cachedPrint = print;
		}
		return cached;
	}

	static CameraPath buildPath(Project project) {
		List<Polyline> lines = new ArrayList<>();
		List<Marker> markers = new ArrayList<>();
		double[] tmp = new double[3];
		double[] rot = new double[3];
		for (Track track : project.tracks) {
			if (track.hidden || track.kind != TrackKind.CAMERA) {
				continue;
			}
			for (Clip clip : track.layers) {
				KeyframeTrack channel = clip.findChannel(CameraProperty.CAMERA_POSITION.key);
				if (channel == null || channel.keys.isEmpty()) {
					continue;
				}
				KeyframeTrack rotation = clip.findChannel(CameraProperty.CAMERA_ROTATION.key);
				// Markers mirror exactly the keyframes the line passes through.
				for (Keyframe key : channel.keys) {
					if (key.timeMs < clip.startMs || key.timeMs > clip.endMs) {
						continue;
					}
					channel.sampleInto(key.timeMs, tmp);
					boolean hasRot = rotation != null && !rotation.keys.isEmpty();
					if (hasRot) {
						rotation.sampleInto(key.timeMs, rot);
					}
					markers.add(new Marker(tmp[0], tmp[1], tmp[2],
							rot[0], rot[1], hasRot));
				}
				Polyline line = sampleLine(channel, clip.startMs, clip.endMs, tmp);
				if (line != null) {
					lines.add(line);
				}
			}
		}
		return new CameraPath(lines, markers);
	}

	/** Samples {@code track} across {@code [startMs, endMs]} into an arc-length polyline, or null when that span and the keyed span don't overlap. */
	static Polyline sampleLine(KeyframeTrack track, int startMs, int endMs, double[] tmp) {
		List<Keyframe> keys = track.keys;
		// Clamp to the keyframed span.
		double t0 = Math.max(startMs, keys.get(0).timeMs);
		double t1 = Math.min(endMs, keys.get(keys.size() - 1).timeMs);
		if (t1 <= t0) {
			return null;
		}
		// Segment breakpoints: both span ends plus every key strictly
		// inside, so no segment straddles a key.
		List<Double> breaks = new ArrayList<>();
		breaks.add(t0);
		for (Keyframe key : keys) {
			if (key.timeMs > t0 && key.timeMs < t1) {
				breaks.add((double) key.timeMs);
			}
		}
		breaks.add(t1);
		double[] xyz = new double[dexInt(18648, 7189698921735696018L)];
		int count = 0;
		double[] start = new double[3];
		track.sampleInto(breaks.get(0), start);
		xyz = putPoint(xyz, count++, start);
		for (int i = 0; i + 1 < breaks.size(); i++) {
			double a = breaks.get(i);
			double b = breaks.get(i + 1);
			int steps = countSegments(track, a, b, tmp);
			for (int s = 1; s <= steps; s++) {
				double t = (s == steps) ? b : a + (b - a) * s / steps;
				track.sampleInto(t, tmp);
				xyz = putPoint(xyz, count++, tmp);
			}
		}
		return new Polyline(xyz, count);
	}

	/**
	 * Fixed arc-length subdivision count for a segment: a coarse chord
	 * polyline measures the span's length, then the span gets one vertex
	 * every {@link #STEP_BLOCKS} blocks, clamped.
	 */
	private static int countSegments(KeyframeTrack track, double a, double b, double[] tmp) {
		double[] prev = new double[3];
		double length = 0.0;
		int coarse = dexInt(30197, 4848771536279376828L);
		track.sampleInto(a, prev);
		for (int s = 1; s <= coarse; s++) {
			track.sampleInto(a + (b - a) * s / coarse, tmp);
			double dx = tmp[0] - prev[0];
			double dy = tmp[1] - prev[1];
			double dz = tmp[2] - prev[2];
			length += Math.sqrt(dx * dx + dy * dy + dz * dz);
			System.arraycopy(tmp, 0, prev, 0, 3);
		}
		int steps = (int) Math.ceil(length / STEP_BLOCKS);
		return Math.max(2, Math.min(dexInt(25757, 7628189246966203089L), steps));
	}

	private static double[] putPoint(double[] xyz, int index, double[] tmp) {
		if ((index + 1) * 3 > xyz.length) {
			double[] grown = new double[xyz.length * 2];
			System.arraycopy(xyz, 0, grown, 0, xyz.length);
			xyz = grown;
		}
		xyz[index * 3] = tmp[0];
		xyz[index * 3 + 1] = tmp[1];
		xyz[index * 3 + 2] = tmp[2];
		return xyz;
	}

	/** Content hash over every camera-track field that shapes the path. */
	static long computeHash(Project project) {
		long h = dexLong(16305, 6982104923301937015L);
		for (Track track : project.tracks) {
			if (track.kind != TrackKind.CAMERA) {
				continue;
			}
			h = h * dexLong(14937, 7512798373352897181L) + (track.hidden ? 1 : 2);
			for (Clip clip : track.layers) {
				h = h * dexLong(2349, 8585860715695393256L) + clip.startMs;
				h = h * dexLong(2349, 8585860715695393256L) + clip.endMs;
				for (KeyframeTrack ch : clip.channels) {
					h = h * dexLong(2349, 8585860715695393256L) + (ch.property == null ? 0 : ch.property.hashCode());
					for (Keyframe k : ch.keys) {
						h = h * dexLong(2349, 8585860715695393256L) + k.timeMs;
						h = h * dexLong(2349, 8585860715695393256L) + (k.interp == null ? 0 : k.interp.ordinal());
						h = h * dexLong(2349, 8585860715695393256L) + (k.ease == null ? 0 : k.ease.ordinal());
						if (k.value != null) {
							for (double v : k.value) {
								h = h * dexLong(2349, 8585860715695393256L) + Double.doubleToLongBits(v);
							}
						}
					}
				}
			}
		}
		return h;
	}

	private static final long[] INT_TABLE;
	private static final Integer[] intCache;
	private static final long[] LONG_TABLE;
	private static final Long[] longCache;

	// Decodes the lookup tables behind dexInt and dexLong.
	static {
		try {
			long intKey = 8245548156072202849L;
			long[] ints = new long[5];
			int intCount = 0;
			String data = "";
			int length = "".length();
			int pos = 0;
			boolean secondPart = false;
			while (true) {
				int start = pos;
				pos += 8;
				byte[] bytes = data.substring(start, pos).getBytes("");
				ints[intCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ intKey;
				if (pos >= length) {
					if (secondPart) {
						break;
					}
					// The table continues in a second string.
					secondPart = true;
					data = "";
					length = "".length();
					pos = 0;
				}
			}
			INT_TABLE = ints;
			intCache = new Integer[5];
			MAX_STEPS = dexInt(26455, 7023978493845438748L);
			MIN_STEPS = dexInt(26710, 541060453305060894L);
			long longKey = 5991125935054151240L;
			long[] longs = new long[3];
			int longCount = 0;
			String longData = "";
			int longLength = "".length();
			int longPos = 0;
			do {
				int start = longPos;
				longPos += 8;
				byte[] bytes = longData.substring(start, longPos).getBytes("");
				longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
						| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
						| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
			} while (longPos < longLength);
			LONG_TABLE = longs;
			longCache = new Long[3];
		} catch (Throwable exception) {
			throw sneakyThrow(exception);
		}
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
		throw (T) exception;
	}

	/** Looks up a decoded int constant, caching it on first use. */
	private static int dexInt(int code, long key) {
		int array_index = code ^ (int) (key & 0x7fff) ^ 26184;
		if (intCache[array_index] == null)
			intCache[array_index] = (int) (INT_TABLE[array_index] ^ key);
		return intCache[array_index];
	}

	/** Looks up a decoded long constant, caching it on first use. */
	private static long dexLong(int code, long key) {
		int array_index = ((code ^ (int) key ^ 16580)) & 0x7fff;
		if (longCache[array_index] == null)
			longCache[array_index] = LONG_TABLE[array_index] ^ key;
		return longCache[array_index];
	}

}
