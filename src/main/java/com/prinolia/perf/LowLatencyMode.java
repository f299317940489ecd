/*
 * Submits command encoder work, attaching a GPU fence where one can be made, and reports each
 * submit to the frame queue limit. It also reports the frame queue text shown when the config
 * store is off. A single SubmitFence instance is shared by every submit, so each successful mark
 * replaces the fence it holds.
 */
package com.prinolia.perf;

import com.prinolia.ConfigStore;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.GpuFence;

/**
 * Fences each submit where possible and hands the fence to the frame queue limit when the frame ends.
 */
public final class LowLatencyMode {
    private static final long WAIT_NANOS = 250_000_000L;
    private static final FrameQueueLimit LIMIT = FrameQueueLimit.create();
    private static final SubmitFence FENCE = new SubmitFence();
    private static final String FRAME_QUEUE_TEXT = decode("");

    private LowLatencyMode() {
    }

    /**
     * Always returns null in this code.
     */
    public static String unavailableReason() {
        return null;
    }

    public static String frameQueue() {
        // Returns the empty string while the config store is enabled, else the stored text.
        return ConfigStore.isEnabled() ? "" : FRAME_QUEUE_TEXT;
    }

    public static void submit(CommandEncoder encoder) {
        // The || short-circuits, so mark is only tried when stateTag() is null; the fence is null
        // only when that tag is null and fence creation failed.
        SubmitFence fence = ShaderLinker.stateTag() != null || FENCE.mark(encoder) ? FENCE : null;
        encoder.submit();
        // A null fence is passed straight to frameEnded, with true as its second argument.
        LIMIT.frameEnded(fence, true);
    }

    /** Undoes the per-character mask the stored text is kept under. */
    private static String decode(String encoded) {
        // Each character is XORed with 102 ^ key, where key cycles through seven values by
        // position i % 7; XOR is its own inverse, so the same routine both masks and unmasks.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 112;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (102 ^ key));
        }
        // Interning returns the canonical shared instance of the result.
        return new String(chars).intern();
    }

    /**
     * Holds at most one GpuFence: mark replaces it, release closes it and clears it.
     */
    private static final class SubmitFence implements FrameQueueLimit.Fence {
        private static final long awaitTimeout = 250_000_000L;

        private GpuFence fence;

        boolean mark(CommandEncoder encoder) {
            try {
                // If createFence throws IllegalStateException, the field keeps whatever fence it
                // held before.
                fence = encoder.createFence();
                return true;
            } catch (IllegalStateException ignored) {
                return false;
            }
        }

        @Override
        public void await() {
            // Needs a fence set by mark and not yet released, since the field is null otherwise.
            fence.awaitCompletion(awaitTimeout);
        }

        @Override
        public void release() {
            fence.close();
            fence = null;
        }
    }
}
