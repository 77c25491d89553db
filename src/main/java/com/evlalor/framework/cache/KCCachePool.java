/*
 * Holds caches in a list. Once started, it runs a repeating job that asks each cache's strategy
 * whether to clear and clears the cache if so.
 */
package com.evlalor.framework.cache;

import com.cyvarex.kercore.task.KCTaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存池，start后每隔CHECK_PERIOD在后台按各缓存的清理策略清理一次
 */
public class KCCachePool {

    /**
     * Ten minutes in milliseconds.
     */
    private static final long CHECK_PERIOD = 10 * 60 * 1000L;
    /**
     * The copy-on-write list lets add and remove run while the job iterates over a snapshot,
     * without ConcurrentModificationException.
     */
    private List<KCCache> caches = new CopyOnWriteArrayList<>();

    public void add(KCCache cache) {
        caches.add(cache);
    }

    public void remove(KCCache cache) {
        caches.remove(cache);
    }

    public void start() {
        KCTaskExecutor.scheduleTask(CHECK_PERIOD, new Runnable() {
            @Override
            public void run() {
                // Queues the next run before sweeping, so the cycle continues even if a strategy
                // throws.
                KCTaskExecutor.scheduleTask(CHECK_PERIOD, this);
                for (KCCache cache : caches) {
                    if (cache.clearStrategy.doCheck()) {
                        cache.clearStrategy.clearUp();
                    }
                }
            }
        });
    }
}
