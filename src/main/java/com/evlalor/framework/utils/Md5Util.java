/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and formatting the
 * digest as hex.
 */
package com.evlalor.framework.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 文件的MD5，32位小写十六进制；读取失败返回null
     */
    public static String md5sum(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes BigInteger read the 16 bytes as a positive number, and %032x pads it
            // back to 32 digits so leading zero bytes survive; e.g. a digest starting 0x0a gives
            // "0a...".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
