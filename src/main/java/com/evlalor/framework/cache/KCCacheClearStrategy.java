package com.evlalor.framework.cache;

/**
 * 缓存清理策略
 */
public interface KCCacheClearStrategy {

    /**
     * 是否需要清理
     */
    boolean doCheck();

    /**
     * 执行清理
     */
    void clearUp();
}
