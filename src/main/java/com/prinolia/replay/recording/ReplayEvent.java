package com.prinolia.replay.recording;

/**
 * A replay timeline event.
 */
public final class ReplayEvent
{
    public static final String SWING;
    public static final String ATTACK;
    public static final String USE;
    public static final String CONNECT;
    public static final String TRANSFER;
    public static final String RECONFIGURE;
    public static final String STOP;
    public static final String PAUSE;
    public static final String RESUME;
    public static final String MARKER;

    static
    {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 31;
        boolean secondPart = false;

        // The encoded text holds length-prefixed chunks, read in two parts with different keys
        while (true)
        {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;

            if (position < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 34;
            secondPart = true;
        }

        STOP = decoded[7];
        RECONFIGURE = decoded[9];
        SWING = decoded[6];
        TRANSFER = decoded[5];
        MARKER = decoded[8];
        ATTACK = decoded[3];
        PAUSE = decoded[4];
        USE = decoded[2];
        RESUME = decoded[0];
        CONNECT = decoded[1];
    }

    public int t;
    public String type;
    public String value;
    public Integer entity;

    public ReplayEvent()
    {
    }

    public ReplayEvent(int t, String type, String value, Integer entity)
    {
        this.t = t;
        this.type = type;
        this.value = value;
        this.entity = entity;
    }

    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;

        // Chunks of at most one char are decoded before the length is checked
        if (chars.length <= 1)
        {
            chars[index] = decodeChar(chars[index], index, key);
            index++;
        }

        while (index < chars.length)
        {
            chars[index] = decodeChar(chars[index], index, key);
            index++;
        }

        return new String(chars).intern();
    }

    private static char decodeChar(char value, int index, int key)
    {
        int mask;

        switch (index % 7)
        {
            case 0:
                mask = 16;
                break;
            case 1:
                mask = 33;
                break;
            case 2:
                mask = 80;
                break;
            case 3:
                mask = 21;
                break;
            case 4:
                mask = 120;
                break;
            case 5:
                mask = 31;
                break;
            default:
                mask = 117;
                break;
        }

        return (char) (value ^ (key ^ mask));
    }
}
