package com.prinolia.util;

import java.util.ArrayList;
import java.util.List;

/** Runs tasks a number of client ticks later, on the client thread, in the order they fall due. */
public final class TickScheduler {
    private record Task(long dueTick, Runnable action) {
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static long currentTick;

    private TickScheduler() {
    }

    /** Runs {@code action} on the {@code delayTicks}-th tick from now (at least the next one). */
    public static synchronized void schedule(int delayTicks, Runnable action) {
        TASKS.add(new Task(currentTick + Math.max(1, delayTicks), action));
    }

    /** Advances one tick and runs the tasks now due: earlier due ticks first, same tick in scheduling order. */
    public static void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (TickScheduler.class) {
            currentTick++;
            for (Task task : TASKS) {
                if (task.dueTick() <= currentTick) due.add(task);
            }
            TASKS.removeAll(due);
        }
        due.sort((a, b) -> Long.compare(a.dueTick(), b.dueTick()));
        for (Task task : due) task.action().run();
    }
}
