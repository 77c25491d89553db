/*
 * Binds the QR code action to QRCodeActivity, with null as its default H5 path.
 */
package com.evlalor.framework.urd.actions;

import com.evlalor.framework.base.QRCodeActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class QrCodeAction extends KCBaseUrdAction<QRCodeActivity> {
    @Override
    public String defaultH5Path() {
        return null;
    }
}
