/*
 * Closes any Closeable and logs an IOException under the StreamUtil tag instead of throwing it, so
 * finally blocks need no try of their own.
 */
package com.evlalor.rpo.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /**
     * 关闭流，null时什么也不做
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DLog.e("StreamUtil", e);
            }
        }
    }
}
