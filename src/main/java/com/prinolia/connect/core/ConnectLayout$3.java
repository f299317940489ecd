/*
 * Builds three lookup arrays, one each for ConnectElement's Kind, Justify and Align enums, indexed
 * by a constant's ordinal and holding the case number a switch on that enum uses. The static
 * initializer first reads a packed table in 8-character blocks, XORs each block with a fixed key
 * and stores the results in values. The Kind entries after TEXT take their numbers from that
 * table, while the other entries are written as literals. Any failure while decoding escapes
 * through rethrow and stops the class from initializing.
 */
package com.prinolia.connect.core;

 class ConnectLayout$3 {
	/**
	 * Entries left at 0 match no case, so the switch reading them takes its default branch.
	 */
	static final int[] $SwitchMap$com$prinolia$connect$core$ConnectElement$Kind;
	static final int[] $SwitchMap$com$prinolia$connect$core$ConnectElement$Justify;
	static final int[] $SwitchMap$com$prinolia$connect$core$ConnectElement$Align;

	static {
		try {
			long key = 3032851876323378271L;
			// One slot per decoded block; the Kind stores below read all twelve slots, 0 to 11,
			// each once.
			long[] values = new long[12];
			int index = 0;
			String encoded = "";
			int length = ""
					.length();
			int offset = 0;
			// Decodes the ordinal table in 8-byte blocks before filling the switch maps
			outer: while (true) {
				int start = offset;
				offset += 8;
				byte[] bytes = encoded.substring(start, offset).getBytes("");
				long[] target = values;
				int slot = index;
				index++;
				// Packs the eight bytes big-endian, first byte highest; the & 0xffL mask stops
				// sign extension, so a byte of -1 contributes 255 instead of setting every higher
				// bit.
				long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				// -1 marks the first segment: the default branch stores each block and, when that
				// segment runs out, loads the next source and continues in state 0, where reaching
				// the end builds the maps instead.
				int state = -1;
				while (true) {
					int previousState = state;
					long decoded = block ^ key;
					switch (state) {
						case 0:
							target[slot] = decoded;
							// The maps are filled only after the last block is stored, so every
							// values slot read below has been written.
							if (offset >= length) {
								$SwitchMap$com$prinolia$connect$core$ConnectElement$Align = new int[ConnectElement.Align.values().length];
								try {
									// Each store has its own try, so a constant absent from the
									// loaded enum leaves only its own entry at 0 and the rest
									// still fill in.
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Align[ConnectElement.Align.CENTER.ordinal()] = 1;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Align[ConnectElement.Align.END.ordinal()] = 2;
								} catch (NoSuchFieldError e) {}
								$SwitchMap$com$prinolia$connect$core$ConnectElement$Justify = new int[ConnectElement.Justify.values().length];
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Justify[ConnectElement.Justify.CENTER.ordinal()] = 1;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Justify[ConnectElement.Justify.END.ordinal()] = 2;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Justify[ConnectElement.Justify.BETWEEN.ordinal()] = 3;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Justify[ConnectElement.Justify.START.ordinal()] = 4;
								} catch (NoSuchFieldError e) {}
								$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind = new int[ConnectElement.Kind.values().length];
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.COL.ordinal()] = 1;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.ROW.ordinal()] = 2;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.LAYER.ordinal()] = 3;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.GRID.ordinal()] = 4;
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.TEXT.ordinal()] = 5;
								} catch (NoSuchFieldError e) {}
								try {
									// The cast keeps the low 32 bits of the decoded long as the
									// case number.
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.BUTTON.ordinal()] = (int) values[8];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.ICON.ordinal()] = (int) values[7];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.SEP.ordinal()] = (int) values[11];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.BAR.ordinal()] = (int) values[9];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.LIST.ordinal()] = (int) values[3];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.HEADS.ordinal()] = (int) values[10];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.SCROLL.ordinal()] = (int) values[5];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.INPUT.ordinal()] = (int) values[6];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.CHOICE.ordinal()] = (int) values[2];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.TOGGLE.ordinal()] = (int) values[0];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.SLIDER.ordinal()] = (int) values[4];
								} catch (NoSuchFieldError e) {}
								try {
									ConnectLayout$3.$SwitchMap$com$prinolia$connect$core$ConnectElement$Kind[ConnectElement.Kind.SPACE.ordinal()] = (int) values[1];
								} catch (NoSuchFieldError e) {}
								// Leaves both loops; apart from an exception this labelled break
								// is the only way out.
								break outer;
							}
							break;
						default:
							target[slot] = decoded;
							if (offset >= length) {
								// Switches to the second segment from offset 0; the break drops to
								// the read below, which sets state 0.
								encoded = "";
								length = "".length();
								offset = 0;
								break;
							}
							continue outer;
					}
					// Reached from either state; reads the next block into the next slot.
					int nextStart = offset;
					offset += 8;
					byte[] nextBytes = encoded.substring(nextStart, offset).getBytes("");
					target = values;
					slot = index;
					index++;
					block = (nextBytes[0] & 0xffL) << 56 | (nextBytes[1] & 0xffL) << 48 | (nextBytes[2] & 0xffL) << 40
							| (nextBytes[3] & 0xffL) << 32 | (nextBytes[4] & 0xffL) << 24 | (nextBytes[5] & 0xffL) << 16
							| (nextBytes[6] & 0xffL) << 8 | nextBytes[7] & 0xffL;
					state = 0;
				}
			}
		} catch (Throwable throwable) {
			// Checked exceptions such as the one getBytes declares leave the static block
			// unwrapped, and the runtime reports the failure as ExceptionInInitializerError.
			throw rethrow(throwable);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is erased, so the cast does nothing at run time, and at the call site T is inferred as
		// RuntimeException, so no throws clause is needed.
		throw (T) thrown;
	}
}
