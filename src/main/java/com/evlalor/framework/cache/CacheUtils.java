/*
 * Path helper that trims a URL path down to its last few parent directories.
 */
package com.evlalor.framework.cache;

public class CacheUtils {

    /**
     * 取路径的上级目录部分，最多保留最后levels级，例如 getParent(2, "/a/b/c/d.jpg") 为 "b/c"
     */
    public static String getParent(int levels, String urlPath) {
        // With no slash the parent is empty and the result is "".
        String parent = urlPath.substring(0, Math.max(urlPath.lastIndexOf('/'), 0));
        String[] segments = parent.split("/");
        StringBuilder builder = new StringBuilder();
        for (int i = Math.max(segments.length - levels, 0); i < segments.length; i++) {
            // Empty segments from a leading or doubled slash are skipped, but they still count
            // toward levels.
            if (segments[i].length() > 0) {
                builder.append(builder.length() > 0 ? "/" : "").append(segments[i]);
            }
        }
        return builder.toString();
    }
}
