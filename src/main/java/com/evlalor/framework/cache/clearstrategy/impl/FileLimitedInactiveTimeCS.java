/*
 * Ages out cache files under one directory tree by last-modified time. doCheck walks the tree
 * depth-first and stops at the first file older than the limit. clearUp walks the whole tree and
 * deletes each such file, leaving directories in place.
 */
package com.evlalor.framework.cache.clearstrategy.impl;

import com.evlalor.framework.cache.KCCacheClearStrategy;

import java.io.File;

/**
 * 缓存清理策略，硬盘缓存有效期
 */
public class FileLimitedInactiveTimeCS implements KCCacheClearStrategy {

    /**
     * 24*60*60*1000 = 86,400,000 ms, small enough to compute in int before widening to long.
     */
    public static final long DEFAULT_INACTIVE_TIME_LIMIT = 1 * 24 * 60 * 60 * 1000;//一天
    private File directory;
    private long inactivityTimeLimit;

    public FileLimitedInactiveTimeCS(File dir) {
        this(dir, DEFAULT_INACTIVE_TIME_LIMIT);
    }

    public FileLimitedInactiveTimeCS(File dir, long inactivityTimeLimit) {
        this.directory = dir;
        this.inactivityTimeLimit = inactivityTimeLimit;
    }

    @Override
    public boolean doCheck() {
        return traverseDirToCheck(directory);
    }

    @Override
    public void clearUp() {
        traverseDirToClear(directory);
    }

    /**
     * Recurses into every entry that is not a regular file and returns true at the first stale
     * one; a null listFiles result counts as nothing stale.
     */
    private boolean traverseDirToCheck(File dir) {
        boolean flag = false;
        File[] files = dir.listFiles();
        if (files == null) {
            return flag;
        }
        for (File f : files) {
            if (f.isFile()) {
                long currentTime = System.currentTimeMillis();
                long lastModifiedTime = f.lastModified();
                if (currentTime - lastModifiedTime > inactivityTimeLimit) {
                    flag = true;
                    break;
                }
            } else {
                boolean sub = traverseDirToCheck(f);
                if (sub) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    private void traverseDirToClear(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                long currentTime = System.currentTimeMillis();
                long lastModifiedTime = f.lastModified();
                // Strictly older than the limit: with the one-day default, a file modified exactly
                // 86,400,000 ms ago is kept.
                if (currentTime - lastModifiedTime > inactivityTimeLimit) {
                    f.delete();
                }
            } else {
                traverseDirToClear(f);
            }
        }
    }
}
