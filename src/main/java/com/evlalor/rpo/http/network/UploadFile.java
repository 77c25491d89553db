/*
 * Public-field holder for one file passed to Request.addUploadFile.
 */
package com.evlalor.rpo.http.network;

public class UploadFile {

    public String fieldName;
    public String fileName;
    public String contentType;
    public String filePath;

}
