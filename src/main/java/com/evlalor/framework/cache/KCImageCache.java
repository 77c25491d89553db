/*
 * Two-level bitmap cache keyed by URL. Reads check memory first, then fall back to decoding the
 * disk file and promote the result into memory; writes go to both levels. All public methods are
 * synchronized on the instance, which guards the access-ordered map and the running byte total
 * that putMemory keeps in step with it.
 */
package com.evlalor.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.framework.cache.clearstrategy.impl.FileLimitedInactiveTimeCS;
import com.evlalor.framework.cache.namegenerator.impl.ImageFileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 图片缓存：内存中按最近使用保留最多memCount张、共maxBytes字节，同时写入硬盘目录，硬盘文件一天未更新即被清理
 */
public class KCImageCache extends KCCache {

    private int memCount;
    private int maxBytes;
    /**
     * Running sum of getByteCount over the bitmaps in memoryCache; every put, eviction and clear
     * adjusts it.
     */
    private int memBytes;
    /**
     * The true flag makes iteration run from least to most recently accessed, which putMemory
     * relies on for eviction; get also counts as an access.
     */
    private LinkedHashMap<String, Bitmap> memoryCache = new LinkedHashMap<>(16, 0.75f, true);
    private KCFileCache fileCache;

    public KCImageCache(int memCount, int maxBytes, File dir) {
        this.memCount = memCount;
        this.maxBytes = maxBytes;
        fileCache = new KCFileCache(dir, new ImageFileNameGenerator());
        clearStrategy = new FileLimitedInactiveTimeCS(dir);
    }

    public synchronized Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null && fileCache.exist(url)) {
            // A file that fails to decode yields null and is not cached in memory.
            bitmap = BitmapFactory.decodeFile(fileCache.getFile(url).getPath());
            if (bitmap != null) {
                putMemory(url, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void putBitmap(String url, Bitmap bitmap) {
        putMemory(url, bitmap);
        File file = fileCache.getFile(url);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void clearMemoryCache() {
        // Only memory is cleared; disk files stay and are decoded again on the next getBitmap.
        memoryCache.clear();
        memBytes = 0;
    }

    private void putMemory(String url, Bitmap bitmap) {
        Bitmap old = memoryCache.put(url, bitmap);
        // Replacing a URL subtracts the old bitmap's size; e.g. swapping a 4 MB bitmap for a 1 MB
        // one lowers memBytes by 3 MB.
        memBytes += bitmap.getByteCount() - (old == null ? 0 : old.getByteCount());
        // 按最久未使用的顺序移除，直到数量和字节数都不超限
        Iterator<Bitmap> iterator = memoryCache.values().iterator();
        // With memCount 2 and entries A and B, adding C evicts A. The newest entry sits last, so
        // it is dropped only when it alone exceeds maxBytes, and the map then ends up empty.
        while ((memoryCache.size() > memCount || memBytes > maxBytes) && iterator.hasNext()) {
            memBytes -= iterator.next().getByteCount();
            iterator.remove();
        }
    }
}
