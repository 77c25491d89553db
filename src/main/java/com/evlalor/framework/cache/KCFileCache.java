/*
 * Maps string keys to files under one directory through a pluggable name generator, with helpers
 * to test, delete and write text. getFile is the single point where keys become paths. Every other
 * method goes through it and does nothing, or reports false, when the generator returns null.
 */
package com.evlalor.framework.cache;

import com.evlalor.framework.cache.namegenerator.impl.HashCodeFileNameGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件缓存，每个key对应缓存目录下的一个文件，文件名由KCFileNameGenerator生成
 */
public class KCFileCache {

    private File directory;
    private KCFileNameGenerator fileNameGenerator;

    public KCFileCache(File dir) {
        this(dir, new HashCodeFileNameGenerator());
    }

    public KCFileCache(File dir, KCFileNameGenerator fileNameGenerator) {
        this.directory = dir;
        this.fileNameGenerator = fileNameGenerator;
        // Creates the directory up front; the result is ignored, and putString recreates parent
        // folders before each write anyway.
        directory.mkdirs();
    }

    /**
     * 生成器不接受的key返回null
     */
    public File getFile(String key) {
        String fileName = fileNameGenerator.generate(key);
        return fileName == null ? null : new File(directory, fileName);
    }

    public boolean exist(String key) {
        File file = getFile(key);
        return file != null && file.exists();
    }

    public void remove(String key) {
        File file = getFile(key);
        if (file != null) {
            // The delete result is ignored, so removing a missing file is a no-op.
            file.delete();
        }
    }

    public void putString(String key, String value) {
        File file = getFile(key);
        if (file == null) {
            return;
        }
        // Generated names may include subfolders, so the file's own parent is created before
        // writing.
        file.getParentFile().mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
