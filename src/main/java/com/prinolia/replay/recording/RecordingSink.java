/*
 * Takes packets and events from a RecordingReader and passes them to a RecordingWriter. Each
 * packet is written under a channel string: its segment's state or, outside any segment, a
 * constant decoded once at class load. When a namer is set, a tally keyed by channel and packet
 * name is then raised in the metadata's packetCounts. Events go to the writer as they are.
 */
package com.prinolia.replay.recording;

import java.io.IOException;

/**
 * The recording of packets into the replay file.
 */
class RecordingSink implements RecordingReader.PacketListener
{
    private static final String NO_SEGMENT_STATE;

    static
    {
        char[] chars = "".toCharArray();
        int index = 0;

        // Strings of at most one char are decoded before the length is checked
        if (chars.length <= 1)
        {
            chars[index] = decodeChar(chars[index], index);
            index++;
        }

        while (index < chars.length)
        {
            chars[index] = decodeChar(chars[index], index);
            index++;
        }

        NO_SEGMENT_STATE = new String(chars).intern();
    }

    final RecordingWriter writer;
    final ReplayClock.PacketNamer namer;
    final ReplayMetadata counted;

    RecordingSink(RecordingWriter writer, ReplayClock.PacketNamer namer, ReplayMetadata counted)
    {
        this.writer = writer;
        this.namer = namer;
        this.counted = counted;
    }

    @Override
    public void onPacket(PacketRecord packet) throws IOException
    {
        // Packets outside any segment all share this one channel.
        writeCounted(NO_SEGMENT_STATE, packet);
    }

    @Override
    public void onPacket(ReplaySegment segment, PacketRecord packet) throws IOException
    {
        writeCounted(segment.state, packet);
    }

    @Override
    public void onEvent(ReplayEvent event) throws IOException
    {
        writer.addEvent(event);
    }

    // Writes the record and, when a namer is set, counts it per state and packet name.
    private void writeCounted(String channel, PacketRecord packet) throws IOException
    {
        // The whole data array is written, from offset 0 to its length.
        writer.write(channel, packet.timeMs, packet.data, 0, packet.data.length);

        if (namer != null)
        {
            String key = channel + "" + namer.name(channel, packet.data);
            Long count = counted.packetCounts.get(key);

            // No entry yet means a first packet for this key, so counting starts at 1; a stored 4
            // becomes 5.
            counted.packetCounts.put(key, count == null ? 1 : count + 1);
        }
    }

    private static char decodeChar(char value, int index)
    {
        int mask;

        switch (index % 7)
        {
            case 0:
                mask = 91;
                break;
            case 1:
                mask = 116;
                break;
            case 2:
                mask = 46;
                break;
            case 3:
                mask = 70;
                break;
            case 4:
                mask = 77;
                break;
            case 5:
                mask = 106;
                break;
            default:
                mask = 103;
                break;
        }

        // The mask cycles over seven values by position and is XORed with 109, so applying this
        // twice to a char restores it.
        return (char) (value ^ (109 ^ mask));
    }
}
