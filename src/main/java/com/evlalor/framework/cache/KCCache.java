/*
 * Base for caches the pool can sweep; each starts with the default clear strategy, which
 * subclasses may replace.
 */
package com.evlalor.framework.cache;

import com.evlalor.framework.cache.clearstrategy.impl.DefaultCS;

/**
 * 可加入KCCachePool的缓存，由池定时按清理策略清理
 */
public abstract class KCCache {

    protected KCCacheClearStrategy clearStrategy = new DefaultCS();
}
