/*
 * Lazily created process-wide singleton that owns a two-thread pool, where each started TrackTask
 * runs. At most two requests run at once and the rest wait in its queue.
 */
package com.dravovex.track;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackTaskManager {
    private static volatile TrackTaskManager instance = null;
    private ExecutorService mExecutorService = null;

    private TrackTaskManager() {
        mExecutorService = Executors.newScheduledThreadPool(2);
    }

    public static TrackTaskManager getInstance() {
        if (instance == null) {
            synchronized (TrackTaskManager.class) {
                if (instance == null) {
                    instance = new TrackTaskManager();
                }
            }
        }
        return instance;
    }

    public void addTask(Runnable runnable) {

        // The returned Future is discarded, so any exception escaping run is held there unseen.
        mExecutorService.submit(runnable);
    }
}
