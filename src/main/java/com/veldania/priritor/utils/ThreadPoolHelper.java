package com.veldania.priritor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The app's shared background threads. */
public final class ThreadPoolHelper {

    private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private ThreadPoolHelper() {
    }

    public static ThreadPoolHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }
}
