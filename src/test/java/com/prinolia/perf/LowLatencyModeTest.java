package com.prinolia.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.GpuFence;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LowLatencyModeTest {
    @Test
    void eachSubmitIsFencedAndWaitedForBeforeTheNextFrame() {
        List<String> calls = new ArrayList<>();
        CommandEncoder encoder = new CommandEncoder() {
            @Override public GpuFence createFence() {
                calls.add("fence");
                return new GpuFence() {
                    @Override public boolean awaitCompletion(long timeoutNanos) { calls.add("await"); return true; }
                    @Override public void close() { calls.add("close"); }
                };
            }
            @Override public void submit() { calls.add("submit"); }
        };
        LowLatencyMode.submit(encoder);
        assertEquals(List.of("fence", "submit", "await", "close"), calls);
    }

    @Test
    void aSubmitThatCannotBeFencedGoesUnwaited() {
        List<String> calls = new ArrayList<>();
        CommandEncoder encoder = new CommandEncoder() {
            @Override public GpuFence createFence() { throw new IllegalStateException("no fences"); }
            @Override public void submit() { calls.add("submit"); }
        };
        LowLatencyMode.submit(encoder);
        assertEquals(List.of("submit"), calls);
    }
}
