/*
 * Bridge handlers that DEK-encrypt and DEK-decrypt strings from JavaScript, with key bytes fetched
 * from NativeUtil.getRemoteString on each call. Ciphertext travels as unwrapped Base64. Both
 * handlers always call back, with an empty string when the input is null or empty or when the
 * cipher returns null.
 */
package com.evlalor.framework.kerkeeapi;

import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

public class KCApiSafety
{
    /*
    * DEK加密
    */
    public static void dekEncrypt(KCWebView aWebView, KCArgList aArgList)
    {
        String encrypt = "";
        String arg = aArgList.getString("data");
        String id = aArgList.getString("callbackId");

        if (arg != null && !arg.isEmpty())
        {
            // String.getBytes uses the platform default charset, matching new String in
            // dekDecrypt, so round trips depend on both sides using that same charset.
            byte[] val = KCDek.encrypt(arg.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
            if (val != null)
                encrypt = Base64.encodeToString(val, Base64.NO_WRAP);
        }
        KCJSBridge.callbackJS(aWebView, id,
                encrypt);
    }

    /*
    * DEK解密
    */
    public static void dekDecrypt(KCWebView aWebView, KCArgList aArgList)
    {
        String decrypt = "";
        String arg = aArgList.getString("data");
        String id = aArgList.getString("callbackId");

        if (arg != null && !arg.isEmpty())
        {
            // Base64.decode throws IllegalArgumentException on malformed input, in which case no
            // callback is sent.
            byte[] val = Base64.decode(arg.getBytes(), Base64.NO_WRAP);
            val = KCDek.decrypt(val, NativeUtil.getRemoteString("evlalor").getBytes());
            if (val != null)
                decrypt = new String(val);
        }
        KCJSBridge.callbackJS(aWebView, id,
                decrypt);
    }
}
