/*
 * Turns clock readings, epoch timestamps and millisecond spans into display strings, clamps
 * settings, maps zone ids to table positions and strips unwanted characters from names, and adds
 * two timer state machines, Countdown and Stopwatch. Every label, limit and separator comes from
 * lookup tables built in the first static initializer; decodeString, decodeInt and decodeLong
 * unmask an entry on first request and cache it. Because static initializers run in textual order,
 * the public arrays and limits must stay declared after the table builder. The timers never read a
 * clock: every call takes the current time, so the caller picks the time base.
 */
package com.prinolia.combat;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class TimeFormatter {
	/**
	 * Masked string entries; decodeString unmasks an entry by index.
	 */
	private static final String[] encodedStrings;
	/**
	 * Unmasked strings, same indexes as encodedStrings, filled the first time each index is
	 * requested.
	 */
	private static final String[] stringCache;
	/**
	 * Masked int entries, one long each; decodeInt XORs an entry with the caller's seed and keeps
	 * the low 32 bits.
	 */
	private static final long[] encodedInts;
	/**
	 * Boxed results of decodeInt; a null slot means the entry has not been requested yet.
	 */
	private static final Integer[] intCache;
	/**
	 * Masked long entries read by decodeLong.
	 */
	private static final long[] encodedLongs;
	/**
	 * Boxed results of decodeLong, filled lazily like intCache.
	 */
	private static final Long[] longCache;

	// Decodes the constant tables used by decodeString, decodeInt and decodeLong
	static {
		try {
			// Two blobs of length-prefixed chunks, each chunk masked with its blob's key
			String[] strings = new String[80];
			int count = 0;
			String blob = "";
			int blobLength = "".length();
			// Only the first chunk's length is set here; every later length is the character
			// stored just before that chunk in the blob.
			int chunkLength = 9;
			// Starts at -1 because the loop increments pos before reading; later that same
			// increment steps over the length character.
			int pos = -1;
			int key = 51;
			boolean lastBlob = false;
			while(true) {
				pos++;
				char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
				int j = 0;
				do {
					int mask;
					// The mask repeats every seven positions and is XORed with the blob key, so
					// each character is XORed with key ^ mask.
					switch(j % 7) {
					case 0: mask = 47; break;
					case 1: mask = 57; break;
					case 2: mask = 126; break;
					case 3: mask = 11; break;
					case 4: mask = 100; break;
					case 5: mask = 114; break;
					default: mask = 84; break;
					}
					chars[j] = (char)(chars[j] ^ (key ^ mask));
					j++;
				}while(j < chars.length);
				// Interning makes equal entries share one String instance.
				strings[count++] = new String(chars).intern();
				// After a chunk, pos points at the next length character; reaching the blob end
				// switches to the second blob or stops.
				if((pos += chunkLength) < blobLength) {
					chunkLength = blob.charAt(pos);
					continue;
				}
				if(lastBlob) {
					break;
				}
				// The second blob has its own key and first chunk length; lastBlob ends the loop
				// after it.
				blob = "";
				blobLength = "".length();
				chunkLength = 3;
				pos = -1;
				key = 93;
				lastBlob = true;
			}
			encodedStrings = strings;
			stringCache = new String[80];

			// Each 8-character slice becomes a big-endian long XORed with a fixed key, giving 43
			// entries across two blobs.
			long[] ints = new long[43];
			count = 0;
			blob = "";
			blobLength = "".length();
			pos = 0;
			lastBlob = false;
			while(true) {
				int start = pos;
				pos += 8;
				// toLong reads only the first eight bytes of each slice.
				ints[count++] = toLong(blob.substring(start, pos).getBytes("")) ^ 7233868347806610392L;
				if(pos >= blobLength) {
					if(lastBlob) {
						break;
					}
					blob = "";
					blobLength = "".length();
					pos = 0;
					lastBlob = true;
				}
			}
			encodedInts = ints;
			intCache = new Integer[43];

			// Same two-blob scheme as the int table, with a different key and 13 entries.
			long[] longs = new long[13];
			count = 0;
			blob = "";
			blobLength = "".length();
			pos = 0;
			lastBlob = false;
			while(true) {
				int start = pos;
				pos += 8;
				longs[count++] = toLong(blob.substring(start, pos).getBytes("")) ^ 4611055766309764630L;
				if(pos >= blobLength) {
					if(lastBlob) {
						break;
					}
					blob = "";
					blobLength = "".length();
					pos = 0;
					lastBlob = true;
				}
			}
			encodedLongs = longs;
			longCache = new Long[13];
		}catch(Throwable thrown) {
			// Any failure is rethrown unchanged, so class initialization fails and no helper in
			// this class can be used.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Four format labels; their count also caps the format index in formatDate.
	 */
	public static final String[] DATE_LABELS =
		new String[]{decodeString(19670, -6539), decodeString(19664, 8242), decodeString(19682, -30678), decodeString(19655, 19790)};
	/**
	 * Array length comes from the int table; the second static block fills the slots, with slot 0
	 * as the fallback for indexOfZone and zoneIdAt.
	 */
	public static final String[] ZONE_IDS =
		new String[decodeInt(8244, 2893042549156823827L)];
	/**
	 * Sized separately from ZONE_IDS and filled by index in the second static block.
	 */
	public static final String[] ZONE_LABELS =
		new String[decodeInt(7229, 4476946303807323922L)];
	public static final String[] SESSION_MODE_LABELS =
		new String[]{decodeString(19677, -2427), decodeString(19641, 20266)};
	/**
	 * SOUND_LABELS, SOUND_IDS and LEGACY_SOUND_IDS each hold five entries, so one position is
	 * valid in all three.
	 */
	public static final String[] SOUND_LABELS =
		new String[]{decodeString(19651, -27402), decodeString(19633, -22079), decodeString(19684, -9245), decodeString(19689, -19783), decodeString(19674, 5582)};
	public static final String[] SOUND_IDS =
		new String[]{decodeString(19679, -5405), decodeString(19657, -31061), decodeString(19645, -15395), decodeString(19644, -6651), decodeString(19656, 21697)};
	public static final String[] LEGACY_SOUND_IDS =
		new String[]{decodeString(19648, 4721), decodeString(19635, -5510), decodeString(19683, -16787), decodeString(19666, 17802), decodeString(19706, 21607)};

	public static final int MAX_DECIMALS = decodeInt(24011, 2246117030724386552L);
	public static final int MAX_MINUTES = decodeInt(3345, 8529365759780253227L);
	public static final int MAX_NAME = decodeInt(19165, 66944248471038462L);
	public static final int MAX_BEEPS = decodeInt(23572, 5701315357815652120L);
	public static final int MAX_FLASH_SECONDS = decodeInt(21232, 5256241515615072761L);
	/**
	 * BEEP_GAP_MS and FLASH_PERIOD_MS read the same table entry with the same seed, so they always
	 * hold equal values.
	 */
	public static final long BEEP_GAP_MS = decodeLong(16379, 3182013156245818515L);
	public static final long FLASH_PERIOD_MS = decodeLong(16379, 3182013156245818515L);

	/**
	 * Seven day names, indexed by weekday minus one in formatDate.
	 */
	private static final String[] DAYS =
		new String[]{decodeString(19692, 24090), decodeString(19694, -28445), decodeString(19711, -24874), decodeString(19639, -13936), decodeString(19697, -21002), decodeString(19646, 2962), decodeString(19647, 30027)};
	/**
	 * Twelve month names, indexed by month minus one in formatDate.
	 */
	private static final String[] MONTHS =
		new String[]{decodeString(19668, -4989), decodeString(19669, -23634), decodeString(19667, 8470), decodeString(19699, -27816), decodeString(19636, -29585), decodeString(19640, -10566), decodeString(19643, -19661), decodeString(19663, -5724), decodeString(19660, 1173), decodeString(19658, 12391), decodeString(19680, -22128), decodeString(19685, -30555)};
	/**
	 * A fixed English locale keeps the zone text independent of the JVM's default locale.
	 */
	private static final DateTimeFormatter ZONE_SHORT =
		DateTimeFormatter.ofPattern(decodeString(19698, -2788), Locale.ENGLISH);

	static {
		// Slot 0 is the empty id, which zoneOf turns into the system default zone.
		ZONE_IDS[0] = "";
		ZONE_IDS[1] = decodeString(19675, -17615);
		ZONE_IDS[2] = decodeString(19701, 19466);
		ZONE_IDS[3] = decodeString(19649, 23957);
		ZONE_IDS[4] = decodeString(19708, 27918);
		ZONE_IDS[5] = decodeString(19700, -29901);
		// Slots past 5 get their positions from the int table; equal decodeInt arguments always
		// give the same position.
		ZONE_IDS[decodeInt(22204, 2626156598658053504L)] = decodeString(19710, -27447);
		ZONE_IDS[decodeInt(10296, 9101907629410503439L)] = decodeString(19632, 18043);
		ZONE_IDS[decodeInt(8694, 4647731957171143410L)] = decodeString(19681, 16758);
		ZONE_IDS[decodeInt(20161, 5753913294196190716L)] = decodeString(19653, 17579);
		ZONE_IDS[decodeInt(30361, 2203776268926686615L)] = decodeString(19709, 15544);
		ZONE_IDS[decodeInt(29381, 8427069920548032960L)] = decodeString(19672, -852);
		ZONE_IDS[decodeInt(5900, 6114377277592433719L)] = decodeString(19671, -21095);
		ZONE_IDS[decodeInt(23536, 6631268302540159173L)] = decodeString(19642, -16597);
		ZONE_IDS[decodeInt(3552, 7180259503981293270L)] = decodeString(19687, -27508);
		ZONE_IDS[decodeInt(4420, 5874278704942641742L)] = decodeString(19665, -26554);
		ZONE_IDS[decodeInt(30945, 1903294810037394410L)] = decodeString(19693, -20135);
		ZONE_IDS[decodeInt(10035, 5039987929674695693L)] = decodeString(19652, 17396);
		ZONE_LABELS[0] = decodeString(19678, 24123);
		ZONE_LABELS[1] = decodeString(19707, 24814);
		ZONE_LABELS[2] = decodeString(19662, 16663);
		ZONE_LABELS[3] = decodeString(19661, 28741);
		ZONE_LABELS[4] = decodeString(19691, -9946);
		ZONE_LABELS[5] = decodeString(19638, -28127);
		ZONE_LABELS[decodeInt(17327, 1118358713616277636L)] = decodeString(19695, 30137);
		ZONE_LABELS[decodeInt(10296, 9101907629410503439L)] = decodeString(19673, 21692);
		ZONE_LABELS[decodeInt(18143, 4937131766678332919L)] = decodeString(19688, -8172);
		ZONE_LABELS[decodeInt(10925, 781906696567212420L)] = decodeString(19704, -25168);
		ZONE_LABELS[decodeInt(28147, 4930112704810913525L)] = decodeString(19705, 28498);
		ZONE_LABELS[decodeInt(12378, 8885617434577195898L)] = decodeString(19634, 20844);
		ZONE_LABELS[decodeInt(5900, 6114377277592433719L)] = decodeString(19654, -26061);
		ZONE_LABELS[decodeInt(30635, 7381976396951721126L)] = decodeString(19637, -26414);
		ZONE_LABELS[decodeInt(20109, 1628932491751042437L)] = decodeString(19659, 17661);
		ZONE_LABELS[decodeInt(16322, 1967280195919928563L)] = decodeString(19703, 6954);
		ZONE_LABELS[decodeInt(30945, 1903294810037394410L)] = decodeString(19690, -19585);
		ZONE_LABELS[decodeInt(27108, 570386201070209756L)] = decodeString(19650, -23129);
	}

	/**
	 * Only static members are used; the private constructor blocks instances.
	 */
	private TimeFormatter() {
	}

	/**
	 * Returns min below the range and max above it; clamp(7, 0, 3) gives 3 and clamp(-2, 0, 3)
	 * gives 0.
	 */
	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * NaN fails every comparison and would pass through unchanged, so it is mapped to max
	 * explicitly.
	 */
	public static float clamp(float value, float min, float max) {
		if(Float.isNaN(value)) {
			return max;
		}
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Linear, case-sensitive search; null or an unknown id yields 0, and with duplicate ids the
	 * first match wins.
	 */
	public static int indexOfZone(String zone) {
		if(zone == null) {
			return 0;
		}
		for(int i = 0; i < ZONE_IDS.length; i++) {
			if(ZONE_IDS[i].equals(zone)) {
				return i;
			}
		}
		return 0;
	}

	public static String zoneIdAt(int index) {
		// An out-of-range index such as -1 or ZONE_IDS.length falls back to slot 0.
		return ZONE_IDS[index >= 0 && index < ZONE_IDS.length ? index : 0];
	}

	/**
	 * ZoneId.of throws DateTimeException, a RuntimeException, for malformed or unknown ids, so any
	 * bad setting degrades to the system default zone.
	 */
	public static ZoneId zoneOf(String zone) {
		if(zone == null || zone.isEmpty()) {
			return ZoneId.systemDefault();
		}
		try {
			return ZoneId.of(zone);
		}catch(RuntimeException e) {
			return ZoneId.systemDefault();
		}
	}

	/**
	 * Returns value's plain decimal text with no grouping; negative values keep their minus sign.
	 */
	public static String toDecimalString(long value) {
		if(value < decodeLong(12333, 2163865494515073869L)) {
			return "" + value;
		}
		return Long.toString(value);
	}

	public static String formatTime(int hour, int minute, int second, boolean twentyFourHour, boolean showSeconds, boolean showAmPm) {
		// Clamping first keeps hour inside the table limit, so the 12-hour remainder and the
		// suffix test work on a bounded value.
		hour = clamp(hour, 0, decodeInt(8037, 2306641023544458346L));
		StringBuilder sb = new StringBuilder(decodeInt(8478, 5184368136139129388L));
		if(twentyFourHour) {
			sb.append(toDecimalString(hour));
		}else {
			// A remainder of zero is shown as the divisor itself instead of 0.
			int hour12 = hour % decodeInt(5900, 6114377277592433719L);
			sb.append(hour12 == 0 ? decodeInt(5900, 6114377277592433719L) : hour12);
		}
		// The separator between hour and minute is a character code from the int table.
		sb.append((char)decodeInt(2607, 1088924146224195843L));
		sb.append(toDecimalString(clamp(minute, 0, decodeInt(13519, 8296676578330171370L))));
		if(showSeconds) {
			// Seconds use the same clamp as minutes and their own separator from the table.
			sb.append((char)decodeInt(5426, 7173073958178715149L)).append(toDecimalString(clamp(second, 0, decodeInt(13519, 8296676578330171370L))));
		}
		// The suffix appears only in 12-hour mode; which one depends on whether the clamped hour
		// reaches the divisor.
		if(!twentyFourHour && showAmPm) {
			sb.append(hour >= decodeInt(5900, 6114377277592433719L) ? decodeString(19702, -21445) : decodeString(19686, 30641));
		}
		return sb.toString();
	}

	public static String formatDate(int year, int month, int day, int weekday, int format) {
		// Clamping month keeps MONTHS[month - 1] in bounds for any input.
		month = clamp(month, 1, decodeInt(5900, 6114377277592433719L));
		// An out-of-range format picks the nearest end: 9 becomes 3 and -1 becomes 0, the textual
		// form.
		switch(clamp(format, 0, DATE_LABELS.length - 1)) {
			// Cases 1 to 3 order the numbers day-month-year, month-day-year and year-month-day.
			case 1: return toDecimalString(day) + "" + toDecimalString(month) + "" + year;
			case 2: return toDecimalString(month) + "" + toDecimalString(day) + "" + year;
			case 3: return year + "" + toDecimalString(month) + "" + toDecimalString(day);
			// DayOfWeek.getValue numbers Monday as 1, so Monday picks DAYS[0]; the clamp keeps any
			// other weekday input in range.
			default: return DAYS[clamp(weekday, 1, decodeInt(30662, 9101907535961003234L)) - 1] + " " + day + " " + MONTHS[month - 1];
		}
	}

	public static String formatDateTime(long epochMillis, String zoneId, boolean twentyFourHour, boolean showSeconds, boolean showAmPm, boolean showDate, int dateFormat, boolean showZone, boolean showDayOfWeek) {
		// An invalid or empty zone id silently uses the system default zone through zoneOf.
		ZonedDateTime now = Instant.ofEpochMilli(epochMillis).atZone(zoneOf(zoneId));
		// The capacity from the table is only an initial size; the builder grows as needed.
		StringBuilder sb = new StringBuilder(decodeInt(16178, 1543379455205301272L));
		if(showDayOfWeek) {
			sb.append(decodeString(19696, -11888));
		}
		if(showDate) {
			DayOfWeek dow = now.getDayOfWeek();
			// The same separator character follows the date and precedes the zone text.
			sb.append(formatDate(now.getYear(), now.getMonthValue(), now.getDayOfMonth(), dow.getValue(), dateFormat)).append((char)decodeInt(2414, 5954430991412193856L));
		}
		sb.append(formatTime(now.getHour(), now.getMinute(), now.getSecond(), twentyFourHour, showSeconds, showAmPm));
		if(showZone) {
			sb.append((char)decodeInt(2414, 5954430991412193856L)).append(ZONE_SHORT.format(now));
		}
		return sb.toString();
	}

	public static String formatDuration(long millis, int precision) {
		// Negative spans format as zero, and precision is forced into 0 to 2.
		long total = Math.max(0L, millis);
		precision = clamp(precision, 0, 2);
		long seconds = total / decodeLong(25735, 4213616355232061416L);
		long minutes = seconds / decodeLong(11863, 3522033655251131705L);
		long hours = seconds / decodeLong(31195, 517406137284070073L) % decodeLong(31195, 517406137284070073L);
		long secs = seconds % decodeLong(31195, 517406137284070073L);
		StringBuilder sb = new StringBuilder(decodeInt(5900, 6114377277592433719L));
		// The leading field is written only when it is nonzero, so short spans start with the next
		// field.
		if(minutes > 0L) {
			sb.append(minutes).append((char)decodeInt(5426, 7173073958178715149L)).append(toDecimalString(hours));
		}else {
			sb.append(toDecimalString(hours));
		}
		sb.append((char)decodeInt(5426, 7173073958178715149L)).append(toDecimalString(secs));
		// Precision 1 and 2 each append a separator and the leftover below one whole second,
		// divided by its own table divisor; precision 0 adds nothing.
		if(precision == 1) {
			sb.append((char)decodeInt(6676, 7755349907573668153L)).append(total % decodeLong(25735, 4213616355232061416L) / decodeLong(929, 6916922832993480902L));
		}else if(precision == 2) {
			sb.append((char)decodeInt(29822, 6613867120883406670L)).append(toDecimalString(total % decodeLong(25735, 4213616355232061416L) / decodeLong(1344, 6359908357819430445L)));
		}
		return sb.toString();
	}

	public static String formatClock(long millis) {
		// The table offset is added before integer division, which shifts where each unit boundary
		// falls in the result.
		long total = (Math.max(0L, millis) + decodeLong(24732, 574558458293457913L)) / decodeLong(29932, 1713654479872886669L);
		long hours = total / decodeLong(276, 6896218100337177200L);
		long minutes = total / decodeLong(1120, 1152736776508897030L) % decodeLong(31195, 517406137284070073L);
		long seconds = total % decodeLong(31195, 517406137284070073L);
		// The hours field appears only when nonzero, giving a shorter string for spans under an
		// hour.
		if(hours > 0L) {
			return hours + "" + toDecimalString(minutes) + "" + toDecimalString(seconds);
		}
		return toDecimalString(minutes) + "" + toDecimalString(seconds);
	}

	public static String formatElapsed(long millis, boolean hours) {
		long total = Math.max(0L, millis) / decodeLong(25735, 4213616355232061416L);
		long h = total / decodeLong(11863, 3522033655251131705L);
		long minutes = total / decodeLong(31195, 517406137284070073L) % decodeLong(31195, 517406137284070073L);
		long seconds = total % decodeLong(31195, 517406137284070073L);
		// With hours false, a compact form joins h and minutes with a table string; otherwise the
		// field form omits h when zero.
		if(!hours) {
			return h + decodeString(19676, 25946) + toDecimalString(minutes) + "";
		}
		if(h > 0L) {
			return h + "" + toDecimalString(minutes) + "" + toDecimalString(seconds);
		}
		return toDecimalString(minutes) + "" + toDecimalString(seconds);
	}

	public static long toMillis(int hours, int minutes) {
		// Both inputs are clamped, and decodeLong returns a long, so the products are computed in
		// long and cannot overflow int.
		return (clamp(hours, 0, decodeInt(26664, 1951884363262987025L)) * decodeLong(31195, 517406137284070073L) + clamp(minutes, 0, decodeInt(28752, 6520100261737829233L))) * decodeLong(25735, 4213616355232061416L);
	}

	public static String sanitize(String value) {
		// Null input gives an empty string instead of an exception.
		if(value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(Math.min(value.length(), decodeInt(26848, 2186193616057011142L)));
		// The loop stops once the output reaches the table length cap, so long inputs are cut
		// rather than scanned to the end.
		for(int i = 0; i < value.length() && sb.length() < decodeInt(30945, 1903294810037394410L); i++) {
			char c = value.charAt(i);
			if(c == decodeInt(35, 762595576201962263L)) {
				// the marker character also drops the character after it
				i++;
			}else if(c >= decodeInt(2414, 5954430991412193856L) && c != decodeInt(14007, 4740547984668546453L)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static boolean isFlashOn(long now) {
		// Negative times never flash.
		if(now < 0L) {
			return false;
		}
		// Splits time into periods and reports on only for the first period of each cycle of the
		// table's period count.
		return now / decodeLong(18480, 391873203540441939L) % decodeLong(21658, 5526760120259127286L) == 0L;
	}

	private static String decodeString(int id, int seed) {
		// The id is mapped to a slot in the string tables by XOR with a constant, masked to 16
		// bits.
		int index = (id ^ 0x4cfa) & '\uffff';
		if(stringCache[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int offset;
			// The low byte of the entry's first masked character selects the starting offset for
			// both rolling keys.
			switch(chars[0] & 255) {
			case 0: offset = 71; break;
			case 1: offset = 181; break;
			case 2: offset = 232; break;
			case 3: offset = 150; break;
			case 4: offset = 84; break;
			case 5: offset = 54; break;
			case 6: offset = 199; break;
			case 7: offset = 213; break;
			case 8: offset = 173; break;
			case 9: offset = 22; break;
			case 10: offset = 158; break;
			case 11: offset = 90; break;
			case 12: offset = 33; break;
			case 13: offset = 153; break;
			case 14: offset = 8; break;
			case 15: offset = 239; break;
			case 16: offset = 190; break;
			case 17: offset = 161; break;
			case 18: offset = 214; break;
			case 19: offset = 103; break;
			case 20: offset = 87; break;
			case 21: offset = 116; break;
			case 22: offset = 182; break;
			case 23: offset = 198; break;
			case 24: offset = 183; break;
			case 25: offset = 96; break;
			case 26: offset = 223; break;
			case 27: offset = 219; break;
			case 28: offset = 109; break;
			case 29: offset = 146; break;
			case 30: offset = 235; break;
			case 31: offset = 19; break;
			case 32: offset = 167; break;
			case 33: offset = 230; break;
			case 34: offset = 100; break;
			case 35: offset = 61; break;
			case 36: offset = 18; break;
			case 37: offset = 159; break;
			case 38: offset = 79; break;
			case 39: offset = 139; break;
			case 40: offset = 125; break;
			case 41: offset = 68; break;
			case 42: offset = 189; break;
			case 43: offset = 176; break;
			case 44: offset = 202; break;
			case 45: offset = 151; break;
			case 46: offset = 65; break;
			case 47: offset = 246; break;
			case 48: offset = 106; break;
			case 49: offset = 17; break;
			case 50: offset = 11; break;
			case 51: offset = 201; break;
			case 52: offset = 62; break;
			case 53: offset = 209; break;
			case 54: offset = 94; break;
			case 55: offset = 4; break;
			case 56: offset = 119; break;
			case 57: offset = 247; break;
			case 58: offset = 244; break;
			case 59: offset = 78; break;
			case 60: offset = 64; break;
			case 61: offset = 20; break;
			case 62: offset = 126; break;
			case 63: offset = 53; break;
			case 64: offset = 152; break;
			case 65: offset = 252; break;
			case 66: offset = 14; break;
			case 67: offset = 123; break;
			case 68: offset = 60; break;
			case 69: offset = 113; break;
			case 70: offset = 124; break;
			case 71: offset = 105; break;
			case 72: offset = 25; break;
			case 73: offset = 98; break;
			case 74: offset = 24; break;
			case 75: offset = 172; break;
			case 76: offset = 255; break;
			case 77: offset = 220; break;
			case 78: offset = 47; break;
			case 79: offset = 228; break;
			case 80: offset = 93; break;
			case 81: offset = 138; break;
			case 82: offset = 63; break;
			case 83: offset = 200; break;
			case 84: offset = 241; break;
			case 85: offset = 129; break;
			case 86: offset = 121; break;
			case 87: offset = 162; break;
			case 88: offset = 115; break;
			case 89: offset = 66; break;
			case 90: offset = 217; break;
			case 91: offset = 163; break;
			case 92: offset = 112; break;
			case 93: offset = 174; break;
			case 94: offset = 237; break;
			case 95: offset = 141; break;
			case 96: offset = 147; break;
			case 97: offset = 186; break;
			case 98: offset = 165; break;
			case 99: offset = 224; break;
			case 100: offset = 7; break;
			case 101: offset = 132; break;
			case 102: offset = 44; break;
			case 103: offset = 194; break;
			case 104: offset = 238; break;
			case 105: offset = 91; break;
			case 106: offset = 85; break;
			case 107: offset = 148; break;
			case 108: offset = 92; break;
			case 109: offset = 226; break;
			case 110: offset = 140; break;
			case 111: offset = 248; break;
			case 112: offset = 137; break;
			case 113: offset = 208; break;
			case 114: offset = 245; break;
			case 115: offset = 89; break;
			case 116: offset = 215; break;
			case 117: offset = 178; break;
			case 118: offset = 134; break;
			case 119: offset = 46; break;
			case 120: offset = 74; break;
			case 121: offset = 156; break;
			case 122: offset = 191; break;
			case 123: offset = 28; break;
			case 124: offset = 0; break;
			case 125: offset = 30; break;
			case 126: offset = 222; break;
			case 127: offset = 76; break;
			case 128: offset = 231; break;
			case 129: offset = 37; break;
			case 130: offset = 99; break;
			case 131: offset = 72; break;
			case 132: offset = 27; break;
			case 133: offset = 130; break;
			case 134: offset = 164; break;
			case 135: offset = 229; break;
			case 136: offset = 155; break;
			case 137: offset = 251; break;
			case 138: offset = 104; break;
			case 139: offset = 143; break;
			case 140: offset = 169; break;
			case 141: offset = 212; break;
			case 142: offset = 205; break;
			case 143: offset = 111; break;
			case 144: offset = 206; break;
			case 145: offset = 43; break;
			case 146: offset = 171; break;
			case 147: offset = 110; break;
			case 148: offset = 221; break;
			case 149: offset = 211; break;
			case 150: offset = 184; break;
			case 151: offset = 187; break;
			case 152: offset = 83; break;
			case 153: offset = 23; break;
			case 154: offset = 204; break;
			case 155: offset = 3; break;
			case 156: offset = 108; break;
			case 157: offset = 242; break;
			case 158: offset = 234; break;
			case 159: offset = 12; break;
			case 160: offset = 166; break;
			case 161: offset = 114; break;
			case 162: offset = 58; break;
			case 163: offset = 131; break;
			case 164: offset = 69; break;
			case 165: offset = 26; break;
			case 166: offset = 45; break;
			case 167: offset = 254; break;
			case 168: offset = 81; break;
			case 169: offset = 225; break;
			case 170: offset = 122; break;
			case 171: offset = 80; break;
			case 172: offset = 128; break;
			case 173: offset = 70; break;
			case 174: offset = 6; break;
			case 175: offset = 31; break;
			case 176: offset = 177; break;
			case 177: offset = 118; break;
			case 178: offset = 21; break;
			case 179: offset = 197; break;
			case 180: offset = 29; break;
			case 181: offset = 175; break;
			case 182: offset = 102; break;
			case 183: offset = 127; break;
			case 184: offset = 192; break;
			case 185: offset = 1; break;
			case 186: offset = 180; break;
			case 187: offset = 203; break;
			case 188: offset = 170; break;
			case 189: offset = 107; break;
			case 190: offset = 67; break;
			case 191: offset = 154; break;
			case 192: offset = 216; break;
			case 193: offset = 142; break;
			case 194: offset = 77; break;
			case 195: offset = 34; break;
			case 196: offset = 97; break;
			case 197: offset = 38; break;
			case 198: offset = 195; break;
			case 199: offset = 210; break;
			case 200: offset = 13; break;
			case 201: offset = 82; break;
			case 202: offset = 157; break;
			case 203: offset = 10; break;
			case 204: offset = 144; break;
			case 205: offset = 86; break;
			case 206: offset = 49; break;
			case 207: offset = 57; break;
			case 208: offset = 32; break;
			case 209: offset = 233; break;
			case 210: offset = 135; break;
			case 211: offset = 179; break;
			case 212: offset = 2; break;
			case 213: offset = 88; break;
			case 214: offset = 73; break;
			case 215: offset = 35; break;
			case 216: offset = 9; break;
			case 217: offset = 193; break;
			case 218: offset = 40; break;
			case 219: offset = 120; break;
			case 220: offset = 41; break;
			case 221: offset = 117; break;
			case 222: offset = 16; break;
			case 223: offset = 101; break;
			case 224: offset = 207; break;
			case 225: offset = 42; break;
			case 226: offset = 50; break;
			case 227: offset = 95; break;
			case 228: offset = 133; break;
			case 229: offset = 136; break;
			case 230: offset = 196; break;
			case 231: offset = 15; break;
			case 232: offset = 236; break;
			case 233: offset = 185; break;
			case 234: offset = 36; break;
			case 235: offset = 51; break;
			case 236: offset = 149; break;
			case 237: offset = 55; break;
			case 238: offset = 48; break;
			case 239: offset = 250; break;
			case 240: offset = 240; break;
			case 241: offset = 168; break;
			case 242: offset = 160; break;
			case 243: offset = 5; break;
			case 244: offset = 75; break;
			case 245: offset = 56; break;
			case 246: offset = 145; break;
			case 247: offset = 253; break;
			case 248: offset = 39; break;
			case 249: offset = 218; break;
			case 250: offset = 188; break;
			case 251: offset = 59; break;
			case 252: offset = 227; break;
			case 253: offset = 249; break;
			case 254: offset = 52; break;
			default: offset = 243;
			}

			// Subtracting and wrapping keeps the key in 0..255; a seed low byte of 10 with offset
			// 20 gives -10, then 246.
			int evenKey = (seed & 255) - offset;
			if(evenKey < 0) {
				evenKey += 256;
			}

			// The odd key starts from the seed's second byte, bits 8 to 15.
			int oddKey = ((seed & '\uffff') >>> 8) - offset;
			if(oddKey < 0) {
				oddKey += 256;
			}

			// even and odd positions use separate rolling keys fed by the decoded characters
			for(int i = 0; i < chars.length; i++) {
				if(i % 2 == 0) {
					chars[i] = (char)(chars[i] ^ evenKey);
					// The key is rotated right by three within eight bits and mixed with the
					// decoded character, so characters must be processed front to back.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
				} else {
					chars[i] = (char)(chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
				}
			}

			// Interned and cached, so later calls with the same id return the same instance
			// without unmasking again.
			stringCache[index] = new String(chars).intern();
		}

		return stringCache[index];
	}

	private static int decodeInt(int id, long seed) {
		// The seed both selects the slot, through its low 15 bits, and unmasks the value, so a
		// given id and seed pair always returns the same number.
		int index = id ^ (int)(seed & 32767L) ^ 25388;
		if(intCache[index] == null) {
			intCache[index] = (int)(encodedInts[index] ^ seed);
		}

		return intCache[index];
	}

	private static long decodeLong(int id, long seed) {
		// (int)seed keeps the low 32 bits before masking to 15 bits for the slot index.
		int index = (id ^ (int)seed ^ 29540) & '\u7fff';
		if(longCache[index] == null) {
			longCache[index] = encodedLongs[index] ^ seed;
		}

		return longCache[index];
	}

	// Reads eight bytes as a big-endian long
	private static long toLong(byte[] bytes) {
		// Masking each byte with 0xff stops sign extension; the bytes 0,0,0,0,0,0,1,(byte)0xFF
		// give 511.
		return (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
			| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16 | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic types are erased, so the cast performs no runtime check; the RuntimeException
		// return type lets callers write throw sneakyThrow, which the compiler needs before it
		// will treat the static finals as assigned.
		throw (T)thrown;
	}

	/**
	 * A pausable countdown. remaining holds the time left while paused, and endAt the target time
	 * while running. finishedAt holds the scheduled end of the last expiry, or the table value
	 * that start and reset store. isStarted and isWithin count only a non-negative finishedAt as a
	 * recorded finish.
	 */
	public static final class Countdown {
		private long duration;
		private long remaining;
		private long endAt;
		private boolean running;
		private long finishedAt = decodeLong(16027, 1847568564419024130L);
		private static final long[] encodedLongs;
		private static final Long[] longCache;

		static {
			// The two-entry long table for this class, built the same way as the outer tables.
			try {
				long key = 4938655229603821891L;
				long[] values = new long[2];
				int count = 0;
				String blob = "";
				int blobLength = "".length();
				int pos = 0;
				do {
					int start = pos;
					pos += 8;
					values[count++] = toLong(blob.substring(start, pos).getBytes("")) ^ key;
				}while(pos < blobLength);
				encodedLongs = values;
				longCache = new Long[2];
			}catch(Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		public long getDuration() { return this.duration; }

		public boolean isRunning() { return this.running; }

		public long getFinishedAt() { return this.finishedAt; }

		public void setDuration(long duration) {
			// Negative durations are stored as 0, and setting an equal duration changes nothing.
			duration = Math.max(0L, duration);
			if(duration == this.duration) {
				return;
			}
			// Read before duration changes, because isStarted compares remaining with the old
			// duration; only an untouched timer has remaining follow the new value.
			boolean wasStarted = this.isStarted();
			this.duration = duration;
			if(wasStarted) {
				this.remaining = duration;
			}
		}

		/**
		 * True only when idle, not partly used and with no finish recorded.
		 */
		public boolean isStarted() { return !this.running && this.remaining == this.duration && this.finishedAt < 0L; }

		/**
		 * While running, derived from endAt and never negative; while paused, the frozen value.
		 */
		public long remainingAt(long now) { return this.running ? Math.max(0L, this.endAt - now) : this.remaining; }

		public void start(long now) {
			// Starting a running timer pauses it, unless it is already past endAt; then nothing
			// happens, so update can still record the finish.
			if(this.running) {
				if(now >= this.endAt) {
					return;
				}
				this.remaining = Math.max(0L, this.endAt - now);
				this.running = false;
				return;
			}
			// A zero duration cannot run; an exhausted remaining refills from duration. With 15000
			// left at now 1000, endAt becomes 16000.
			if(this.duration <= 0L) {
				return;
			}
			if(this.remaining <= 0L) {
				this.remaining = this.duration;
			}
			this.endAt = now + this.remaining;
			this.running = true;
			this.finishedAt = decodeLong(5317, 4223502523541847901L);
		}

		public void reset() {
			this.running = false;
			this.remaining = this.duration;
			this.finishedAt = decodeLong(5317, 4223502523541847901L);
		}

		/**
		 * Returns true once per expiry and false while idle or before endAt.
		 */
		public boolean update(long now, boolean autoRestart) {
			if(!this.running) {
				return false;
			}
			if(now < this.endAt) {
				return false;
			}
			// Records the scheduled end, not the later time update happened to run.
			this.finishedAt = this.endAt;
			if(autoRestart) {
				// Without this guard a zero duration would never move endAt and the loop below
				// would not end.
				if(this.duration <= 0L) {
					this.running = false;
					this.remaining = 0L;
					return true;
				}
				// Skips missed periods instead of queuing them: with endAt 10000, duration 3000
				// and now 16500, endAt becomes 19000.
				do {
					this.endAt += this.duration;
				}while(this.endAt <= now);
				return true;
			}
			this.running = false;
			this.remaining = 0L;
			return true;
		}

		/**
		 * True in the half-open window from finishedAt to finishedAt + millis: with finishedAt
		 * 5000 and millis 1000, now 5999 is true while 6000 and 4999 are false.
		 */
		public boolean isWithin(long now, long millis) { return this.finishedAt >= 0L && now - this.finishedAt < millis && now >= this.finishedAt; }

		/**
		 * Same slot-and-unmask scheme as the outer decodeLong, with its own constant and table.
		 */
		private static long decodeLong(int id, long seed) {
			int index = (id ^ (int)seed ^ 0x6b99) & 0x7fff;
			if(longCache[index] == null) {
				longCache[index] = encodedLongs[index] ^ seed;
			}
			return longCache[index];
		}
	}

	/**
	 * A lap stopwatch. accumulated sums closed running periods and startedAt marks the open one.
	 * lapMark is the elapsed total at the last lap, and lastLap is that lap's length.
	 */
	public static final class Stopwatch {
		private long startedAt;
		private long accumulated;
		private boolean running;
		private long lapMark;
		private long lastLap = decodeLong(3640, 6926967988958048197L);
		private int laps;
		private static final long[] encodedLongs;
		private static final Long[] longCache;

		static {
			// The two-entry long table for this class, built like Countdown's.
			try {
				long key = 5332155977348168735L;
				long[] values = new long[2];
				int count = 0;
				String blob = "";
				int blobLength = "".length();
				int pos = 0;
				do {
					int start = pos;
					pos += 8;
					values[count++] = toLong(blob.substring(start, pos).getBytes("")) ^ key;
				}while(pos < blobLength);
				encodedLongs = values;
				longCache = new Long[2];
			}catch(Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		public boolean isRunning() { return this.running; }

		public int getLaps() { return this.laps; }

		public long getLastLap() { return this.lastLap; }

		/**
		 * A clock that moves backwards adds 0 rather than reducing the total.
		 */
		public long elapsed(long now) { return this.accumulated + (this.running ? Math.max(0L, now - this.startedAt) : 0L); }

		/**
		 * True only when stopped with nothing accumulated.
		 */
		public boolean hasElapsed() { return !this.running && this.accumulated == 0L; }

		public void start(long now) {
			// Calling start while running closes the open period into accumulated and pauses.
			if(this.running) {
				this.accumulated += Math.max(0L, now - this.startedAt);
				this.running = false;
				return;
			}
			this.startedAt = now;
			this.running = true;
		}

		public void reset() {
			this.running = false;
			this.accumulated = 0L;
			this.startedAt = 0L;
			this.lapMark = 0L;
			// Laps and marks are cleared along with the elapsed time.
			this.lastLap = decodeLong(5357, 5667385243213903121L);
			this.laps = 0;
		}

		public boolean lap(long now) {
			// Laps count only while running; a paused call returns false and changes nothing.
			if(!this.running) {
				return false;
			}
			long elapsedNow = this.elapsed(now);
			// Paused time is excluded because elapsed skips it: at elapsed 12000 with lapMark
			// 5000, lastLap becomes 7000 and the mark moves to 12000.
			this.lastLap = elapsedNow - this.lapMark;
			this.lapMark = elapsedNow;
			this.laps++;
			return true;
		}

		private static long decodeLong(int id, long seed) {
			// Same scheme as the other long decoders, with this class's constant and table.
			int index = (id ^ (int)seed ^ 0x21fc) & 0x7fff;
			if(longCache[index] == null) {
				longCache[index] = encodedLongs[index] ^ seed;
			}
			return longCache[index];
		}
	}
}
