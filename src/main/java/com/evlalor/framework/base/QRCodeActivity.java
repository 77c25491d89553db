/*
 * Extends the capture screen with a title-bar button that opens the image chooser, so QR codes can
 * be read from a gallery image as well as from the camera. A gallery result is decoded on a worker
 * thread and fed to the same decode handler as a camera scan. DefaultQrHandle routes the decoded
 * text back to a calling activity, into the urd dispatcher, to the browser dispatcher, or to a
 * toast. The activity finishes after every decode.
 */
package com.evlalor.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.gui.common.activity.CaptureActivity;
import com.evlalor.gui.utils.QRUtil;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.zxing.IHandleDecode;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.uri.KCNameValuePair;
import com.cyvarex.kernet.uri.KCURI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 扫描二维码.
 */

public class QRCodeActivity extends CaptureActivity {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setRightTextButtonText("相册");
        getTitleBar().setRightTextButtonVisible(true);
        getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册获取
                ImageChooserUtil.openImageChooser(QRCodeActivity.this);
            }
        });
        // Every decoded text, from camera or gallery, goes through this handler.
        setHandleDecode(new DefaultQrHandle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; other results and request codes fall through
        // untouched.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case ImageChooserUtil.REQUEST_CODE_GALLERY:
                    KCTaskExecutor.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            // Load state 1000 is posted to the UI thread while path resolution,
                            // compression and scanning run on the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getLoadHandler().updateLoadState(new LoadState(1000));
                                }
                            });
                            String filePath = ImageChooserUtil.getPickImagePath(QRCodeActivity.this, data);
                            filePath = ImageChooserUtil.compressUriImage(filePath);
                            final String content  = QRUtil.scanImage(filePath);
                            // Back on the UI thread after a delay of 1000, the text is passed on
                            // only when non-empty, but the load state is set to 1001 either way.
                            KCTaskExecutor.scheduleTaskOnUiThread(1000, new Runnable() {
                                @Override
                                public void run() {
                                    if(!TextUtils.isEmpty(content)){
                                        notifyHandleDecode(content);
                                    }
                                    getLoadHandler().updateLoadState(new LoadState(1001));
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    public class DefaultQrHandle implements IHandleDecode{

        @Override
        public void onHandleDecode(String result) {
            boolean isCheck = false;
            // A caller that started this screen for a result takes priority over every
            // content-based route.
            if (getCallingActivity() != null) {
                // Started for a result (Login, Account): the code goes back as "registerCode".
                setResult(RESULT_OK, new Intent().putExtra("registerCode", result));
                finish();
            } else if(result.toLowerCase().startsWith("http") || result.toLowerCase().startsWith("https")){
                try {
                    KCURI kcuri = KCURI.parse(result);
                    List<KCNameValuePair> pairs = kcuri.getQueries();
                    // The first urd query that checkAndDispatcher accepts wins and stops the
                    // search.
                    for(KCNameValuePair p : pairs){
                        if("urd".equalsIgnoreCase(p.mKey)){
                            if(checkAndDispatcher(p.mValue)){
                                isCheck = true;
                                break;
                            }
                        }
                    }
                    if(!isCheck){
                        // With no usable urd parameter, the whole scanned link is UTF-8
                        // URL-encoded and appended to the browser dispatcher prefix.
                        KCUriDispatcher.dispatcher(UrdConstance.getDisPatcherBrowser() + URLEncoder.encode(result, "utf-8"));
                    }
                }catch (Exception e){
                    // Any parse or encoding failure is only logged; the activity still finishes
                    // below.
                    Log.e(TAG, e.toString());
                }
                finish();
            }else if(KCUriDispatcher.isUrdProtocol(result)){
                KCUriDispatcher.dispatcher(result);
                finish();
            }else{
                Toast.makeText(QRCodeActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        private boolean checkAndDispatcher(String mayUrd){
            try {
                if(!TextUtils.isEmpty(mayUrd)){
                    // Strips one leading slash, then URL-decodes; for example "/x%2Fy" becomes
                    // "x/y" before the protocol check.
                    if(mayUrd.startsWith("/")){
                        mayUrd = mayUrd.substring(1);
                    }
                    mayUrd = URLDecoder.decode(mayUrd, "utf-8");
                    if(KCUriDispatcher.isUrdProtocol(mayUrd)){
                        KCUriDispatcher.dispatcher(mayUrd);
                        return true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString());
            }
            // False for null or empty input, a non-urd value, or a decoding failure.
            return false;
        }
    }
}
