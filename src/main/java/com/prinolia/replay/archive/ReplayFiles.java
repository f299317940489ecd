package com.prinolia.replay.archive;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinolia.PrinoLia;
import com.prinolia.replay.archive.marker.ReplayMarker;
import com.prinolia.replay.recording.PacketRecord;
import com.prinolia.replay.recording.RecordingReader;
import com.prinolia.replay.recording.RecordingReader.ReadResult;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayEvent;
import com.prinolia.replay.recording.ReplaySegment;
import com.prinolia.replay.recording.VarInts;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Reads and writes replay archives: a zip holding the record log, its
 * checksum, the metadata, the markers and a thumbnail.
 */
public final class ReplayFiles {
  public static final String EXTENSION;

  /** zip entry names */
  static final String RECORDING;
  static final String RECORDING_CRC;
  static final String META;
  static final String MARKERS;
  static final String THUMB;

  static final String FILE_FORMAT;
  static final int FILE_FORMAT_VERSION;
  static final int LOGIN_PHASE_FROM;
  private static final int[] PROTOCOL_OF_OLD_FORMAT;
  static final int LOGIN_FINISHED_ID;
  static final int STRICT_ERRORS_FROM;
  static final int STRICT_ERRORS_UNTIL;
  static final int MAX_NAME_CHARS;
  private static final String FALLBACK_NAME;
  private static final String STATE_LOGIN;

  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;
  private static final long[] encodedInts;
  private static final Integer[] decodedInts;

  private ReplayFiles() {
  }

  /** the archive's metadata entry */
  public static final class ReplayMetadata {
    public boolean singleplayer;
    public String serverName;
    public String customServerName;
    public long duration;
    public long date;
    public String mcversion;
    public String fileFormat;
    public int fileFormatVersion;
    public int protocol;
    public String generator;
    public String selfId;
    public List<String> players = new ArrayList<>();
    /**
     * Indices of the records added on export; loading skips them. Null when
     * there are none.
     */
    public List<Long> leafSyntheticRecords;
  }

  /** the active protocol and the ids of its configuration start and finish packets */
  public static final class ProtocolStates {
    final int protocol;
    final int finishConfiguration;
    final int startConfiguration;

    public ProtocolStates(int protocol, int finishConfiguration, int startConfiguration) {
      this.protocol = protocol;
      this.finishConfiguration = finishConfiguration;
      this.startConfiguration = startConfiguration;
    }
  }

  public interface ProgressListener {
    /** @param time record time in ms; @param total the stream's known duration */
    void onProgress(long time, long total);
  }

  public interface PacketKeyer {
    /** the key under which a record is counted in the packet statistics */
    String keyOf(String state, byte[] data);
  }

  /** metadata without the packet log */
  public static ReplayMetadata readMetadata(ZipFile zip) throws IOException {
    return ReplayIo.readJson(zip, ReplayFiles.decodeString(-20003, 28165), ReplayMetadata.class);
  }

  /**
   * The recorded protocol: stored directly, or for older files looked up from
   * the file-format version.
   */
  public static int protocolOf(final ReplayMetadata meta) {
    if (meta.protocol != 0) return meta.protocol;
    final int reported = meta.fileFormatVersion;
    if (reported < 0 || reported >= PROTOCOL_OF_OLD_FORMAT.length) return 0;
    return PROTOCOL_OF_OLD_FORMAT[reported];
  }

  /** whether the file-format version reaches the threshold that picks the reader's starting state */
  public static boolean isNewFormat(final ReplayMetadata meta) {
    return meta.fileFormatVersion >= decodeInt(22488, 8424820639033900600L);
  }

  /** rejects a replay this backend can't open */
  public static void verifyFormat(final ReplayMetadata meta, final int protocol) throws IOException {
    if (meta.fileFormat != null && !ReplayFiles.decodeString(-19974, 12937).equals(meta.fileFormat)) throw new IOException(ReplayFiles.decodeString(-20002, 3269));
    if (meta.fileFormatVersion > decodeInt(5694, 4582115420391440343L)) throw new IOException(ReplayFiles.decodeString(-19983, -3497) + meta.fileFormatVersion + ReplayFiles.decodeString(-20030, -26125));
    final int replay = protocolOf(meta);
    if (replay != protocol)
      throw new IOException(describe(meta.mcversion, replay, ReplayFiles.decodeString(-19990, -9420)));
  }

