/*
 * Names a cache file by the decimal String.hashCode of the key, so keys with equal hashes share
 * one name; a null or empty key yields null.
 */
package com.evlalor.framework.cache.namegenerator.impl;

import android.text.TextUtils;

import com.evlalor.framework.cache.KCFileNameGenerator;

/**
 * 文件名生成器，用key的hashcode作为文件名
 */
public class HashCodeFileNameGenerator implements KCFileNameGenerator {

    @Override
    public String generate(String key) {
        String fileName = null;
        if (!TextUtils.isEmpty(key)) {
            int keyHashCode = key.hashCode();
            fileName = String.valueOf(keyHashCode);
        }
        return fileName;
    }
}
