/*
 * Clear strategy that never reports anything to clean: doCheck always returns false and clearUp
 * does nothing.
 */
package com.evlalor.framework.cache.clearstrategy.impl;

import com.evlalor.framework.cache.KCCacheClearStrategy;

/**
 * 默认缓存清理策略，不做任何移除动作
 */
public class DefaultCS implements KCCacheClearStrategy {

    @Override
    public boolean doCheck() {
        return false;
    }

    @Override
    public void clearUp() {

    }
}
