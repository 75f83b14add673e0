/*
 * Gives one process-wide cached thread pool: threads are created as tasks need them and reused
 * when idle. execute runs a task with no handle on it, while submit returns a Future to wait on or
 * cancel.
 */
package com.veldania.priritor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a shared pool.
 */
public final class ThreadPoolHelper {

    private static final ThreadPoolHelper instance = new ThreadPoolHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolHelper getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public java.util.concurrent.Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
