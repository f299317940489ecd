// Stand-in for renderpearl's GpuFence: marks a point in the submitted GPU work (always reached here).
package com.mojang.renderpearl.api.commands;

public class GpuFence {
    private boolean closed;

    public boolean awaitCompletion(long timeoutNanos) {
        return true;
    }

    public void close() {
        closed = true;
    }
}