  /** markers can't affect playback: corrupt or missing ones load as none */
  public static List<ReplayMarker> readMarkers(ZipFile zip) {
    final List<ReplayMarker> out = new ArrayList<>();
    final JsonElement el;
    try {
      el = ReplayIo.readJsonTree(zip, ReplayFiles.decodeString(-19994, 28984));
    } catch (IOException e) {
      return out;
    }
    if (el == null || !el.isJsonArray()) return out;
    for (final JsonElement element : el.getAsJsonArray()) {
      if (!element.isJsonObject()) continue;
      final JsonObject o = element.getAsJsonObject();
      final JsonElement pos = o.get(ReplayFiles.decodeString(-20011, -10160));
      if (pos == null || !pos.isJsonPrimitive() || !pos.getAsJsonPrimitive().isNumber()) continue;
      String name = null;
      final JsonElement payload = o.get(ReplayFiles.decodeString(-19999, -20062));
      if (payload != null && payload.isJsonObject()) name = ReplayIo.getString(payload.getAsJsonObject(), ReplayFiles.decodeString(-19984, 21588));
      out.add(new ReplayMarker(pos.getAsInt(), name));
    }
    ReplayIo.normalizeMarkers(out);
    return out;
  }

  /** writes the recording at {@code source}, with its metadata, into an archive at {@code backup} */
  public static void rewrite(final Path source, final Path backup, final ProtocolStates states, final ProgressListener progress) throws IOException {
    final com.prinolia.replay.recording.ReplayMetadata sourceMeta;
    try (ZipFile zip = new ZipFile(source.toFile())) {
      sourceMeta = ReplayIo.readJson(zip, ReplayFiles.decodeString(-20008, 19146), com.prinolia.replay.recording.ReplayMetadata.class);
    } catch (ZipException e) {
      throw new IOException(ReplayFiles.decodeString(-20029, -17214), e);
    }
    if (sourceMeta == null) throw new IOException(ReplayFiles.decodeString(-20005, -3027));
    if (sourceMeta.protocol != states.protocol)
      throw new IOException(describe(sourceMeta.mcVersion, sourceMeta.protocol, ReplayFiles.decodeString(-19980, 30659)));

    Files.createDirectories(backup.toAbsolutePath().getParent());
    final Path tmp = backup.resolveSibling(backup.getFileName() + ReplayFiles.decodeString(-20009, 21290));
    // progress is reported against the recorded duration
    final long total = Math.max(1, sourceMeta.durationMs);
    final CRC32 crc = new CRC32();
    final int[] lastMs = {0};
    final List<Long> synthetic = new ArrayList<>();
    final byte[] startConfiguration = encodeVarint(states.startConfiguration);
    try (OutputStream fos = new BufferedOutputStream(Files.newOutputStream(tmp), decodeInt(29994, 5927705447920770258L));
         ZipOutputStream zos = new ZipOutputStream(fos)) {
      zos.putNextEntry(new ZipEntry(ReplayFiles.decodeString(-20007, -11990)));
      final CheckedOutputStream crcOut = new CheckedOutputStream(zos, crc);
      final byte[] self = encodeSelf(sourceMeta.protocol, parseUuid(sourceMeta.selfId), sourceMeta.selfName);
      PacketRecord.write(crcOut, 0, self, 0, self.length);
      final ReadResult read = RecordingReader.read(source,
        new RecordingReader.PacketListener() {
          private long written = 1L;
          private String state = decode(31266, -31376);
          private boolean configurationAnnounced = true;

          private static final int[] KEY_OFFSETS = {
            22, 236, 189, 5, 171, 54, 3, 70, 175, 6,
            221, 141, 61, 100, 173, 135, 208, 26, 84, 0,
            179, 207, 130, 52, 225, 21, 184, 116, 151, 9,
            161, 180, 99, 253, 86, 201, 220, 68, 45, 20,
            14, 30, 227, 185, 48, 109, 137, 194, 183, 204,
            187, 155, 49, 146, 249, 188, 31, 197, 44, 232,
            71, 170, 164, 172, 150, 119, 64, 233, 82, 174,
            59, 203, 62, 39, 156, 103, 77, 93, 149, 75,
            40, 147, 95, 23, 228, 104, 140, 246, 51, 157,
            142, 166, 202, 129, 235, 50, 92, 230, 143, 111,
            32, 223, 216, 37, 245, 211, 78, 69, 212, 133,
            115, 191, 131, 200, 163, 226, 98, 97, 94, 13,
            238, 196, 114, 248, 60, 81, 42, 205, 76, 72,
            126, 234, 242, 247, 186, 110, 139, 169, 88, 10,
            85, 215, 120, 96, 158, 8, 47, 11, 121, 193,
            67, 19, 105, 83, 28, 214, 91, 35, 206, 243,
            55, 152, 12, 254, 210, 160, 101, 239, 112, 4,
            250, 107, 165, 74, 154, 182, 123, 108, 127, 168,
            58, 231, 128, 222, 181, 46, 134, 209, 38, 89,
            217, 177, 66, 80, 118, 36, 199, 136, 57, 29,
            195, 153, 167, 43, 229, 90, 213, 102, 65, 73,
            17, 159, 7, 25, 178, 176, 53, 16, 138, 148,
            63, 255, 162, 87, 34, 79, 2, 251, 252, 1,
            224, 27, 219, 145, 132, 56, 113, 192, 218, 125,
            117, 41, 198, 122, 24, 144, 33, 190, 244, 237,
            106, 18, 240, 15, 241, 124,
          };
          private static final String[] strings;
          private static final String[] stringCache;

          static {
            // two blobs of length-prefixed, xor-masked chunks
            final String[] table = new String[4];
            final int[] mask = {10, 95, 45, 122, 115, 96, 94};
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '\r';
            int offset = -1;
            int key = 44;
            boolean lastBlob = false;
            while (true) {
              offset++;
              final char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
              int index = 0;
              do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
              } while (index < chars.length);
              table[count++] = new String(chars).intern();
              if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
              }
              if (lastBlob) break;
              blob = "";
              blobLength = "".length();
              chunkLength = '\u0004';
              offset = -1;
              key = 52;
              lastBlob = true;
            }
            strings = table;
            stringCache = new String[4];
          }

          @Override public void onPacket(final PacketRecord packet) throws IOException {
            record(decode(31266, -31376), packet);
          }

          @Override public void onPacket(final ReplaySegment segment, final PacketRecord packet) throws IOException {
            record(segment.state, packet);
          }

          private void record(final String recordState, final PacketRecord packet) throws IOException {
            // a state change the stream made without a start-configuration
            // record right before it gets a synthetic one
            if (decode(31267, -21143).equals(recordState) && decode(31264, -4727).equals(state) && !configurationAnnounced) {
              PacketRecord.write(crcOut,
                packet.timeMs,
                startConfiguration,
                0,
                startConfiguration.length);
              synthetic.add(written++);
            }
            state = recordState;
            final int id = decode(31265, -8947).equals(recordState) ? VarInts.readVarInt(packet.data) : 0;
            configurationAnnounced = decode(31265, -8947).equals(recordState) && id == states.startConfiguration;
            PacketRecord.write(crcOut,
              packet.timeMs,
              packet.data,
              0,
              packet.data.length);
            written++;
            lastMs[0] = Math.max(lastMs[0], packet.timeMs);
            if (progress != null) progress.onProgress(packet.timeMs, total);
          }

          private static String decode(int id, int key) {
            final int index = (id ^ 0x7a22) & 0xffff;
            if (stringCache[index] == null) {
              final char[] chars = strings[index].toCharArray();
              final int shift = KEY_OFFSETS[chars[0] & 0xff];
              int even = (key & 0xff) - shift;
              if (even < 0) even += 256;
              int odd = ((key & 0xffff) >>> 8) - shift;
              if (odd < 0) odd += 256;
              for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                  chars[i] = (char) (chars[i] ^ even);
                  even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                  chars[i] = (char) (chars[i] ^ odd);
                  odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
              }
              stringCache[index] = new String(chars).intern();
            }
            return stringCache[index];
          }
        });
      if (read.truncated) throw new IOException(ReplayFiles.decodeString(-19978, 11788));
      crcOut.flush();
      zos.closeEntry();
      zos.putNextEntry(new ZipEntry(ReplayFiles.decodeString(-19996, 9195)));
      zos.write(Long.toString(crc.getValue()).getBytes(StandardCharsets.UTF_8));
      zos.closeEntry();
      zos.putNextEntry(new ZipEntry(ReplayFiles.decodeString(-19985, 22328)));
      final ReplayMetadata meta = buildMetadata(sourceMeta, Math.max(sourceMeta.durationMs, lastMs[0]));
      if (!synthetic.isEmpty()) meta.leafSyntheticRecords = synthetic;
      zos.write(ReplayIo.GSON.toJson(meta).getBytes(StandardCharsets.UTF_8));
      zos.closeEntry();
    } catch (IOException | RuntimeException e) {
      Files.deleteIfExists(tmp); // no partial file is left behind
      throw e;
    }
    ReplayIo.replaceFile(tmp, backup);
  }

  static ReplayMetadata buildMetadata(final com.prinolia.replay.recording.ReplayMetadata sourceMeta, final long duration) {
    final ReplayMetadata meta = new ReplayMetadata();
    meta.singleplayer = sourceMeta.singleplayer;
    if (!sourceMeta.singleplayer) {
      meta.serverName = sourceMeta.serverAddress != null ? sourceMeta.serverAddress : sourceMeta.serverName;
      if (sourceMeta.serverName != null && !sourceMeta.serverName.equals(meta.serverName))
        meta.customServerName = sourceMeta.serverName;
    }
    meta.duration = duration;
    meta.date = sourceMeta.startTime;
    meta.mcversion = sourceMeta.mcVersion;
    meta.fileFormat = ReplayFiles.decodeString(-19970, -16981);
    meta.fileFormatVersion = decodeInt(5694, 4582115420391440343L);
    meta.protocol = sourceMeta.protocol;
    meta.generator = sourceMeta.generator;
    meta.selfId = sourceMeta.selfId;
    if (sourceMeta.players != null) meta.players.addAll(sourceMeta.players);
    return meta;
  }

  /**
   * Reads the archive's record log into a recording under
   * {@code recordingPath}, with the markers, thumbnail and metadata.
   */
  public static LoadedReplay load(final Path replay,
                                  final Path sidecar,
                                  final Path recordingPath,
                                  final ProtocolStates states,
                                  final int protocol,
                                  final PacketKeyer keyer,
                                  final ProgressListener progress) throws IOException {
    final LoadedReplay out = new LoadedReplay();
    try (ZipFile zip = new ZipFile(replay.toFile())) {
      final ReplayMetadata meta = readMetadata(zip);
      if (meta == null) throw new IOException(ReplayFiles.decodeString(-19989, -16316));
      verifyFormat(meta, protocol);
      final ZipEntry recordingEntry = zip.getEntry(ReplayFiles.decodeString(-19982, -32633));
      if (recordingEntry == null) throw new IOException(ReplayFiles.decodeString(-19998, 27808));
      out.markers.addAll(readMarkers(zip));
      final ZipEntry thumb = zip.getEntry(ReplayFiles.decodeString(-19993, 10974));
      if (thumb != null) out.thumb = ReplayIo.readBytes(zip, thumb);
      final Long expectedCrc = readChecksum(zip);
      Files.createDirectories(recordingPath);
      final Path writing = recordingPath.resolve(sidecar.getFileName() + ReplayFiles.decodeString(-20016, 31169));
      final com.prinolia.replay.recording.ReplayMetadata recMeta = toRecordingMetadata(meta);
      final CRC32 crc = new CRC32();
      try (RecordingWriter records = new RecordingWriter(writing);
           InputStream entryIn = zip.getInputStream(recordingEntry);
           DataInputStream in = new DataInputStream(new BufferedInputStream(new CheckedInputStream(entryIn, crc), decodeInt(2088, 8625434073782641125L)))) {
        readPackets(in, records, states, keyer, recMeta, Math.max(1, meta.duration), progress, syntheticRecords(meta), isNewFormat(meta));
        recMeta.durationMs = Math.max(meta.duration, records.lastTimeMs());
        recMeta.packets = records.recordCount();
        out.records = records.recordCount();
        if (out.records == 0) throw new IOException(ReplayFiles.decodeString(-20010, -755));
        // markers are written as log events
        for (final ReplayMarker marker : out.markers)
          records.addEvent(new ReplayEvent(marker.t, ReplayFiles.decodeString(-19991, -20801), marker.name, null));
        records.finish(recMeta, sidecar);
      } catch (IOException | RuntimeException e) {
        Files.deleteIfExists(writing);
        throw e;
      }
      // a mismatch flags the replay rather than refusing it
      out.checksumMismatch = expectedCrc != null && expectedCrc != crc.getValue();
      out.meta = recMeta;
    }
    if (PrinoLia.getCurrentServerName() == null) ReplayIo.setTag("");
    return out;
  }

  /** indices of the records added on export */
  private static Set<Long> syntheticRecords(final ReplayMetadata meta) {
    final Set<Long> set = new HashSet<>();
    if (meta.leafSyntheticRecords != null) set.addAll(meta.leafSyntheticRecords);
    return set;
  }

  private static void readPackets(final DataInputStream in,
                                   final RecordingWriter records,
                                   final ProtocolStates states,
                                   final PacketKeyer keyer,
                                   final com.prinolia.replay.recording.ReplayMetadata recMeta,
                                   final long duration,
                                   final ProgressListener progress,
                                   final Set<Long> synthetic,
                                   final boolean newFormat) throws IOException {
    String state = newFormat ? ReplayFiles.decodeString(-20000, 5094) : ReplayFiles.decodeString(-19992, 10844);
    long count = 0;
    while (true) {
      final int tMs;
      final byte[] data;
      try {
        final int b = in.read();
        if (b < 0) return;
        tMs = b << decodeInt(22282, 4550073072348282592L)
          | in.readUnsignedByte() << decodeInt(3091, 2969537156377765354L)
          | in.readUnsignedByte() << decodeInt(16395, 2768168032570354117L)
          | in.readUnsignedByte();
        final int len = in.readInt();
        if (len <= 0 || len > decodeInt(8574, 2956168324613195935L)) throw new IOException(ReplayFiles.decodeString(-20012, -6899));
        data = new byte[len];
        in.readFully(data);
      } catch (EOFException | ZipException e) {
        throw new IOException(ReplayFiles.decodeString(-19969, -31819), e);
      }
      final int id = VarInts.readVarInt(data);
      if (ReplayFiles.decodeString(-19987, 30623).equals(state)) {
        // records in this state are not kept; packet 2 moves on and carries the player's identity
        if (id == 2) {
          state = ReplayFiles.decodeString(-20006, -766);
          parseSelf(data, recMeta);
        }
      } else if (synthetic.contains(count)) {
        // records added on export are dropped; only their state change counts
        if (ReplayFiles.decodeString(-20004, -8989).equals(state) && id == states.startConfiguration) state = ReplayFiles.decodeString(-20014, 20256);
      } else {
        records.write(state, tMs, data, 0, data.length);
        if (keyer != null) recMeta.packetCounts.merge(state + "" + keyer.keyOf(state, data), 1L, Long::sum);
        if (progress != null) progress.onProgress(tMs, duration);
        if (ReplayFiles.decodeString(-20014, 20256).equals(state)) {
          if (id == states.finishConfiguration) state = ReplayFiles.decodeString(-20004, -8989);
        } else if (ReplayFiles.decodeString(-20004, -8989).equals(state) && id == states.startConfiguration) {
          state = ReplayFiles.decodeString(-20014, 20256);
        }
      }
      count++;
    }
  }

  private static Long readChecksum(final ZipFile zip) {
    final ZipEntry entry = zip.getEntry(ReplayFiles.decodeString(-19995, 16858));
    if (entry == null) return null;
    try {
      return Long.parseLong(new String(ReplayIo.readBytes(zip, entry), StandardCharsets.UTF_8).trim());
    } catch (IOException | NumberFormatException e) {
      return null;
    }
  }

  static com.prinolia.replay.recording.ReplayMetadata toRecordingMetadata(final ReplayMetadata meta) {
    final com.prinolia.replay.recording.ReplayMetadata out = new com.prinolia.replay.recording.ReplayMetadata();
    out.generator = meta.generator != null ? meta.generator : ReplayFiles.decodeString(-20015, -5954);
    out.mcVersion = meta.mcversion;
    out.protocol = protocolOf(meta);
    out.singleplayer = meta.singleplayer;
    if (!meta.singleplayer) {
      out.serverAddress = meta.serverName;
      out.serverName = meta.customServerName != null && !meta.customServerName.isEmpty() ? meta.customServerName : meta.serverName;
    }
    out.startTime = meta.date;
    out.selfId = meta.selfId;
    if (meta.players != null) out.players.addAll(meta.players);
    out.packetCounts = new TreeMap<>();
    return out;
  }

  // -- records synthesized on export -----

  static byte[] encodeSelf(final int protocol, final UUID uuid, String name) {
    if (name == null || name.isEmpty()) name = ReplayFiles.decodeString(-20001, 1498);
    if (name.length() > decodeInt(3091, 2969537156377765354L)) name = name.substring(0, decodeInt(3091, 2969537156377765354L));
    final byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
    final ByteArrayOutputStream out = new ByteArrayOutputStream(decodeInt(14670, 4887585511904825509L));
    writeVarint(out, 2);
    writeLong(out, uuid.getMostSignificantBits());
    writeLong(out, uuid.getLeastSignificantBits());
    writeVarint(out, nameBytes.length);
    out.write(nameBytes, 0, nameBytes.length);
    writeVarint(out, 0);
    if (protocol >= decodeInt(15346, 7176239887681016381L) && protocol < decodeInt(22105, 5423580662604054440L)) out.write(1);
    return out.toByteArray();
  }

  static String describe(final String version, final int protocol, final String footer) {
    final String name = version != null ? version : ReplayFiles.decodeString(-19977, 995) + protocol;
    return ReplayFiles.decodeString(-19972, 20653) + name + ReplayFiles.decodeString(-19971, 4031) + footer + ReplayFiles.decodeString(-20032, 27712);
  }

  /** takes the player's id and name from a record, unless the metadata has them already */
  static void parseSelf(final byte[] data, final com.prinolia.replay.recording.ReplayMetadata meta) {
    try {
      final int start = VarInts.varIntSize(data, 0, data.length);
      if (start + decodeInt(26109, 8918811991694969870L) >= data.length) return;
      long uuidMost = 0L;
      long uuidLeast = 0L;
      int i = 0;
      for (; i < decodeInt(23151, 2735833010071090060L); i++)
        uuidMost = uuidMost << decodeInt(16395, 2768168032570354117L) | data[start + i] & decodeInt(19428, 342960583927374345L);
      for (i = decodeInt(16395, 2768168032570354117L); i < decodeInt(3091, 2969537156377765354L); i++)
        uuidLeast = uuidLeast << decodeInt(16395, 2768168032570354117L) | data[start + i] & decodeInt(4791, 4575971556680432464L);
      int offset = start + 16;
      final int nameLen = VarInts.readVarInt(data, offset, data.length);
      offset += VarInts.varIntSize(data, offset, data.length);
      if (nameLen < 0 || nameLen > decodeInt(32484, 2926384051640538905L) || offset + nameLen > data.length) return;
      if (meta.selfId == null) meta.selfId = new UUID(uuidMost, uuidLeast).toString();
      if (meta.selfName == null) meta.selfName = new String(data, offset, nameLen, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException ignored) {
      // a malformed record leaves the metadata as it was
    }
  }

  static byte[] encodeVarint(final int value) {
    final byte[] buf = new byte[5];
    return Arrays.copyOf(buf, VarInts.writeVarInt(value, buf, 0));
  }

  static UUID parseUuid(final String text) {
    try {
      return text == null ? new UUID(0, 0) : UUID.fromString(text);
    } catch (IllegalArgumentException e) {
      return new UUID(0, 0);
    }
  }

  private static void writeVarint(final ByteArrayOutputStream out, final int value) {
    final byte[] buf = new byte[5];
    out.write(buf, 0, VarInts.writeVarInt(value, buf, 0));
  }

  private static void writeLong(final ByteArrayOutputStream out, final long value) {
    for (int shift = decodeInt(14231, 258114611734863481L); shift >= 0; shift -= 8)
      out.write((int) (value >>> shift) & decodeInt(4791, 4575971556680432464L));
  }

  public static final class LoadedReplay {
    public com.prinolia.replay.recording.ReplayMetadata meta;
    public final List<ReplayMarker> markers = new ArrayList<>();
    public byte[] thumb;
    public long records;
    /** the stored checksum didn't match the recording stream; the replay is still loaded, flagged */
    public boolean checksumMismatch;
  }

  private static final int[] STRING_KEY_OFFSETS = {
    154, 242, 58, 224, 156, 206, 243, 137, 160, 18,
    227, 59, 238, 84, 42, 143, 226, 116, 185, 119,
    114, 132, 46, 163, 193, 216, 138, 92, 192, 100,
    252, 67, 19, 63, 28, 149, 188, 126, 27, 31,
    123, 153, 65, 225, 37, 13, 124, 41, 239, 80,
    199, 71, 208, 35, 229, 82, 241, 70, 221, 173,
    88, 159, 198, 57, 215, 125, 112, 203, 93, 95,
    218, 247, 56, 99, 232, 204, 78, 61, 235, 117,
    145, 53, 184, 6, 8, 72, 196, 186, 174, 86,
    105, 22, 128, 195, 181, 85, 113, 182, 106, 77,
    32, 69, 48, 220, 169, 7, 104, 190, 49, 97,
    62, 177, 89, 134, 54, 12, 90, 24, 94, 11,
    1, 121, 75, 2, 102, 180, 141, 140, 10, 254,
    212, 120, 23, 175, 9, 51, 55, 246, 158, 251,
    60, 234, 162, 133, 167, 213, 101, 66, 250, 142,
    244, 255, 33, 233, 211, 111, 135, 110, 30, 237,
    178, 205, 223, 202, 228, 83, 179, 166, 52, 36,
    151, 96, 109, 129, 207, 17, 5, 139, 157, 45,
    76, 16, 146, 21, 245, 150, 73, 161, 130, 230,
    25, 165, 164, 183, 210, 26, 64, 201, 170, 118,
    187, 217, 47, 15, 236, 4, 115, 136, 38, 248,
    144, 39, 98, 168, 219, 108, 155, 3, 172, 79,
    43, 148, 189, 127, 194, 0, 50, 152, 68, 20,
    14, 40, 253, 231, 91, 122, 34, 200, 107, 44,
    81, 87, 147, 29, 171, 209, 103, 176, 74, 240,
    197, 191, 222, 214, 131, 249,
  };

  static {
    try {
      // the string table: two blobs of length-prefixed, xor-masked chunks
      final String[] table = new String[51];
      final int[] mask = {124, 46, 32, 24, 87, 35, 45};
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char chunkLength = '\u000f';
      int offset = -1;
      int key = 11;
      boolean lastBlob = false;
      while (true) {
        offset++;
        final char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
          index++;
        } while (index < chars.length);
        table[count++] = new String(chars).intern();
        if ((offset += chunkLength) < blobLength) {
          chunkLength = blob.charAt(offset);
          continue;
        }
        if (lastBlob) break;
        blob = "";
        blobLength = "".length();
        chunkLength = '.';
        offset = -1;
        key = 10;
        lastBlob = true;
      }
      encryptedStrings = table;
      decryptedStrings = new String[51];

      THUMB = decodeString(-19975, 32215);
      FILE_FORMAT = decodeString(-19973, 12385);
      STATE_LOGIN = decodeString(-19997, -29083);
      EXTENSION = decodeString(-19986, -6915);
      MARKERS = decodeString(-19979, 2473);
      RECORDING = decodeString(-19976, -20096);
      META = decodeString(-19981, 12035);
      FALLBACK_NAME = decodeString(-19988, -12816);
      RECORDING_CRC = decodeString(-20013, -19644);

      // the integer table: two blobs of 8-byte big-endian words
      final long seed = 6963316238674345041L;
      final long[] words = new long[35];
      int wordCount = 0;
      String data = "";
      int dataLength = "".length();
      int position = 0;
      boolean lastData = false;
      while (true) {
        final byte[] bytes = data.substring(position, position + 8).getBytes("");
        position += 8;
        final long word = (bytes[0] & 0xffL) << 56
          | (bytes[1] & 0xffL) << 48
          | (bytes[2] & 0xffL) << 40
          | (bytes[3] & 0xffL) << 32
          | (bytes[4] & 0xffL) << 24
          | (bytes[5] & 0xffL) << 16
          | (bytes[6] & 0xffL) << 8
          | bytes[7] & 0xffL;
        words[wordCount++] = word ^ seed;
        if (position < dataLength) continue;
        if (lastData) break;
        data = "";
        dataLength = "".length();
        position = 0;
        lastData = true;
      }
      encodedInts = words;
      decodedInts = new Integer[35];

      STRICT_ERRORS_UNTIL = decodeInt(15243, 2935969524207899261L);
      MAX_NAME_CHARS = decodeInt(9207, 1374109921629850124L);
      FILE_FORMAT_VERSION = decodeInt(10618, 4190227538731253918L);
      LOGIN_PHASE_FROM = decodeInt(10618, 4190227538731253918L);
      STRICT_ERRORS_FROM = decodeInt(30350, 5591903694970953585L);
      LOGIN_FINISHED_ID = decodeInt(18231, 7065845446200405707L);
      final int[] protocols = new int[decodeInt(14286, 2921247508624727600L)];
      protocols[0] = decodeInt(8899, 6168272327699385137L);
      protocols[1] = decodeInt(22341, 5316859409530437290L);
      protocols[2] = decodeInt(15583, 7067901904661665082L);
      protocols[3] = decodeInt(12469, 1199170840172157273L);
      protocols[4] = decodeInt(767, 1819685741422275357L);
      protocols[5] = decodeInt(17756, 88660606719601836L);
      protocols[decodeInt(7691, 9123421764913362943L)] = decodeInt(31370, 8787087636377408381L);
      protocols[decodeInt(23211, 7820687857814025037L)] = decodeInt(10920, 1872847078863356765L);
      protocols[decodeInt(16395, 2768168032570354117L)] = 5;
      protocols[decodeInt(20155, 8607550380473395009L)] = decodeInt(18030, 9178144814842949510L);
      PROTOCOL_OF_OLD_FORMAT = protocols;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    //noinspection unchecked
    throw (T) t;
  }

  private static String decodeString(int id, int key) {
    final int index = (id ^ 0xffffb1f2) & 0xffff;
    if (decryptedStrings[index] == null) {
      final char[] chars = encryptedStrings[index].toCharArray();
      final int shift = STRING_KEY_OFFSETS[chars[0] & 0xff];
      int even = (key & 0xff) - shift;
      if (even < 0) even += 256;
      int odd = ((key & 0xffff) >>> 8) - shift;
      if (odd < 0) odd += 256;
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ even);
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  private static int decodeInt(int id, long key) {
    final int index = id ^ (int) (key & 0x7fffL) ^ 0x69ef;
    if (decodedInts[index] == null) {
      decodedInts[index] = (int) (encodedInts[index] ^ key);
    }
    return decodedInts[index];
  }
}
