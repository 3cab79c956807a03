/*
 * Hands out one process-wide ThreadPoolExecutor through a lazily created singleton. The holder
 * class is initialized on the first getInstance call, and JVM class initialization creates the
 * instance exactly once.
 */
package com.zalvovan.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's pool for blocking work (network requests, lookups).
 */
public class ThreadPoolManager {
    /**
     * Core and maximum size are both 4. With an unbounded LinkedBlockingQueue, extra tasks wait in
     * the queue instead of starting more threads.
     */
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static class ThreadPoolManagerHolder {
        static final ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.instance;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
