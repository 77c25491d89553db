/*
 * Turns an image URL into a relative cache path of three parts joined by the platform separator:
 * the hash of protocol plus host, CacheUtils.getParent(2, path), and the hash of the whole URL. A
 * null, empty or malformed key gives null, and any exception is only printed.
 */
package com.evlalor.framework.cache.namegenerator.impl;

import android.text.TextUtils;

import com.evlalor.framework.cache.CacheUtils;
import com.evlalor.framework.cache.KCFileNameGenerator;

import java.io.File;
import java.net.URL;

/**
 * 图片文件名生成器，生成的相对路径为:
 * (protocol+host)的hashcode / 路径的上级部分 / url的hashcode
 */
public class ImageFileNameGenerator implements KCFileNameGenerator {
    @Override
    public String generate(String key) {
        String fileName = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                URL imageURL = new URL(key);
                fileName = (imageURL.getProtocol()+imageURL.getHost()).hashCode()+
                        File.separator+CacheUtils.getParent(2,imageURL.getPath())+File.separator+
                        imageURL.hashCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }
}
