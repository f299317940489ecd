// Stand-in for renderpearl's GpuBuffer: a block of GPU memory (no storage here).
package com.mojang.renderpearl.api.buffers;

public class GpuBuffer {
}
