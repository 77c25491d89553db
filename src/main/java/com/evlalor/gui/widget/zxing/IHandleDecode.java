package com.evlalor.gui.widget.zxing;

/**
 * ClassName: IHandleDecode
 *
 * @description 扫描二维码接口
 */

public interface IHandleDecode {

    /**
     * Called with the text decoded from a scanned QR code.
     */
    public void onHandleDecode(String decodeString);
}
