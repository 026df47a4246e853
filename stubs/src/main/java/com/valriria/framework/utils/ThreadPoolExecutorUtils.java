// Stand-in for the maker's shared framework library (outside code): a shared cached thread pool.
package com.valriria.framework.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutorUtils {

    private static final ExecutorService CACHE_EXECUTOR_SERVICE = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "cache-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getCacheExecutorService() {
        return CACHE_EXECUTOR_SERVICE;
    }
}
