/*
 * Runs work on a shared cached thread pool or on the main thread through one lazily created
 * singleton. A delayed background task is timed by a main-looper Handler and then handed to the
 * pool, so its delay never ties up a pool thread.
 */
package com.zalmevik.higame.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskUtil {

    private final ExecutorService mExecutorService;

    private final Handler mHandler;

    private TaskUtil() {
        mExecutorService = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * once and with thread safety under class initialisation.
     */
    private static class Holder {
        private static final TaskUtil INSTANCE = new TaskUtil();
    }

    public static TaskUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void doTaskBack(final Runnable runnable) {
        if (runnable != null) {
            mExecutorService.submit(runnable);
        }
    }

    public void doTaskBackDelay(final Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // A negative delay is clamped to 0, so the task is posted right away.
            if (delayMillis < 0) delayMillis = 0;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Only the submission runs on the main thread. The runnable itself still runs
                    // on a pool thread.
                    TaskUtil.this.mExecutorService.submit(runnable);
                }
            }, delayMillis);
        }
    }

    public void doTaskMain(Runnable runnable) {
        mHandler.post(runnable);
    }
}
