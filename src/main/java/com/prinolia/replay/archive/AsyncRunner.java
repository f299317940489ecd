package com.prinolia.replay.archive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Runs the replay library's file work off the game thread, one job at a time.
 */
public final class AsyncRunner {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Replay files");
        thread.setDaemon(true);
        return thread;
    });

    private static ThumbnailStore thumbnails;

    private AsyncRunner() {}

    public interface Work<A, T> {
        T run(A input) throws Exception;
    }

    /** Runs {@code work} on {@code input}, then hands its result or its failure to {@code done}. */
    public static <A, T> void run(A input, Work<A, T> work, BiConsumer<T, Throwable> done) {
        WORKER.execute(() -> {
            T result;
            try {
                result = work.run(input);
            } catch (Throwable failure) {
                done.accept(null, failure);
                return;
            }
            done.accept(result, null);
        });
    }

    /** The thumbnail store beside the saved replays. */
    public static synchronized ThumbnailStore thumbnails() {
        if (thumbnails == null) {
            thumbnails = new ThumbnailStore(ReplayIo.replayDir().resolve("thumbnails"));
        }
        return thumbnails;
    }
}
