package com.prinolia.voice.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PcmDumpTest {
    @Test
    void dumpStopsAtItsLengthAndWritesTheHeader(@TempDir Path dir) throws Exception {
        File file = dir.resolve("in.wav").toFile();
        PcmDump dump = PcmDump.open(file, 100, 1);
        dump.write(new byte[150], 150);
        dump.write(new byte[150], 100);
        dump.close();
        byte[] wav = Files.readAllBytes(file.toPath());
        assertEquals(44 + 200, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(100, header.getInt(24));
        assertEquals(200, header.getInt(40));
    }

    @Test
    void unknownMicrophoneIsNullSoTheDefaultIsTried() throws Exception {
        assertNull(CaptureDevices.open("no such microphone", 48000));
    }
}
