// Stand-in for renderpearl's CommandEncoder: records GPU commands and submits them (nothing runs here).
package com.mojang.renderpearl.api.commands;

public class CommandEncoder {
    private int submits;

    public GpuFence createFence() {
        return new GpuFence();
    }

    public void submit() {
        submits++;
    }
}
