package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on a shared pool. A {@link ThreadPoolRunnable} does its work in onBackground on the pool, and its
 * progress and end callbacks come back on the main thread.
 */
public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Future<?> execute(Runnable runnable) {
        return POOL.submit(runnable);
    }

    public static Future<?> executeEx(Runnable runnable) {
        return POOL.submit(runnable);
    }

    public static Future<?> execute(ThreadPoolRunnable runnable) {
        return executeEx(runnable);
    }

    public static Future<?> executeEx(final ThreadPoolRunnable runnable) {
        return POOL.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.onBackground();
                } finally {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            runnable.onEnd();
                        }
                    });
                }
            }
        });
    }

    public static abstract class ThreadPoolRunnable {
        /** Runs on the pool. */
        public abstract void onBackground();

        /** Runs on the main thread after onBackground. */
        public void onEnd() {
        }

        /** Runs on the main thread for each publishProgress. */
        public void onprogressUpdate(int progress) {
        }

        protected void publishProgress(final int progress) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onprogressUpdate(progress);
                }
            });
        }
    }
}
