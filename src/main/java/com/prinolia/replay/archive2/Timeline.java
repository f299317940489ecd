package com.prinolia.replay.archive2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Timeline {
	private static final int SIMPSON_STEPS;

	/** Sampled property values of an overlay track at the requested time. */
	public static final class Overlay2 {
		public final Track track;
		public final Clip layer;
		public final Map<String, double[]> values = new LinkedHashMap<>();

		Overlay2(Track track, Clip layer) {
			this.track = track;
			this.layer = layer;
		}
	}

	public final double timelineMs;

	public double replayMs = -1;
	public double speed = 1.0;

	//// Camera

	public static final int X = 0, Y = 1, Z;
	public static final int YAW = 0, PITCH = 1, ROLL;

	public double[] cameraPosition, cameraRotation;
	public double fov = CameraProperty.CAMERA_FOV.defaults[0];

	//// Look

	public CameraLook look = CameraLook.NONE;

	//// Aim

	public Aim aim;

	//// HUD

	public static final String HUD_DEFAULT_NOTE;
	public static final String HUD_RESET_LINK;

	public Boolean showHud;

	//// Overlays

	public final List<Overlay2> overlays = new ArrayList<>();

	private Timeline(double timelineMs) {
		this.timelineMs = timelineMs;
	}

	// ---- queries ----

	public boolean hasCameraPosition() {
		return cameraPosition != null;
	}

	// ---- sampling ----

	public static Timeline build(Project project, double timelineMs) {
		Timeline timeline = new Timeline(timelineMs);
		double worldTime = Double.NaN;
		int worldWeather = -1;
		Clip firstClip = null, lastClip = null;

		for (Track track : project.tracks) {
			if (track.hidden || track.kind == null) continue;
			Clip clip = track.layerAt(timelineMs);
			if (clip == null) continue;

			switch (track.kind) {
				case REPLAY -> {
					if (timeline.replayMs < 0) {
						timeline.replayMs = Math.max(0,
								Math.min(project.replayDurationMs, mapToSource(clip, timelineMs))
						);

						KeyframeTrack speedTrack = clip.findChannel(CameraProperty.SPEED.key);
						timeline.speed = speedTrack == null ? CameraProperty.SPEED.defaults[0] :
								speedTrack.sample(timelineMs)[0];
					}
				}
				case CAMERA -> {
					if (firstClip == null) firstClip = clip;
					if (timeline.cameraPosition == null && timeline.aim == null) {
						boolean target = hasAnyKeys(clip);
						Aim aim = Aim.sample(clip, timelineMs);
						if (target) {
							timeline.cameraPosition = sampleProperty(clip, CameraProperty.CAMERA_POSITION, timelineMs);
							timeline.cameraRotation = sampleProperty(clip, CameraProperty.CAMERA_ROTATION, timelineMs);
							timeline.fov = sampleProperty(clip, CameraProperty.CAMERA_FOV, timelineMs)[0];
						}
						if (aim != null && (target || !aim.isEmpty())) timeline.aim = aim;
						if (timeline.cameraPosition != null || timeline.aim != null) lastClip = clip;
					}
				}
				case WORLD -> {
					if (Double.isNaN(worldTime) && hasKeys(clip, CameraProperty.WORLD_TIME))
						worldTime = sampleProperty(clip, CameraProperty.WORLD_TIME, timelineMs)[0];
					if (worldWeather < 0 && hasKeys(clip, CameraProperty.WORLD_WEATHER))
						worldWeather = (int) Math.round(sampleProperty(clip, CameraProperty.WORLD_WEATHER, timelineMs)[0]);
				}
				default -> {
					Overlay2 overlay = new Overlay2(track, clip);
					for (String property : track.kind.properties) {
						overlay.values.put(property, sampleProperty(clip, CameraProperty.forKey(property), timelineMs));
					}
					timeline.overlays.add(overlay);
				}
			}
		}

		if (project.look != null) timeline.look = project.look.resolve(worldTime, worldWeather);
		// the clip that set the camera decides the HUD; otherwise the first camera clip does
		if (lastClip != null) timeline.showHud = readHudFlag(lastClip);
		else if (firstClip != null) timeline.showHud = readShowHud(firstClip);
		return timeline;
	}

	/** {@code true} unless the clip's attribute matches the stored value. */
	public static boolean readHudFlag(Clip clip) {
		return !decodeString(-27510, 22266)
				.equalsIgnoreCase(clip.getAttr(decodeString(-27511, 4208), decodeString(-27509, -15738)).trim());
	}

	/** {@code null} when the clip has no HUD attribute. */
	public static Boolean readShowHud(Clip clip) {
		String value = clip.getAttr(decodeString(-27518, -12400), null);
		if (value == null) return null;
		return !decodeString(-27512, -25991).equalsIgnoreCase(value.trim());
	}

	public static String hudNote(Clip clip) {
		return readShowHud(clip) == null ? decodeString(-27507, -1290) : decodeString(-27506, -16056);
	}

	private static boolean hasKeys(Clip clip, CameraProperty property) {
		KeyframeTrack track = clip.findChannel(property.key);
		return track != null && !track.keys.isEmpty();
	}

	private static boolean hasAnyKeys(Clip clip) {
		for (KeyframeTrack track : clip.channels) if (!track.keys.isEmpty()) return true;
		return false;
	}

	private static double[] sampleProperty(Clip clip, CameraProperty property, double timeMs) {
		KeyframeTrack track = clip.findChannel(property.key);
		return track == null ? property.defaults.clone() : track.sample(timeMs);
	}

	/** Source replay time under a clip at the given timeline time. */
	public static double mapToSource(Clip clip, double timeMs) {
		double clamped = Math.max(clip.startMs, Math.min(clip.endMs, timeMs));
		return clip.sourceStartMs + integrateSpeed(clip.findChannel(CameraProperty.SPEED.key), clip.startMs, clamped);
	}

	/**
	 * Integral of the speed curve from {@code from} to {@code to}, zero when {@code to} is not after {@code from}.
	 * Hold segments use their key's value, other segments are integrated by Simpson's rule.
	 */
	static double integrateSpeed(KeyframeTrack track, double from, double to) {
		if (!(to > from)) return 0;
		if (track == null || track.keys.isEmpty()) return (to - from) * CameraProperty.SPEED.defaults[0];

		double[] value = new double[1];
		List<Keyframe> keys = track.keys;
		int keyCount = keys.size();
		double firstTime = keys.get(0).timeMs, lastTime = keys.get(keyCount - 1).timeMs;
		double total = 0;

		// before the first key the default speed applies, after the last key the last key's value
		if (from < firstTime) {
			double to2 = Math.min(to, firstTime);
			total += (to2 - from) * CameraProperty.SPEED.defaults[0];
			from = to2;
		}
		if (to > lastTime) {
			double to2 = Math.max(from, lastTime);
			track.sampleInto(lastTime, value);
			total += (to - to2) * value[0];
			to = to2;
		}

		for (int segment = 0; segment < keyCount - 1; segment++) {
			if (!(from < to)) break;
			double segmentFrom = Math.max(from, keys.get(segment).timeMs),
					segmentTo = Math.min(to, keys.get(segment + 1).timeMs);
			if (!(segmentTo > segmentFrom)) continue;

			if (keys.get(segment).interp == Interpolation.HOLD) {
				track.sampleInto(keys.get(segment).timeMs, value);
				total += (segmentTo - segmentFrom) * value[0];
				continue;
			}
			total += integrateSegment(track, segmentFrom, segmentTo, value);
		}
		return total;
	}

	/** Simpson's rule over the segment with weights 1-4-2-4-...-1. */
	private static double integrateSegment(KeyframeTrack track, double from, double to, double[] value) {
		double step = (to - from) / 32.0, sum = 0;
		for (int i = 0; i <= decodeInt(7999, 720076573991157054L); i++) {
			double time = i == decodeInt(9005, 2157708313151734061L) ? to : from + step * i;
			track.sampleInto(time, value);
			sum += (i == 0 || i == decodeInt(9005, 2157708313151734061L) ? 1 : i % 2 == 1 ? 4 : 2) * value[0];
		}
		return sum * step / 3;
	}

	private static String decodeString(int key, int salt) {
		int idx = (key ^ 0xffff948a) & 0xffff;
		if (decodedStrings[idx] == null) {
			char[] chars = strings[idx].toCharArray();
			int k = switch (chars[0] & 0xff) {
				case 0 -> 129;
				case 1 -> 26;
				case 2 -> 230;
				case 3 -> 190;
				case 4 -> 209;
				case 5 -> 48;
				case 6 -> 134;
				case 7 -> 63;
				case 8 -> 132;
				case 9 -> 159;
				case 10 -> 176;
				case 11 -> 33;
				case 12 -> 191;
				case 13 -> 130;
				case 14 -> 202;
				case 15 -> 169;
				case 16 -> 74;
				case 17 -> 254;
				case 18 -> 12;
				case 19 -> 56;
				case 20 -> 184;
				case 21 -> 238;
				case 22 -> 231;
				case 23 -> 174;
				case 24 -> 34;
				case 25 -> 152;
				case 26 -> 223;
				case 27 -> 91;
				case 28 -> 143;
				case 29 -> 232;
				case 30 -> 69;
				case 31 -> 163;
				case 32 -> 189;
				case 33 -> 75;
				case 34 -> 54;
				case 35 -> 195;
				case 36 -> 46;
				case 37 -> 142;
				case 38 -> 103;
				case 39 -> 170;
				case 40 -> 64;
				case 41 -> 22;
				case 42 -> 61;
				case 43 -> 92;
				case 44 -> 155;
				case 45 -> 79;
				case 46 -> 114;
				case 47 -> 197;
				case 48 -> 88;
				case 49 -> 43;
				case 50 -> 38;
				case 51 -> 116;
				case 52 -> 73;
				case 53 -> 89;
				case 54 -> 97;
				case 55 -> 210;
				case 56 -> 37;
				case 57 -> 115;
				case 58 -> 183;
				case 59 -> 147;
				case 60 -> 44;
				case 61 -> 251;
				case 62 -> 27;
				case 63 -> 247;
				case 64 -> 100;
				case 65 -> 157;
				case 66 -> 245;
				case 67 -> 19;
				case 68 -> 160;
				case 69 -> 85;
				case 70 -> 123;
				case 71 -> 113;
				case 72 -> 30;
				case 73 -> 242;
				case 74 -> 78;
				case 75 -> 28;
				case 76 -> 49;
				case 77 -> 18;
				case 78 -> 193;
				case 79 -> 84;
				case 80 -> 199;
				case 81 -> 249;
				case 82 -> 217;
				case 83 -> 222;
				case 84 -> 151;
				case 85 -> 47;
				case 86 -> 166;
				case 87 -> 1;
				case 88 -> 158;
				case 89 -> 95;
				case 90 -> 179;
				case 91 -> 90;
				case 92 -> 58;
				case 93 -> 229;
				case 94 -> 220;
				case 95 -> 10;
				case 96 -> 185;
				case 97 -> 53;
				case 98 -> 109;
				case 99 -> 50;
				case 100 -> 62;
				case 101 -> 171;
				case 102 -> 139;
				case 103 -> 200;
				case 104 -> 83;
				case 105 -> 161;
				case 106 -> 52;
				case 107 -> 212;
				case 108 -> 146;
				case 109 -> 121;
				case 110 -> 178;
				case 111 -> 41;
				case 112 -> 3;
				case 113 -> 227;
				case 114 -> 215;
				case 115 -> 71;
				case 116 -> 216;
				case 117 -> 59;
				case 118 -> 67;
				case 119 -> 180;
				case 120 -> 65;
				case 121 -> 226;
				case 122 -> 119;
				case 123 -> 102;
				case 124 -> 21;
				case 125 -> 42;
				case 126 -> 13;
				case 127 -> 29;
				case 128 -> 117;
				case 129 -> 126;
				case 130 -> 237;
				case 131 -> 8;
				case 132 -> 173;
				case 133 -> 20;
				case 134 -> 214;
				case 135 -> 192;
				case 136 -> 16;
				case 137 -> 36;
				case 138 -> 118;
				case 139 -> 2;
				case 140 -> 236;
				case 141 -> 70;
				case 142 -> 150;
				case 143 -> 104;
				case 144 -> 248;
				case 145 -> 235;
				case 146 -> 240;
				case 147 -> 148;
				case 148 -> 164;
				case 149 -> 108;
				case 150 -> 122;
				case 151 -> 136;
				case 152 -> 24;
				case 153 -> 101;
				case 154 -> 137;
				case 155 -> 135;
				case 156 -> 133;
				case 157 -> 172;
				case 158 -> 201;
				case 159 -> 131;
				case 160 -> 140;
				case 161 -> 11;
				case 162 -> 241;
				case 163 -> 186;
				case 164 -> 165;
				case 165 -> 68;
				case 166 -> 106;
				case 167 -> 111;
				case 168 -> 250;
				case 169 -> 225;
				case 170 -> 162;
				case 171 -> 15;
				case 172 -> 149;
				case 173 -> 125;
				case 174 -> 96;
				case 175 -> 154;
				case 176 -> 218;
				case 177 -> 98;
				case 178 -> 60;
				case 179 -> 14;
				case 180 -> 211;
				case 181 -> 244;
				case 182 -> 31;
				case 183 -> 87;
				case 184 -> 246;
				case 185 -> 213;
				case 186 -> 221;
				case 187 -> 105;
				case 188 -> 181;
				case 189 -> 234;
				case 190 -> 145;
				case 191 -> 25;
				case 192 -> 198;
				case 193 -> 182;
				case 194 -> 138;
				case 195 -> 4;
				case 196 -> 207;
				case 197 -> 82;
				case 198 -> 253;
				case 199 -> 7;
				case 200 -> 177;
				case 201 -> 194;
				case 202 -> 120;
				case 203 -> 205;
				case 204 -> 35;
				case 205 -> 5;
				case 206 -> 175;
				case 207 -> 39;
				case 208 -> 94;
				case 209 -> 252;
				case 210 -> 80;
				case 211 -> 255;
				case 212 -> 0;
				case 213 -> 57;
				case 214 -> 66;
				case 215 -> 141;
				case 216 -> 112;
				case 217 -> 107;
				case 218 -> 208;
				case 219 -> 168;
				case 220 -> 93;
				case 221 -> 32;
				case 222 -> 23;
				case 223 -> 76;
				case 224 -> 233;
				case 225 -> 110;
				case 226 -> 206;
				case 227 -> 188;
				case 228 -> 203;
				case 229 -> 144;
				case 230 -> 77;
				case 231 -> 127;
				case 232 -> 86;
				case 233 -> 187;
				case 234 -> 224;
				case 235 -> 156;
				case 236 -> 219;
				case 237 -> 9;
				case 238 -> 81;
				case 239 -> 167;
				case 240 -> 239;
				case 241 -> 128;
				case 242 -> 45;
				case 243 -> 40;
				case 244 -> 153;
				case 245 -> 204;
				case 246 -> 17;
				case 247 -> 72;
				case 248 -> 99;
				case 249 -> 228;
				case 250 -> 243;
				case 251 -> 55;
				case 252 -> 51;
				case 253 -> 124;
				case 254 -> 6;
				default -> 196;
			};
			int evenKey = (salt & 0xff) - k;
			if (evenKey < 0) evenKey += 256;
			int oddKey = ((salt & 0xffff) >>> 8) - k;
			if (oddKey < 0) oddKey += 256;
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[idx] = new String(chars).intern();
		}
		return decodedStrings[idx];
	}

	private static int decodeInt(int key, long salt) {
		int idx = key ^ (int) (salt & 0x7fffL) ^ 0x2201;
		if (decodedInts[idx] == null) {
			decodedInts[idx] = (int) (longs[idx] ^ salt);
		}
		return decodedInts[idx];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] strings;

	private static final String[] decodedStrings;

	private static final long[] longs;

	private static final Integer[] decodedInts;

	static {
		try {
			// strings: two parts of length-prefixed chunks, each char xored with the part key and a 7-step mask
			String[] decoded = new String[9];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			char chunkLength = '\u0005';
			int pos = -1;
			int xorKey = 121;
			boolean lastPart = false;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					int mask = switch (i % 7) {
						case 0 -> 117;
						case 1 -> 115;
						case 2 -> 117;
						case 3 -> 6;
						case 4 -> 17;
						case 5 -> 50;
						default -> 27;
					};
					chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) < dataLength) {
					chunkLength = data.charAt(pos);
					continue;
				}
				if (lastPart) break;
				data = "";
				dataLength = data.length();
				chunkLength = ';';
				pos = -1;
				xorKey = 68;
				lastPart = true;
			}
			strings = decoded;
			decodedStrings = new String[9];
			HUD_DEFAULT_NOTE = decodeString(-27505, 12491);
			HUD_RESET_LINK = decodeString(-27508, 27773);

			// longs: two parts of big-endian 8-byte blocks, each xored with the same key
			long longKey = 8635387359284360428L;
			long[] values = new long[4];
			int valueCount = 0;
			String longData = "";
			int longDataLength = longData.length();
			int offset = 0;
			boolean lastLongPart = false;
			while (true) {
				int start = offset;
				offset += 8;
				byte[] bytes = longData.substring(start, offset).getBytes("");
				long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
						| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
						| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				values[valueCount++] = value ^ longKey;
				if (offset >= longDataLength) {
					if (lastLongPart) break;
					longData = "";
					longDataLength = longData.length();
					offset = 0;
					lastLongPart = true;
				}
			}
			longs = values;
			decodedInts = new Integer[4];
			ROLL = decodeInt(7824, 5989849597479664786L);
			Z = decodeInt(7824, 5989849597479664786L);
			SIMPSON_STEPS = decodeInt(10868, 913233647533197431L);
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
}
