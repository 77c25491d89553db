/*
 * Contract KCFileCache uses to turn keys into paths; returning null makes that cache skip the key.
 */
package com.evlalor.framework.cache;

/**
 * 缓存文件名生成器，返回相对于缓存目录的路径
 */
public interface KCFileNameGenerator {

    String generate(String key);
}
