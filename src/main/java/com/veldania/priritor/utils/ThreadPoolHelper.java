package com.veldania.priritor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public final class ThreadPoolHelper {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPoolHelper() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
