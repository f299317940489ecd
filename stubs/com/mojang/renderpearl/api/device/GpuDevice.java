// Stand-in for renderpearl's GpuDevice: the graphics device that compiles pipelines (none here).
package com.mojang.renderpearl.api.device;

public class GpuDevice {
}
