/*
 * Gives injected callers one shared thread pool to use as a plain Executor for background work.
 */
package pl.evdedex.szpilki.smartfon.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs background work on a thread pool.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    /**
     * A cached pool reuses idle threads and adds new ones without a limit, so a task starts at
     * once instead of queueing behind running ones.
     */
    private final ExecutorService _pool = Executors.newCachedThreadPool();

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        _pool.execute(runnable);
    }
}
