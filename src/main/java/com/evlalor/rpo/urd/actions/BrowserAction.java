/*
 * Opens web URLs carried in the path of a Browser URD in EvlaLorBrowserActivity, first normalizing
 * paths that are themselves URDs or lack a scheme. accept stores the raw path for shouldRedirect,
 * which strips the leading slash and URL-decodes it. A nested URD is dispatched directly, and a
 * URL without a scheme is dispatched again as a new Browser URD with http added. All other paths,
 * and any path whose handling throws, fall through to the base redirect logic.
 */
package com.evlalor.rpo.urd.actions;

import android.text.TextUtils;
import android.util.Log;

import com.evlalor.rpo.activity.common.EvlaLorBrowserActivity;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.uri.KCNameValuePair;
import com.cyvarex.kernet.uri.KCURI;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class BrowserAction extends KCBaseUrdAction<EvlaLorBrowserActivity> {

    private String path;

    @Override
    public boolean accept(String action, String path, List<KCNameValuePair> params) {
        // The base accept fills kcUrdMetaData and its result is ignored; acceptance depends only
        // on whether the URD had a path.
        super.accept(action, path, params);
        Log.i("BrowserAction","path="+path);
        // shouldRedirect reads this saved path later, so accept must run before it.
        this.path = path;
        return kcUrdMetaData.isHasPath();
    }

    @Override
    public String defaultH5Path() {
        return "";
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData urdMeta) {
        boolean shouldRedirect = true;

        if(!TextUtils.isEmpty(path)){
            try{
                String tmpPath = path;
                tmpPath = tmpPath.replaceFirst("/","");
                tmpPath = URLDecoder.decode(tmpPath,"utf-8");
                if(KCUriDispatcher.isUrdProtocol(tmpPath)){
                    //url里面仍然包含urd协议的情况,兼容处理
                    KCUriDispatcher.dispatcher(tmpPath);
                    Log.i("BrowserAction","urd include urd, path="+path);
                    // Returns true after dispatching the inner URD, so the base handling for the
                    // outer URD is skipped.
                    return shouldRedirect;
                }

                //协议为空 格式如://b.com/a
                if(tmpPath.startsWith("//")){
                    //目前默认所有url没有协议加http
                    Log.i("BrowserAction","no protocol http or https,use default protocol http, path="+path);
                    KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http:" + tmpPath, "utf-8"));
                    return shouldRedirect;
                }

                if(!TextUtils.isEmpty(tmpPath)){
                    KCURI uri = KCURI.parse(tmpPath);
                    if(uri != null && TextUtils.isEmpty(uri.getScheme())){
                        Log.i("BrowserAction","urd path no scheme use default http scheme, path="+path);
                        KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http://" + tmpPath, "utf-8"));
                        return shouldRedirect;
                    }
                }
            }catch (Exception e){
                // Failures in decoding, encoding or dispatch are logged, and the path then goes to
                // the base redirect logic.
                DLog.e("BrowserAction",e);
            }
        }
        shouldRedirect = super.shouldRedirect(urdMeta);
        return shouldRedirect;
    }
}
