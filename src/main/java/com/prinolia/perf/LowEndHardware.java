package com.prinolia.perf;

import java.util.Map;

/**
 * The low-end switch: on a weak machine (few cores or a small heap) the menu animation is turned off.
 */
public final class LowEndHardware {
    private static final int MIN_PROCESSORS = 4;
    private static final long MIN_MAX_MEMORY = 2L * 1024 * 1024 * 1024;

    private LowEndHardware() {
    }

    /**
     * Whether the menu animation should be turned off: when the user asked for it or this machine is low-end.
     *
     * @param config the mod's settings
     */
    public static boolean potatoTurnsMenuAnimationOff(Map<String, Object> config, boolean userRequestedDisable) {
        Runtime runtime = Runtime.getRuntime();
        return userRequestedDisable || isLowEnd(runtime.availableProcessors(), runtime.maxMemory());
    }

    static boolean isLowEnd(int processors, long maxMemory) {
        return processors < MIN_PROCESSORS || maxMemory < MIN_MAX_MEMORY;
    }
}
