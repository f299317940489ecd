package com.prinolia.atlas;

/**
 * Receives the pixels of one frame.
 */
public interface FrameCallback {
    void onFrame(int[] argbPixels);
}
