package com.prinolia.replay.audio;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class PcmAudio {
	public static final int MAX_SECONDS;
	public final int rate;
	public final int channels;
	public final int frames;
	private final short[] samples;
	// Strings and numeric constants are stored encrypted and decoded on first use.
	private static final String[] ENCRYPTED_STRINGS;
	private static final String[] STRING_CACHE;
	private static final long[] ENCRYPTED_INTS;
	private static final Integer[] INT_CACHE;

	static {
		try {
			String[] encrypted = new String[11];
			int count = 0;
			String data = "";
			int dataLength = "".length();
			int segmentLength = '#';
			int position = -1;
			int key = 77;
			boolean lastPart = false;
			while (true) {
				position++;
				char[] segment = data.substring(position, position + segmentLength).toCharArray();
				encrypted[count++] = decodeSegment(segment, key);
				if ((position += segmentLength) < dataLength) {
					segmentLength = data.charAt(position);
					continue;
				}
				if (lastPart) {
					break;
				}
				// the second block of encrypted strings uses its own key
				data = "";
				dataLength = "".length();
				segmentLength = '\u000f';
				position = -1;
				key = 51;
				lastPart = true;
			}
			ENCRYPTED_STRINGS = encrypted;
			STRING_CACHE = new String[11];
			long mask = 5821876472881761988L;
			long[] values = new long[16];
			int index = 0;
			String numbers = "";
			int numbersLength = "".length();
			int offset = 0;
			do {
				values[index++] = readLong(numbers, offset) ^ mask;
				offset += 8;
			} while (offset < numbersLength);
			numbers = "";
			numbersLength = "".length();
			offset = 0;
			do {
				values[index++] = readLong(numbers, offset) ^ mask;
				offset += 8;
			} while (offset < numbersLength);
			ENCRYPTED_INTS = values;
			INT_CACHE = new Integer[16];
			MAX_SECONDS = decryptInt(6672, 3412251744530580004L);
		}
		catch (Throwable throwable) {
			throw PcmAudio.sneakyThrow(throwable);
		}
	}

	PcmAudio(int rate, int channels, short[] samples, int frames) {
		this.rate = rate;
		this.channels = channels;
		this.samples = samples;
		this.frames = frames;
	}

	public double getDurationMillis() {
		return this.frames * 1000.0 / this.rate;
	}

	float interpolateSample(double index, int channel) {
		// NaN also yields silence
		if (!(index >= 0.0) || index > this.frames - 1) {
			return 0.0f;
		}
		int base = (int)index;
		double fraction = index - base;
		int column = this.channels == 1 ? 0 : channel;
		float current = this.samples[base * this.channels + column];
		float next;
		if (base + 1 >= this.frames) {
			next = current;
		} else {
			next = this.samples[(base + 1) * this.channels + column];
		}
		return (float)((current + (next - current) * fraction) / 32768.0);
	}

	public static PcmAudio loadFile(Path path) throws IOException {
		try (InputStream stream = new BufferedInputStream(Files.newInputStream(path))) {
			// the first four bytes select the decoder
			stream.mark(4);
			byte[] header = new byte[4];
			int read = stream.read(header);
			stream.reset();
			if (read == 4
					&& header[0] == decryptInt(19917, 3546967270701864446L)
					&& header[1] == decryptInt(7443, 116638323445253413L)
					&& header[2] == decryptInt(7302, 1360801510225888436L)
					&& header[3] == decryptInt(3512, 2745594165145163136L)) {
				return PcmAudio.decodeOgg(stream);
			}
			if (read == 4
					&& header[0] == decryptInt(16074, 8373039741560186623L)
					&& header[1] == decryptInt(17342, 1515577630564555663L)
					&& header[2] == decryptInt(16695, 1067040034706331911L)
					&& header[3] == decryptInt(5774, 7107480638805626551L)) {
				return PcmAudio.decodeAudioStream(stream);
			}
			throw new IOException(decryptString(5662, 13549));
		}
	}

	static PcmAudio decodeAudioStream(InputStream stream) throws IOException {
		try (AudioInputStream streamIn = AudioSystem.getAudioInputStream(stream)) {
			AudioFormat sourceFormat = streamIn.getFormat();
			int sourceChannels = Math.max(1, Math.min(2, sourceFormat.getChannels()));
			if (sourceFormat.getChannels() > 2) {
				throw new IOException(decryptString(5650, -5453));
			}
			AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sourceFormat.getSampleRate(), decryptInt(4818, 739820955516390117L), sourceChannels, sourceChannels * 2, sourceFormat.getSampleRate(), false);
			int sampleRate = Math.round(sourceFormat.getSampleRate());
			if (sampleRate <= 0) {
				throw new IOException(decryptString(5663, 31481));
			}
			try (AudioInputStream converted = AudioSystem.getAudioInputStream(targetFormat, streamIn)) {
				PcmBuffer buffer = new PcmBuffer(sampleRate, sourceChannels);
				byte[] raw = new byte[decryptInt(13330, 5548841936700075048L)];
				int carry = 0;
				int read;
				while ((read = converted.read(raw, carry, raw.length - carry)) > 0) {
					int available = carry + read;
					int even = available - available % 2;
					for (int offset = 0; offset < even; offset += 2) {
						buffer.writeSample((short)(raw[offset] & decryptInt(14153, 6961378394099674994L) | raw[offset + 1] << decryptInt(29052, 6569922606402840897L)));
					}
					// keep a leftover odd byte for the next read
					carry = available - even;
					if (carry > 0) {
						raw[0] = raw[even];
					}
				}
				return buffer.toAudio();
			}
			catch (IllegalArgumentException e) {
				throw new IOException(decryptString(5654, 25256), e);
			}
		}
		catch (UnsupportedAudioFileException e) {
			throw new IOException(decryptString(5649, -31614), e);
		}
	}

	public static PcmAudio decodeOgg(InputStream stream) throws IOException {
		SyncState syncState = new SyncState();
		StreamState streamState = new StreamState();
		Page page = new Page();
		Packet packet = new Packet();
		Info info = new Info();
		Comment comment = new Comment();
		DspState dspState = new DspState();
		Block block = new Block(dspState);
		syncState.init();
		info.init();
		comment.init();
		if (!PcmAudio.fillBuffer(syncState, stream)) {
			throw new IOException(decryptString(5653, -9808));
		}
		if (syncState.pageout(page) != 1) {
			throw new IOException(decryptString(5653, -9808));
		}
		streamState.init(page.serialno());
		if (streamState.pagein(page) < 0) {
			throw new IOException(decryptString(5652, -12064));
		}
		if (streamState.packetout(packet) != 1) {
			throw new IOException(decryptString(5652, -12064));
		}
		if (info.synthesis_headerin(comment, packet) < 0) {
			throw new IOException(decryptString(5652, -12064));
		}
		// the remaining two Vorbis header packets
		int headers = 1;
		while (headers < 3) {
			int result = syncState.pageout(page);
			if (result == 1) {
				streamState.pagein(page);
				while (headers < 3) {
					result = streamState.packetout(packet);
					if (result == 0) {
						break;
					}
					if (result < 0 || info.synthesis_headerin(comment, packet) < 0) {
						throw new IOException(decryptString(5660, 13909));
					}
					headers++;
				}
			} else if (result == 0) {
				if (!PcmAudio.fillBuffer(syncState, stream)) {
					throw new IOException(decryptString(5651, -3978));
				}
			}
		}
		if (info.channels < 1 || info.channels > 2) {
			throw new IOException(decryptString(5648, -30413));
		}
		if (info.rate <= 0) {
			throw new IOException(decryptString(5655, -28832));
		}
		dspState.synthesis_init(info);
		block.init(dspState);
		PcmBuffer pcmBuffer = new PcmBuffer(info.rate, info.channels);
		float[][][] pcm = new float[1][][];
		int[] channelOffsets = new int[info.channels];
		boolean endOfStream = false;
		while (!endOfStream) {
			int result = syncState.pageout(page);
			if (result == 0) {
				if (!PcmAudio.fillBuffer(syncState, stream)) {
					break;
				}
				continue;
			}
			if (result < 0) {
				continue;
			}
			streamState.pagein(page);
			while ((result = streamState.packetout(packet)) != 0) {
				if (result < 0) {
					continue;
				}
				if (block.synthesis(packet) == 0) {
					dspState.synthesis_blockin(block);
				}
				int samples;
				while ((samples = dspState.synthesis_pcmout(pcm, channelOffsets)) > 0) {
					float[][] data = pcm[0];
					for (int sample = 0; sample < samples; sample++) {
						for (int channel = 0; channel < info.channels; channel++) {
							int value = Math.round(data[channel][channelOffsets[channel] + sample] * 32767.0f);
							pcmBuffer.writeSample((short)Math.max(decryptInt(28866, 3780950523966859517L), Math.min(decryptInt(8309, 6893627813177686089L), value)));
						}
					}
					dspState.synthesis_read(samples);
				}
			}
			if (page.eos() != 0) {
				endOfStream = true;
			}
		}
		streamState.clear();
		block.clear();
		dspState.clear();
		info.clear();
		syncState.clear();
		return pcmBuffer.toAudio();
	}

	private static boolean fillBuffer(SyncState syncState, InputStream stream) throws IOException {
		int index = syncState.buffer(decryptInt(14272, 6138266615934349310L));
		int written = stream.read(syncState.data, index, decryptInt(14272, 6138266615934349310L));
		if (written > 0) {
			syncState.wrote(written);
			return true;
		}
		return false;
	}

	private static String decodeSegment(char[] chars, int key) {
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0: mask = 16; break;
				case 1: mask = 103; break;
				case 2: mask = 36; break;
				case 3: mask = 17; break;
				case 4: mask = 31; break;
				case 5: mask = 72; break;
				default: mask = 23; break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static long readLong(String data, int offset) throws IOException {
		byte[] bytes = data.substring(offset, offset + 8).getBytes("");
		return (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
				| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
				| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
				| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
	}

	private static String decryptString(int id, int seed) {
		int index = (id ^ 0x1616) & 0xffff;
		if (STRING_CACHE[index] == null) {
			char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
			int key = stringKey(chars[0] & 0xff);
			int evenKey = (seed & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char)(chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char)(chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			STRING_CACHE[index] = new String(chars).intern();
		}
		return STRING_CACHE[index];
	}

	private static int stringKey(int value) {
		switch (value) {
			case 0: return 223;
			case 1: return 19;
			case 2: return 30;
			case 3: return 47;
			case 4: return 42;
			case 5: return 84;
			case 6: return 146;
			case 7: return 142;
			case 8: return 218;
			case 9: return 149;
			case 10: return 37;
			case 11: return 206;
			case 12: return 197;
			case 13: return 176;
			case 14: return 107;
			case 15: return 80;
			case 16: return 34;
			case 17: return 175;
			case 18: return 85;
			case 19: return 213;
			case 20: return 220;
			case 21: return 157;
			case 22: return 20;
			case 23: return 244;
			case 24: return 22;
			case 25: return 166;
			case 26: return 212;
			case 27: return 254;
			case 28: return 162;
			case 29: return 141;
			case 30: return 151;
			case 31: return 247;
			case 32: return 1;
			case 33: return 97;
			case 34: return 210;
			case 35: return 24;
			case 36: return 112;
			case 37: return 228;
			case 38: return 72;
			case 39: return 113;
			case 40: return 236;
			case 41: return 249;
			case 42: return 132;
			case 43: return 199;
			case 44: return 109;
			case 45: return 99;
			case 46: return 123;
			case 47: return 111;
			case 48: return 139;
			case 49: return 117;
			case 50: return 170;
			case 51: return 179;
			case 52: return 13;
			case 53: return 23;
			case 54: return 77;
			case 55: return 241;
			case 56: return 64;
			case 57: return 36;
			case 58: return 240;
			case 59: return 18;
			case 60: return 26;
			case 61: return 173;
			case 62: return 211;
			case 63: return 67;
			case 64: return 59;
			case 65: return 239;
			case 66: return 54;
			case 67: return 88;
			case 68: return 183;
			case 69: return 2;
			case 70: return 49;
			case 71: return 147;
			case 72: return 214;
			case 73: return 76;
			case 74: return 252;
			case 75: return 17;
			case 76: return 39;
			case 77: return 11;
			case 78: return 251;
			case 79: return 129;
			case 80: return 152;
			case 81: return 185;
			case 82: return 169;
			case 83: return 100;
			case 84: return 115;
			case 85: return 105;
			case 86: return 120;
			case 87: return 50;
			case 88: return 163;
			case 89: return 203;
			case 90: return 12;
			case 91: return 43;
			case 92: return 8;
			case 93: return 190;
			case 94: return 209;
			case 95: return 63;
			case 96: return 248;
			case 97: return 156;
			case 98: return 94;
			case 99: return 40;
			case 100: return 127;
			case 101: return 55;
			case 102: return 14;
			case 103: return 154;
			case 104: return 138;
			case 105: return 164;
			case 106: return 5;
			case 107: return 90;
			case 108: return 93;
			case 109: return 65;
			case 110: return 191;
			case 111: return 160;
			case 112: return 125;
			case 113: return 158;
			case 114: return 201;
			case 115: return 70;
			case 116: return 186;
			case 117: return 73;
			case 118: return 44;
			case 119: return 159;
			case 120: return 181;
			case 121: return 0;
			case 122: return 9;
			case 123: return 58;
			case 124: return 74;
			case 125: return 198;
			case 126: return 87;
			case 127: return 25;
			case 128: return 92;
			case 129: return 83;
			case 130: return 231;
			case 131: return 108;
			case 132: return 131;
			case 133: return 246;
			case 134: return 178;
			case 135: return 174;
			case 136: return 16;
			case 137: return 31;
			case 138: return 103;
			case 139: return 150;
			case 140: return 81;
			case 141: return 225;
			case 142: return 68;
			case 143: return 243;
			case 144: return 221;
			case 145: return 204;
			case 146: return 46;
			case 147: return 21;
			case 148: return 193;
			case 149: return 215;
			case 150: return 140;
			case 151: return 122;
			case 152: return 45;
			case 153: return 192;
			case 154: return 227;
			case 155: return 217;
			case 156: return 195;
			case 157: return 29;
			case 158: return 134;
			case 159: return 180;
			case 160: return 106;
			case 161: return 155;
			case 162: return 62;
			case 163: return 116;
			case 164: return 130;
			case 165: return 168;
			case 166: return 75;
			case 167: return 229;
			case 168: return 61;
			case 169: return 161;
			case 170: return 194;
			case 171: return 182;
			case 172: return 69;
			case 173: return 136;
			case 174: return 38;
			case 175: return 41;
			case 176: return 230;
			case 177: return 89;
			case 178: return 167;
			case 179: return 118;
			case 180: return 121;
			case 181: return 235;
			case 182: return 232;
			case 183: return 253;
			case 184: return 137;
			case 185: return 32;
			case 186: return 110;
			case 187: return 48;
			case 188: return 98;
			case 189: return 91;
			case 190: return 86;
			case 191: return 188;
			case 192: return 6;
			case 193: return 165;
			case 194: return 101;
			case 195: return 51;
			case 196: return 207;
			case 197: return 10;
			case 198: return 200;
			case 199: return 171;
			case 200: return 189;
			case 201: return 196;
			case 202: return 216;
			case 203: return 177;
			case 204: return 148;
			case 205: return 60;
			case 206: return 124;
			case 207: return 187;
			case 208: return 15;
			case 209: return 224;
			case 210: return 56;
			case 211: return 126;
			case 212: return 242;
			case 213: return 102;
			case 214: return 208;
			case 215: return 114;
			case 216: return 202;
			case 217: return 119;
			case 218: return 219;
			case 219: return 95;
			case 220: return 145;
			case 221: return 79;
			case 222: return 255;
			case 223: return 104;
			case 224: return 82;
			case 225: return 3;
			case 226: return 237;
			case 227: return 234;
			case 228: return 144;
			case 229: return 78;
			case 230: return 53;
			case 231: return 7;
			case 232: return 226;
			case 233: return 133;
			case 234: return 66;
			case 235: return 52;
			case 236: return 250;
			case 237: return 135;
			case 238: return 128;
			case 239: return 184;
			case 240: return 233;
			case 241: return 238;
			case 242: return 27;
			case 243: return 35;
			case 244: return 57;
			case 245: return 222;
			case 246: return 33;
			case 247: return 245;
			case 248: return 153;
			case 249: return 71;
			case 250: return 172;
			case 251: return 143;
			case 252: return 28;
			case 253: return 4;
			case 254: return 205;
			default: return 96;
		}
	}

	private static int decryptInt(int id, long seed) {
		int index = id ^ (int)(seed & 0x7fffL) ^ 0x5832;
		if (INT_CACHE[index] == null) {
			INT_CACHE[index] = (int)(ENCRYPTED_INTS[index] ^ seed);
		}
		return INT_CACHE[index];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

	private static final class PcmBuffer {
		final int rate;
		final int channels;
		final long limit;
		short[] data = new short[(int)INITIAL_CAPACITY];
		int size;
		private static final String[] ENCRYPTED_MESSAGES;
		private static final String[] MESSAGE_CACHE;
		private static final long INITIAL_CAPACITY = 0x3454c33f5f7093b5L ^ 0x2c5697a15f7193b5L;
		private static final long[] ENCRYPTED_LONGS;
		private static final Long[] LONG_CACHE;

		static {
			try {
				String[] encrypted = new String[2];
				int count = 0;
				String data = "";
				int dataLength = "".length();
				int segmentLength = '\u001b';
				int position = -1;
				while (true) {
					position++;
					char[] segment = data.substring(position, position + segmentLength).toCharArray();
					encrypted[count++] = decodeMessageSegment(segment);
					if ((position += segmentLength) >= dataLength) {
						break;
					}
					segmentLength = data.charAt(position);
				}
				ENCRYPTED_MESSAGES = encrypted;
				MESSAGE_CACHE = new String[2];
				long mask = 7182879213847799747L;
				long[] values = new long[2];
				int index = 0;
				String numbers = "";
				int numbersLength = "".length();
				int offset = 0;
				do {
					values[index++] = readLong(numbers, offset) ^ mask;
					offset += 8;
				} while (offset < numbersLength);
				ENCRYPTED_LONGS = values;
				LONG_CACHE = new Long[2];
			}
			catch (Throwable throwable) {
				throw PcmAudio.sneakyThrow(throwable);
			}
		}

		PcmBuffer(int rate, int channels) {
			this.rate = rate;
			this.channels = channels;
			this.limit = decryptLong(2476, 8596823112907878464L) * rate * channels;
		}

		void writeSample(short sample) throws IOException {
			if (this.size == this.data.length) {
				if (this.size >= this.limit) {
					throw new IOException(decryptMessage(32154, -11461));
				}
				int newSize = (int)Math.min(this.limit, this.data.length * decryptLong(8132, 67211868220057129L));
				short[] grown = new short[newSize];
				System.arraycopy(this.data, 0, grown, 0, this.size);
				this.data = grown;
			}
			this.data[this.size++] = sample;
		}

		PcmAudio toAudio() throws IOException {
			int frames = this.size / this.channels;
			if (frames <= 0) {
				throw new IOException(decryptMessage(32155, 16497));
			}
			return new PcmAudio(this.rate, this.channels, this.data, frames);
		}

		private static String decodeMessageSegment(char[] chars) {
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 124; break;
					case 1: mask = 123; break;
					case 2: mask = 29; break;
					case 3: mask = 40; break;
					case 4: mask = 12; break;
					case 5: mask = 35; break;
					default: mask = 5; break;
				}
				chars[index] = (char)(chars[index] ^ (65 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}

		private static String decryptMessage(int id, int seed) {
			int index = (id ^ 0x7d9b) & 0xffff;
			if (MESSAGE_CACHE[index] == null) {
				char[] chars = ENCRYPTED_MESSAGES[index].toCharArray();
				int key = messageKey(chars[0] & 0xff);
				int evenKey = (seed & 0xff) - key;
				if (evenKey < 0) {
					evenKey += 256;
				}
				int oddKey = ((seed & 0xffff) >>> 8) - key;
				if (oddKey < 0) {
					oddKey += 256;
				}
				for (int i = 0; i < chars.length; i++) {
					if (i % 2 == 0) {
						chars[i] = (char)(chars[i] ^ evenKey);
						evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
					} else {
						chars[i] = (char)(chars[i] ^ oddKey);
						oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
					}
				}
				MESSAGE_CACHE[index] = new String(chars).intern();
			}
			return MESSAGE_CACHE[index];
		}

		private static int messageKey(int value) {
			switch (value) {
				case 0: return 40;
				case 1: return 233;
				case 2: return 89;
				case 3: return 35;
				case 4: return 51;
				case 5: return 229;
				case 6: return 226;
				case 7: return 118;
				case 8: return 110;
				case 9: return 122;
				case 10: return 154;
				case 11: return 219;
				case 12: return 184;
				case 13: return 64;
				case 14: return 77;
				case 15: return 129;
				case 16: return 102;
				case 17: return 57;
				case 18: return 105;
				case 19: return 29;
				case 20: return 238;
				case 21: return 182;
				case 22: return 58;
				case 23: return 95;
				case 24: return 2;
				case 25: return 185;
				case 26: return 134;
				case 27: return 225;
				case 28: return 144;
				case 29: return 44;
				case 30: return 208;
				case 31: return 72;
				case 32: return 101;
				case 33: return 86;
				case 34: return 68;
				case 35: return 171;
				case 36: return 71;
				case 37: return 196;
				case 38: return 93;
				case 39: return 83;
				case 40: return 204;
				case 41: return 78;
				case 42: return 3;
				case 43: return 34;
				case 44: return 65;
				case 45: return 156;
				case 46: return 115;
				case 47: return 120;
				case 48: return 111;
				case 49: return 124;
				case 50: return 193;
				case 51: return 48;
				case 52: return 123;
				case 53: return 80;
				case 54: return 188;
				case 55: return 14;
				case 56: return 143;
				case 57: return 210;
				case 58: return 189;
				case 59: return 177;
				case 60: return 149;
				case 61: return 8;
				case 62: return 246;
				case 63: return 76;
				case 64: return 131;
				case 65: return 227;
				case 66: return 19;
				case 67: return 107;
				case 68: return 167;
				case 69: return 99;
				case 70: return 170;
				case 71: return 199;
				case 72: return 215;
				case 73: return 49;
				case 74: return 55;
				case 75: return 145;
				case 76: return 125;
				case 77: return 15;
				case 78: return 243;
				case 79: return 26;
				case 80: return 37;
				case 81: return 172;
				case 82: return 75;
				case 83: return 56;
				case 84: return 249;
				case 85: return 18;
				case 86: return 200;
				case 87: return 181;
				case 88: return 46;
				case 89: return 36;
				case 90: return 245;
				case 91: return 70;
				case 92: return 160;
				case 93: return 92;
				case 94: return 231;
				case 95: return 47;
				case 96: return 255;
				case 97: return 61;
				case 98: return 21;
				case 99: return 235;
				case 100: return 183;
				case 101: return 91;
				case 102: return 84;
				case 103: return 132;
				case 104: return 180;
				case 105: return 174;
				case 106: return 52;
				case 107: return 251;
				case 108: return 126;
				case 109: return 158;
				case 110: return 43;
				case 111: return 248;
				case 112: return 13;
				case 113: return 214;
				case 114: return 157;
				case 115: return 161;
				case 116: return 117;
				case 117: return 192;
				case 118: return 153;
				case 119: return 195;
				case 120: return 142;
				case 121: return 94;
				case 122: return 206;
				case 123: return 150;
				case 124: return 113;
				case 125: return 103;
				case 126: return 247;
				case 127: return 178;
				case 128: return 168;
				case 129: return 186;
				case 130: return 5;
				case 131: return 148;
				case 132: return 85;
				case 133: return 187;
				case 134: return 130;
				case 135: return 109;
				case 136: return 87;
				case 137: return 97;
				case 138: return 237;
				case 139: return 239;
				case 140: return 53;
				case 141: return 203;
				case 142: return 98;
				case 143: return 221;
				case 144: return 151;
				case 145: return 194;
				case 146: return 166;
				case 147: return 139;
				case 148: return 73;
				case 149: return 121;
				case 150: return 234;
				case 151: return 33;
				case 152: return 137;
				case 153: return 159;
				case 154: return 114;
				case 155: return 175;
				case 156: return 135;
				case 157: return 81;
				case 158: return 104;
				case 159: return 9;
				case 160: return 31;
				case 161: return 222;
				case 162: return 190;
				case 163: return 62;
				case 164: return 147;
				case 165: return 244;
				case 166: return 179;
				case 167: return 163;
				case 168: return 198;
				case 169: return 155;
				case 170: return 41;
				case 171: return 60;
				case 172: return 236;
				case 173: return 106;
				case 174: return 217;
				case 175: return 79;
				case 176: return 4;
				case 177: return 63;
				case 178: return 250;
				case 179: return 197;
				case 180: return 133;
				case 181: return 108;
				case 182: return 254;
				case 183: return 218;
				case 184: return 24;
				case 185: return 141;
				case 186: return 67;
				case 187: return 223;
				case 188: return 253;
				case 189: return 88;
				case 190: return 12;
				case 191: return 38;
				case 192: return 169;
				case 193: return 209;
				case 194: return 242;
				case 195: return 17;
				case 196: return 1;
				case 197: return 42;
				case 198: return 0;
				case 199: return 138;
				case 200: return 16;
				case 201: return 140;
				case 202: return 164;
				case 203: return 220;
				case 204: return 128;
				case 205: return 211;
				case 206: return 205;
				case 207: return 30;
				case 208: return 252;
				case 209: return 112;
				case 210: return 201;
				case 211: return 66;
				case 212: return 224;
				case 213: return 25;
				case 214: return 32;
				case 215: return 54;
				case 216: return 82;
				case 217: return 69;
				case 218: return 191;
				case 219: return 240;
				case 220: return 152;
				case 221: return 39;
				case 222: return 146;
				case 223: return 11;
				case 224: return 176;
				case 225: return 136;
				case 226: return 59;
				case 227: return 230;
				case 228: return 216;
				case 229: return 90;
				case 230: return 28;
				case 231: return 173;
				case 232: return 162;
				case 233: return 127;
				case 234: return 6;
				case 235: return 116;
				case 236: return 23;
				case 237: return 228;
				case 238: return 241;
				case 239: return 22;
				case 240: return 100;
				case 241: return 212;
				case 242: return 7;
				case 243: return 20;
				case 244: return 213;
				case 245: return 96;
				case 246: return 45;
				case 247: return 202;
				case 248: return 119;
				case 249: return 10;
				case 250: return 27;
				case 251: return 165;
				case 252: return 207;
				case 253: return 232;
				case 254: return 74;
				default: return 50;
			}
		}

		private static long decryptLong(int id, long seed) {
			int index = (id ^ (int)seed ^ 0x79ec) & 0x7fff;
			if (LONG_CACHE[index] == null) {
				LONG_CACHE[index] = ENCRYPTED_LONGS[index] ^ seed;
			}
			return LONG_CACHE[index];
		}
	}
}
