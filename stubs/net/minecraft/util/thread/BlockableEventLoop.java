// Stand-in for the game's BlockableEventLoop: a thread's queue of tasks handed to it from other threads.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BlockableEventLoop<R extends Runnable> {
    private final Queue<R> pendingRunnables = new ConcurrentLinkedQueue<>();

    protected void schedule(R task) {
        pendingRunnables.add(task);
    }

    public void runAllTasks() {
        R task;
        while ((task = pendingRunnables.poll()) != null) {
            task.run();
        }
    }

    // Queued tasks are thrown away without running (the game does this when it leaves a world).
    protected void dropAllTasks() {
        pendingRunnables.clear();
    }
}
