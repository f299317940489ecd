package com.prinolia.perf;

/**
 * Keeps the GPU from queueing frames ahead: when a frame ends, its submit fence is waited on (when asked) and
 * released before the next frame is built.
 */
public final class FrameQueueLimit {

    /** A fence on the work submitted for one frame. */
    public interface Fence {
        void await();

        void release();
    }

    private FrameQueueLimit() {
    }

    public static FrameQueueLimit create() {
        return new FrameQueueLimit();
    }

    /**
     * Ends a frame. A null fence (none could be made) lets the frame go unwaited.
     *
     * @param wait whether to wait for the GPU to finish the frame before releasing its fence
     */
    public void frameEnded(Fence fence, boolean wait) {
        if (fence == null) {
            return;
        }
        try {
            if (wait) {
                fence.await();
            }
        } finally {
            fence.release();
        }
    }
}
