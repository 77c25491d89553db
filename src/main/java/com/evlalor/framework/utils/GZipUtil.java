/*
 * Static helpers that gzip strings and unzip bytes or strings. Strings hold compressed bytes
 * one-for-one through ISO-8859-1. One path also encrypts the gzip bytes with KCDek, using a key
 * from NativeUtil.getRemoteString, and returns them as Base64 with no line breaks. Empty input and
 * I/O errors give "" for string results and null for byte results, and errors are printed or
 * logged.
 */
package com.evlalor.framework.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static String gzipCompressAndDekencode(String str){
        byte[] result=gzipCompressToBytes(str);
        if(result!=null) {
            try {
               byte[] enData= KCDek.encrypt(result,NativeUtil.getRemoteString("evlalor").getBytes());
               // NO_WRAP keeps the output on one line, with no line breaks inserted.
               return Base64.encodeToString(enData,Base64.NO_WRAP);
            } catch (Exception e) {
                Log.d(GZipUtil.class.getSimpleName(),e.getMessage());
            }
        }
        return "";
    }

	public static String gzipCompressToString(String str){
        byte[] result=gzipCompressToBytes(str);
        if(result!=null) {
            // ISO-8859-1 maps each byte value 0–255 to exactly one char, so the string variant of
            // gzipUnCompressToBytes can rebuild the exact bytes.
            return  new String(result, Charset.forName("ISO-8859-1"));
        }
        return "";
    }
	
	/**
	 * Returns the unzipped text, decoded with the platform default charset, which matches the
	 * default-charset getBytes used when compressing.
	 */
	public static String gzipUnCompressToBytes(String str){
		try {
			if(!TextUtils.isEmpty(str)){
				ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(str.getBytes(Charset.forName("ISO-8859-1")));
				GZIPInputStream gipInputStream=new GZIPInputStream(byteArrayInputStream);
				byte[] data=new byte[1024];
			    ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
				while (true){
					int length=gipInputStream.read(data);
					if(length==-1){
						break;
					}
					outputStream.write(data,0,length);
				}
				return outputStream.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Works on raw bytes; returns null for null or empty input, and also when unzipping fails.
	 */
	public static byte[] gzipUnCompressToBytes(byte[] data){
		try {
			if(data!=null&&data.length>0){
				ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(data);
				GZIPInputStream gipInputStream=new GZIPInputStream(byteArrayInputStream);
				byte[] tempData=new byte[1024];
				ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
				while (true){
					int length=gipInputStream.read(tempData);
					if(length==-1){
						break;
					}
					outputStream.write(tempData,0,length);
				}
				return outputStream.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static byte[] gzipCompressToBytes(String stringSrc){
		try {
			if(!TextUtils.isEmpty(stringSrc)){
				ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
				GZIPOutputStream gzipOutputStream=new GZIPOutputStream(byteArrayOutputStream);
				// Uses the platform default charset.
				byte[] srcData=stringSrc.getBytes();
				gzipOutputStream.write(srcData);
				// Closing writes the gzip trailer before the bytes are taken; reading the buffer
				// first would give incomplete gzip data.
				gzipOutputStream.close();
				byte[] result=byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
