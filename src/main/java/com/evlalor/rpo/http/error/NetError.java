/*
 * Checked exception with public name, message and code fields, plus an optional byte array
 * attached via setContent and read via getContent.
 */
package com.evlalor.rpo.http.error;

public class NetError extends Exception {

    public String name;
    public String message;
    public int code;

    public NetError(){}

    public NetError(String detailMessage) {
        super(detailMessage);
    }

    private byte[] mContent;

    public void setContent(byte[] content)
    {
        mContent = content;
    }

    public byte[] getContent(){
        return mContent;
    }

}
