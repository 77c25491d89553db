package com.evlalor.rpo.http.network;

/**
 * Progress and completion callbacks; ResponseHandler delivers them on the main thread.
 */
public interface ResponseListener {

    /**
     * 请求过程
     * @param isUpload
     * @param totalByte
     * @param currentByte
     */
    void onHttpProgress(boolean isUpload, long totalByte, long currentByte);

    /**
     * 请求完成
     * @param request
     * @param response
     */
    void onHttpComplete(Request request, Response response);
}
